// Stand-in for com.appolica.interactiveinfowindow.customview.TouchInterceptFrameLayout
// (Appolica InteractiveInfoWindowAndroid): the map's parent layout that holds the info windows.
package com.appolica.interactiveinfowindow.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TouchInterceptFrameLayout extends FrameLayout {
    public TouchInterceptFrameLayout(Context context) {
        super(context);
    }

    public TouchInterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
