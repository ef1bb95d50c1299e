/*
 * Fills a map info view for one zone marker: the Slot stored as the marker's tag supplies the
 * title and radius, and remove and edit buttons hand the marker to the hosting
 * ZoneIncidentActivityGMAP through startZoneAction. zoneSource must be set before the view is
 * created, and context before a button is clicked, since the clicks read it.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Marker;

import app.model.Slot;

import fr.solmetra.messenger.Activity.ZoneIncidentActivityGMAP;
import fr.solmetra.messenger.R;

public class ZoneMapInfoFragment extends Fragment {
    /**
     * The map marker whose tag holds the Slot, passed back as is with each action.
     */
    public Marker zoneSource;
    public Context context;

    @Override
    public void onViewCreated(View view, Bundle savedInstance){
        TextView title = (TextView) view.findViewById(R.id.map_title);
        TextView rayon = (TextView) view.findViewById(R.id.map_rayon_text);
        // The tag must be a Slot or null; any other type fails this cast.
        Slot z = (Slot) this.zoneSource.getTag();
        if(z!=null){
            title.setText(z.note);
            // The radius is shown with a metre suffix, e.g. 250 becomes "250m".
            rayon.setText(z.radius+"m");
        } else {
            Log.e("zone", "null");
        }
        // Only slots marked mine get remove and edit actions. For any other slot both buttons are
        // removed from the layout.
        if(z.mine!=false){
            view.findViewById(R.id.map_remove).setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                    // The string "remove" or "edit" tells the activity which action to start; if
                    // context is not exactly that activity class the click only logs.
                    if(context.getClass()== ZoneIncidentActivityGMAP.class){
                        ((ZoneIncidentActivityGMAP)context).startZoneAction(zoneSource, "remove");
                    }
                    Log.e("remove", "passage");
                }
            });
            view.findViewById(R.id.map_edit).setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                    if(context.getClass()== ZoneIncidentActivityGMAP.class){
                        ((ZoneIncidentActivityGMAP)context).startZoneAction(zoneSource, "edit");
                    }
                    Log.e("edit", "passage");
                }
            });
        } else {
            view.findViewById(R.id.map_remove).setVisibility(View.GONE);
            view.findViewById(R.id.map_edit).setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // attaches the returned view.
        return inflater.inflate(R.layout.google_map_info_windows_zone,
                container, false);
    }
}
