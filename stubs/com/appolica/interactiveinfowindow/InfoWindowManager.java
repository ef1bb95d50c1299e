// Stand-in for com.appolica.interactiveinfowindow.InfoWindowManager (Appolica InteractiveInfoWindowAndroid):
// shows an InfoWindow's fragment in a container laid over the map, just above its position, and
// hides it again.
package com.appolica.interactiveinfowindow;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.appolica.interactiveinfowindow.customview.TouchInterceptFrameLayout;
import com.google.android.gms.maps.GoogleMap;

public class InfoWindowManager implements GoogleMap.OnCameraMoveListener {
    private final FragmentManager fragmentManager;
    private TouchInterceptFrameLayout parent;
    private FrameLayout container;
    private GoogleMap googleMap;
    private InfoWindow currentWindow;

    public InfoWindowManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Call once the layout holding the map is created: the windows are shown in it. */
    public void onParentViewCreated(TouchInterceptFrameLayout parent, Bundle savedInstanceState) {
        this.parent = parent;
        container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setVisibility(View.INVISIBLE);
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                updatePosition();
            }
        });
        parent.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Call from OnMapReadyCallback; the window then follows the camera. */
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setOnCameraMoveListener(this);
    }

    @Override
    public void onCameraMove() {
        updatePosition();
    }

    /** Shows the window, or hides it when it is the one already shown. */
    public void toggle(InfoWindow infoWindow, boolean animated) {
        if (currentWindow != null && currentWindow.getWindowFragment() == infoWindow.getWindowFragment()) {
            hide(currentWindow, animated);
        } else {
            show(infoWindow, animated);
        }
    }

    /**
     * animated is ignored in this stub, so the window appears and disappears at once, whereas the
     * library animates it when animated is true.
     */
    public void show(InfoWindow infoWindow, boolean animated) {
        if (currentWindow != null) {
            hide(currentWindow, animated);
        }
        fragmentManager.beginTransaction()
                .replace(container.getId(), infoWindow.getWindowFragment())
                .commitNowAllowingStateLoss();
        currentWindow = infoWindow;
        container.setVisibility(View.VISIBLE);
        updatePosition();
    }

    public void hide(InfoWindow infoWindow, boolean animated) {
        Fragment fragment = infoWindow.getWindowFragment();
        if (fragment != null && fragment.isAdded()) {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        if (infoWindow == currentWindow) {
            currentWindow = null;
            if (container != null) {
                container.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Centres the window horizontally on its position, its bottom offsetY pixels above it. */
    private void updatePosition() {
        if (currentWindow == null || googleMap == null || container == null) {
            return;
        }
        Point point = googleMap.getProjection().toScreenLocation(currentWindow.getPosition());
        InfoWindow.MarkerSpecification spec = currentWindow.getMarkerSpec();
        int offsetY = spec == null ? 0 : spec.getOffsetY();
        container.setX(point.x - container.getWidth() / 2f);
        container.setY(point.y - container.getHeight() - offsetY);
    }
}
