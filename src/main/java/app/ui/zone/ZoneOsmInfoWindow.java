package app.ui.zone;

import android.view.View;
import android.widget.TextView;

import org.osmdroid.views.overlay.infowindow.InfoWindow;

import app.model.Slot;
import fr.solmetra.messenger.Activity.ZoneIncidentActivityOSM;
import fr.solmetra.messenger.R;

/**
 * Info window of a zone circle on the osmdroid map, as ZoneMapInfoFragment is on the Google map:
 * the note and the radius; remove and edit for one's own zone.
 */
public class ZoneOsmInfoWindow extends InfoWindow {
    public final ZoneIncidentActivityOSM osm;
    public final Slot zone;

    public ZoneOsmInfoWindow(ZoneIncidentActivityOSM osm, Slot zone) {
        super(R.layout.google_map_info_windows_zone, osm.mapView);
        this.osm = osm;
        this.zone = zone;
    }

    @Override
    public void onOpen(Object item) {
        ((TextView) mView.findViewById(R.id.map_title)).setText(zone.note);
        ((TextView) mView.findViewById(R.id.map_rayon_text)).setText(zone.radius + "m");
        int visibility = zone.mine ? View.VISIBLE : View.GONE;
        mView.findViewById(R.id.map_remove).setVisibility(visibility);
        mView.findViewById(R.id.map_edit).setVisibility(visibility);
        mView.findViewById(R.id.map_remove).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                close();
                osm.startZoneAction(zone, "remove");
            }
        });
        mView.findViewById(R.id.map_edit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                close();
                osm.startZoneAction(zone, "edit");
            }
        });
    }

    @Override
    public void onClose() {
    }
}
