/*
 * Lists LabelCounter labels, with a check mark on each active one. items keeps every label and
 * displayed holds the ones matching the current filter, while selectedCount counts active entries.
 * Tapping a row toggles its active field. In group-search mode several labels may be active and
 * the GroupSearch activity is asked to refresh its select-all icon; otherwise a new choice clears
 * the last one. applyFilter rebuilds displayed and the count from items.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.solmetra.messenger.Activity.Functions.GroupSearch;
import fr.solmetra.messenger.R;

import app.model.LabelCounter;
import common.util.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SearchResultAdapter extends BaseAdapter {

    public ArrayList<LabelCounter> items = null;
    /**
     * Counted over all items by the constructor and over the matching items only by applyFilter.
     * Taps then move it by one.
     */
    public int selectedCount = 0;
    public int selectState;
    public ArrayList<LabelCounter> displayed = null;

    public LayoutInflater inflater;
    public LabelCounter lastSelected;
    public Context context;
    public boolean groupSearch;
    public ImageView lastCheckBox;

    /**
     * Rebuilds displayed from items in their order and recounts from zero over the matches only.
     * With selectAll set, every match gets active = selected first; for example, filter "ro" with
     * both flags true marks each matching label and sets the count to the number of matches. A
     * null filter throws.
     */
    public void applyFilter(String filter,boolean selectAll,boolean selected)
    {
        selectedCount = 0;
        filter = filter.toLowerCase(Locale.getDefault());
        displayed.clear();
        for (LabelCounter element : items)
        {

            if (filter.length() == 0 || StringUtils.containsQuery(element.label,filter))
            {
                if(selectAll)
                    element.active = selected;
                displayed.add(element);
                if(element.active)selectedCount++;
            }
        }
        notifyDataSetChanged();
    }

    public SearchResultAdapter(Context context,ArrayList<LabelCounter> items,boolean groupSearch) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);

        this.displayed = new ArrayList<>();
        this.displayed.addAll(items);
        // Initial count, for example 2 when two of the items start active.
        for (LabelCounter element : items) if(element.active)selectedCount++;

        this.groupSearch = groupSearch;
    }

    @Override
    public int getCount() {
        return displayed.size();
    }

    @Override
    public Object getItem(int position) {
        return this.displayed.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        boolean selected = false;

        if (convertView == null) {
            holder = new ViewHolder();

            // Inflate the layout
            convertView = inflater.inflate(R.layout.listview_recherche_item, null);

            // Locate the views of the row
            holder.name = (TextView) convertView.findViewById(R.id.recherche_item_nom);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.recherche_item_checkBox);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set the results into TextViews
        holder.name.setText(displayed.get(position).label);



        selected = displayed.get(position).active;

        // INVISIBLE keeps the check image's space, so labels stay lined up whether or not they are
        // checked.
        holder.checkBox.setVisibility(selected?View.VISIBLE:View.INVISIBLE);

        // In group-search mode the activity refreshes its select-all icon on every bind, and again
        // after each tap below.
        if(groupSearch)
            if(context.getClass()== GroupSearch.class)((GroupSearch) context).refreshSelectAllIcon();

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView checkBox = (ImageView) view.findViewById(R.id.recherche_item_checkBox);
                // The new state is the opposite of what the check image shows. That image was set
                // from active when the row was drawn.
                boolean flagged =  checkBox.getVisibility() != View.VISIBLE;
                // The position is the one captured at bind time and indexes displayed, not items.
                LabelCounter label = displayed.get(position);
                label.active = flagged;

                if(flagged) {
                    checkBox.setVisibility(View.VISIBLE);
                    selectedCount++;
                }else {
                    checkBox.setVisibility(View.INVISIBLE);
                    selectedCount--;
                }

                // Single-select mode clears and uncounts a previous choice of another row, and
                // hides its check box unless this row is now drawn in it. Its count field is used
                // as its index in items, so it must equal that item's position there.
                if(!groupSearch)
                if (lastSelected != null && lastSelected != label){
                    if(lastSelected.active)selectedCount--;
                    items.get(lastSelected.count).active = false;
                    lastSelected.active = false;
                    if(lastCheckBox != checkBox)lastCheckBox.setVisibility(View.INVISIBLE);
                }

                // Kept in both modes; only single-select mode reads them on the next tap.
                lastSelected = label;
                lastCheckBox = checkBox;

                if(groupSearch)
                    if(context.getClass()== GroupSearch.class)((GroupSearch) context).refreshSelectAllIcon();
            }
        });
        return convertView;
    }

    /**
     * The views of one row, looked up once and kept as that row's tag.
     */
    public class ViewHolder {
        public TextView name;
        public ImageView checkBox;
    }


}
