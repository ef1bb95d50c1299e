/*
 * Shows the name of each Marker in a ListView, reading rows only from `displayed`, which the
 * constructor fills with every entry of the caller's list. Each row is inflated once and its name
 * view cached in a holder kept on the row's tag. selectedCount is computed once in the constructor
 * and nothing else in this class changes it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Marker;
import fr.solmetra.messenger.R;

import java.util.ArrayList;

/**
 * Lists Marker entries labelled by their name. It has a single row type and no filtering.
 */
public class ParticipantAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<Marker> displayed = null;
    public ArrayList<Marker> all = null;
    /**
     * selectedCount is the number of markers whose selected flag was set when the adapter was
     * built.
     */
    public int selectedCount = 0, lastFilterLength = 0;

    public class ParticipantViewHolder{
        public TextView nameText;
    }

    @Override
    public int getCount() {
        return displayed.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return displayed.get(i);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        View view;

        final ParticipantViewHolder holder;

        // A null convertView means a fresh row; otherwise the holder saved as the tag gives back
        // the cached name view without new lookups.
        if (convertView == null) {
            holder = new ParticipantViewHolder();
            view = inflater.inflate(R.layout.listview_participant_item, null);

           // AffectationImage
            ImageView imageView = ( ImageView) view.findViewById(R.id.participant_image);
            holder.nameText = (TextView) view.findViewById(R.id.participant_NomPrenom);
            ImageView checkBox = (ImageView) view.findViewById(R.id.participant_checkBox);
            ImageView delete = (ImageView) view.findViewById(R.id.participant_delete);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ParticipantViewHolder) view.getTag();
        }

        // Set on every call, new or recycled, so a reused row never keeps the previous marker's
        // name.
        holder.nameText.setText(displayed.get(position).name);
        return view;
    }

    /**
     * The caller's list is held by reference as `all`, while `displayed` is a separate list of the
     * same entries, so adding to or removing from the caller's list later does not change the rows
     * shown.
     */
    public ParticipantAdapter(Context ctx, ArrayList<Marker> list, boolean showImage, boolean vitalSign){
        this.context = ctx;
        this.all = list;
        this.inflater = LayoutInflater.from(ctx);
        this.displayed = new ArrayList<Marker>();
        this.displayed.addAll(all);
        for (Marker marker : all) if (marker.selected) selectedCount++;
    }


}
