/*
 * Shows a list of slots, each row giving its note and date-time plus two actions: zoom hands the
 * slot back to the list screen through returnZone, and detail opens DetailZoneIncidentView with
 * the slot as the "Zone" extra. displayedZones starts as a copy of the given list and is the list
 * every read goes through; no method here changes it afterwards. Rows reuse a holder kept as the
 * view's tag.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Slot;

import fr.solmetra.messenger.R;
import fr.solmetra.messenger.Activity.ZoneIncident.DetailZoneIncidentView;
import fr.solmetra.messenger.Activity.ZoneIncident.ListeZoneIncidentView;

import java.util.ArrayList;

public class ZoneAdapter extends BaseAdapter {
    public ArrayList<Slot> allZones;
    public ArrayList<Slot> displayedZones = null;
    public int selectedCount = 0;
    public LayoutInflater inflater;
    public Context context;

    public class ZoneViewHolder {
        public TextView noteText;
        public TextView dateText;

    }

    /**
     * Keeps the given list as allZones and copies its entries into a separate displayedZones list.
     */
    public ZoneAdapter(Context context, ArrayList<Slot> zones) {
        super();
        this.context = context;
        this.allZones = zones;
        inflater = LayoutInflater.from(context);
        this.displayedZones = new ArrayList<Slot>();
        this.displayedZones.addAll(zones);
    }

    public int getCount() {
        return displayedZones.size();
    }

    @Override
    public Object getItem(int position) {
        return displayedZones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ZoneViewHolder holder;
        final Slot zone = displayedZones.get(position);
        if (convertView == null) {
            holder = new ZoneViewHolder();
            convertView = inflater.inflate(R.layout.listview_zone_item, null);
            holder.noteText = (TextView) convertView.findViewById(R.id.zone_note);
            holder.dateText = (TextView) convertView.findViewById(R.id.zone_date);
            TextView zoom = (TextView) convertView.findViewById(R.id.zone_zoom);
            TextView detail = (TextView) convertView.findViewById(R.id.zone_detail);
            LinearLayout supp = (LinearLayout) convertView.findViewById(R.id.zone_option_layout);
            convertView.setTag(holder);
        } else {
            holder = (ZoneViewHolder) convertView.getTag();
        }
        // zoom: the zone goes back to the map; detail: the users recorded in it
        convertView.findViewById(R.id.zone_zoom).setOnClickListener(new View.OnClickListener() {
            // The adapter's context must be a ListeZoneIncidentView for this cast to succeed.
            public void onClick(View v) {
                ((ListeZoneIncidentView) context).returnZone(zone);
            }
        });
        convertView.findViewById(R.id.zone_detail).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passing the slot through putExtra requires Slot to be Serializable or
                // Parcelable.
                context.startActivity(new Intent(context, DetailZoneIncidentView.class).putExtra("Zone", zone));
            }
        });
        holder.noteText.setText(zone.note);
        // Date and time are joined with a single space.
        holder.dateText.setText(zone.dateText+" "+zone.time);
        return convertView;
    }
}
