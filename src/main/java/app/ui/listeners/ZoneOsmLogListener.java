/*
 * Logs each click and does nothing more. The adapter passed to the constructor is not kept.
 */
package app.ui.listeners;

import android.util.Log;
import android.view.View;

public class ZoneOsmLogListener implements View.OnClickListener {


    public ZoneOsmLogListener(ZoneGmapInfoWindowAdapter infoWindowAdapter) {
    }

    @Override
    public void onClick(View view) {
        Log.e("edit","passage");
        //intercepte simplement le clic
    }
}
