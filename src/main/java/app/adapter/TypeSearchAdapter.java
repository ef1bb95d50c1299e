/*
 * Drives a checkable list of CaptionCounter labels, each row showing its label and a check mark
 * when the item is active. Rows come from `displayed`; filter rebuilds it from `all` for a search
 * term, can force every match on or off, and recounts selectedCount over the matches. Tapping a
 * row toggles the active flag of the shown item and of the entry in `all` at the item's count
 * index. With notifyActivity false only one item stays selected, tracked through lastSelected and
 * lastCheckBox; with it true several may be, and a TypeSearch context is told to refresh its
 * select-all icon.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.CaptionCounter;
import common.util.StringUtils;
import fr.solmetra.messenger.Activity.Functions.TypeSearch;
import fr.solmetra.messenger.R;

import java.util.ArrayList;
import java.util.Locale;

public class TypeSearchAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<CaptionCounter> displayed = null;
    public ArrayList<CaptionCounter> all = null;
    public int selectedCount = 0, selectState = 0;
    /**
     * The last clicked item and the check box view it was drawn in, read in single-selection mode
     * to clear the previous choice.
     */
    public CaptionCounter lastSelected;
    public ImageView lastCheckBox;
    public boolean notifyActivity = false;

    public class TypeSearchViewHolder{
        public TextView nameText;
        public ImageView checkBox;
    }

    public void filter(String term, boolean select, boolean forceValue){
        // The count restarts so it covers only items matching the term: three active items of
        // which one matches give 1.
        selectedCount = 0;
        term = term.toLowerCase(Locale.getDefault());
        displayed.clear();
        for (CaptionCounter c: all){
            if (term.length() == 0 || StringUtils.containsQuery(c.label, term)){
                // With select true, forceValue is written to every matching item, so a caller can
                // check or uncheck all shown rows at once; items that do not match keep their
                // flags and are not counted.
                if(select){
                    c.active = forceValue;
                }
                displayed.add(c);
                if (c.active){
                    selectedCount++;
                }
            }
        }
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;

        TypeSearchViewHolder holder;

        if (convertView == null) {
            holder = new TypeSearchViewHolder();
            view = inflater.inflate(R.layout.listview_recherche_item, null);
            holder.nameText = (TextView) view.findViewById(R.id.recherche_item_nom);
            holder.checkBox = (ImageView) view.findViewById(R.id.recherche_item_checkBox);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TypeSearchViewHolder) view.getTag();
        }

        holder.nameText.setText(displayed.get(position).label);
        boolean isSelected = displayed.get(position).active;
        holder.checkBox.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        // The exact-class test means only a TypeSearch context, not a subclass, is asked to
        // refresh, and this runs on every row draw.
        if (notifyActivity && context.getClass() == TypeSearch.class){
            ((TypeSearch) context).refreshSelectAllIcon();
        }

        // A new listener is set on each draw, capturing this position, so a recycled row always
        // acts on the item it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = false;
                ImageView checkBox = (ImageView) v.findViewById(R.id.recherche_item_checkBox);
                // The new state is the opposite of what the check box currently shows, so the view
                // rather than the item flag decides the toggle.
                if (checkBox.getVisibility() != View.VISIBLE){
                    show = true;
                }
                CaptionCounter clickedItem = displayed.get(position);
                clickedItem.active = show;
                // count must be the item's position in `all`, because the flag is written to both
                // lists.
                all.get(clickedItem.count).active = show;
                if (show) {
                    checkBox.setVisibility(View.VISIBLE);
                    selectedCount++;
                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                    selectedCount--;
                }
                // In single-selection mode a previous choice of another row is cleared and
                // uncounted. Its check box is left alone when this row is now drawn in it.
                if (!notifyActivity && lastSelected != null && lastSelected != clickedItem){
                    if (lastSelected.active) selectedCount--;
                    all.get(lastSelected.count).active = false;
                    lastSelected.active = false;
                    if (lastCheckBox != checkBox) lastCheckBox.setVisibility(View.INVISIBLE);
                }
                lastSelected = clickedItem;
                lastCheckBox = checkBox;
                if (notifyActivity && context.getClass() == TypeSearch.class){
                    ((TypeSearch) context).refreshSelectAllIcon();
                }

            }
        });
        return view;
    }

    /**
     * selectedCount starts at the number of active entries in `all`; the list is held by
     * reference, so clicks and filter change the flags on the caller's own items.
     */
    public TypeSearchAdapter(Context ctx, ArrayList<CaptionCounter> types, boolean notifyActivity){
        this.context = ctx;
        this.all = types;
        this.inflater = LayoutInflater.from(ctx);
        displayed = new ArrayList<CaptionCounter>();
        displayed.addAll(all);
        for (CaptionCounter c : all) if (c.active) selectedCount++;
        this.notifyActivity = notifyActivity;
    }

}
