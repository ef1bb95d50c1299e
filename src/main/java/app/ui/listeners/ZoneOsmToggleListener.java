package app.ui.listeners;

import android.view.View;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;

public class ZoneOsmToggleListener implements View.OnClickListener {

    public final ZoneIncidentActivityOSM osm;

    public ZoneOsmToggleListener(ZoneIncidentActivityOSM osm) {
        this.osm = osm;
    }

    @Override
    public void onClick(View view) {
        // The flag flips on each click, but the panel is hidden and editing stopped either way.
        osm.zoneListVisible = !osm.zoneListVisible;
        osm.zoneListPanel.setVisibility(View.GONE);
        osm.zoneOverlay.setEditing(false);
    }
}
