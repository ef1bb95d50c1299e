/*
 * Shows action rows for ListeActionActivity, each with a tinted icon, a label, an optional count
 * in parentheses and a tinted arrow. Each ButtonItem supplies the text, icon resource, count and
 * its own click listener, so the adapter only draws rows and hands taps to those listeners. Tints
 * come from the activity's app helper and its colorHex.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.ButtonItem;
import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.R;

import java.util.ArrayList;

public class ListActionAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<ButtonItem> items = null;
    public LayoutInflater inflater;
    public int itemSize = 130;
    public ListeActionActivity activity;

    public ListActionAdapter(Context context, ArrayList<ButtonItem> items) {
        this.context = context;
        // The context must be a ListeActionActivity, or this cast throws ClassCastException. The
        // activity gives access to the app helper used for tinting.
        this.activity = (ListeActionActivity) context;
        inflater = LayoutInflater.from(context);
        // The caller's list is kept, not copied, so changes to it show after notifyDataSetChanged.
        this.items = items;
    }

    public class ActionViewHolder {
        public TextView name;
        public ImageView icon;
        public TextView count;
        public ImageView arrow;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ButtonItem item = items.get(position);
        View v = view;
        ActionViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ActionViewHolder();
            v = inflater.inflate(R.layout.listview_list_action_item, null);

            viewHolder.name = (TextView) v.findViewById(R.id.nom);

            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout);
            viewHolder.icon = (ImageView) v.findViewById(R.id.icone);
            viewHolder.count = (TextView) v.findViewById(R.id.nombre);
            viewHolder.arrow = (ImageView) v.findViewById(R.id.fleche);

            // The arrow is tinted with the helper's current colorHex.
            viewHolder.arrow.setBackground(activity.app.getColoredDrawable(R.drawable
                            .ic_keyboard_arrow_right_white_48dp,
                    activity.app.colorHex));

            // The arrow is tinted only when the row is inflated, so a recycled row keeps that
            // earlier colour even after colorHex changes. The icon below, by contrast, is
            // re-tinted on every call.
            v.setTag(viewHolder);
        } else viewHolder = (ActionViewHolder) v.getTag();

        // The label, icon, click listener and count are written on every call, for new and
        // recycled rows alike. item.icon is the icon's drawable resource id, tinted with the
        // helper's current colorHex.
        viewHolder.name.setText(item.text);
        viewHolder.icon.setBackground(activity.app.getColoredDrawable(item.icon,
                activity.app.colorHex));
        // A null listener leaves the row with no click handler and replaces any listener left from
        // the row's earlier use.
        v.setOnClickListener(item.listener);
        // Zero leaves the count empty, and 3 shows "(3)".
        if (item.count == 0) viewHolder.count.setText("");
        else viewHolder.count.setText("(" + item.count + ")");

        return v;
    }

}
