package app.ui.listeners;

import android.view.View;

public class ZoneOsmEmptyListener implements View.OnClickListener {


    /**
     * The argument is ignored and no reference to it is kept.
     */
    public ZoneOsmEmptyListener(ZoneGmapInfoWindowAdapter infoWindowAdapter) {
    }

    @Override
    public void onClick(View view) {
        //ne fait absolument rien, intercepte le clic
    }
}
