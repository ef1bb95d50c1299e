/*
 * Backs a filterable check list of TitleCounter rows. `all` is the caller's own list, and
 * displayed holds the same objects that pass filter, in the same order. getView binds a row and
 * installs a click listener that flips the row's active flag in both lists and moves selectedCount
 * by one. lastSelected and lastCheckBox record the last checked row, so that in single-selection
 * mode the next click on another row clears it. filter must get a non-null term, since it
 * lower-cases it before matching.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.TitleCounter;
import common.util.StringUtils;
import fr.solmetra.messenger.Activity.Functions.PhraseSearch;
import fr.solmetra.messenger.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Checkbox list of TitleCounter. With notifyActivity false it keeps one selection. With true it
 * allows several and tells a PhraseSearch context after each change.
 */
public class PhraseListAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<TitleCounter> displayed = null;
    public ArrayList<TitleCounter> all = null;
    /**
     * selectedCount is recounted by the constructor and by filter, then moved by one on each
     * click.
     */
    public int selectedCount = 0, selectState = 0;
    /**
     * This comes from a reused row view, so by the next click it may show a different item.
     */
    public ImageView lastCheckBox;
    public TitleCounter lastSelected;
    public boolean notifyActivity = false;

    public class PhraseSearchViewHolder{
        public TextView nameText;
        public ImageView checkBox;
    }

    /**
     * Rebuilds displayed from `all` and recounts selectedCount over matching rows only. When
     * select is true, forceValue is written to matching rows only, for example to select every
     * filtered row. An empty term matches every row.
     */
    public void filter(String term, boolean select, boolean forceValue){
        selectedCount = 0;
        // A null term throws NullPointerException here. Labels are passed unchanged to
        // StringUtils.containsQuery.
        term = term.toLowerCase(Locale.getDefault());
        displayed.clear();
        // Filtering always starts again from `all`, so each call replaces the previous filter
        // instead of narrowing it.
        for (TitleCounter t: all){
            if (term.length() == 0 || StringUtils.containsQuery(t.label, term)){
                // forceValue is written before counting, so with select true the count is 0 or the
                // number of matching rows; for example, 5 matches with forceValue true give 5.
                if(select){
                    t.active = forceValue;
                }
                displayed.add(t);
                if (t.active){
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
        // The id is the position in displayed, so it shifts whenever the filter changes.
        return i;
    }

    @Override
    public Object getItem(int i) {
        return displayed.get(i);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view;

        PhraseSearchViewHolder holder;
        // A view is inflated only when none is offered for reuse; otherwise the holder in its tag
        // gives the label and check box.
        if (convertView == null) {
            holder = new PhraseSearchViewHolder();
            view = inflater.inflate(R.layout.listview_recherche_item, null);
            holder.nameText = (TextView) view.findViewById(R.id.recherche_item_login);
            holder.checkBox = (ImageView) view.findViewById(R.id.recherche_item_checkBox);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PhraseSearchViewHolder) view.getTag();
        }
        holder.nameText.setText(displayed.get(position).label);
        if (displayed.get(position).active) {
            // In single-selection mode the selected row bound last is remembered so that a later
            // click can clear it.
            if (!notifyActivity) {
                lastSelected = displayed.get(position);
                lastCheckBox = holder.checkBox;
                Log.e("coché", lastSelected.label);
            }
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        // The class must match exactly, so a subclass of PhraseSearch is not told.
        if (notifyActivity && context.getClass() == PhraseSearch.class){
            ((PhraseSearch) context).refreshSelectAllIcon();
        }
        // The listener is replaced on each bind so that the captured position belongs to the row
        // now shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = false;
                ImageView checkBox = (ImageView) v.findViewById(R.id.recherche_item_checkBox);
                // Checkbox visibility is the toggle state, so a hidden checkbox means this click
                // selects.
                if (checkBox.getVisibility() != View.VISIBLE) {
                    show = true;
                }
                // position indexes displayed, which stays valid because filter's
                // notifyDataSetChanged causes a rebind with new listeners.
                TitleCounter clickedItem = displayed.get(position);
                clickedItem.active = show;
                // count must be the item's position in `all`, because the flag is written to both
                // lists.
                all.get(clickedItem.count).active = show;
                // Example in single-selection mode: count 1, clicking a new row gives 2, and the
                // block below brings it back to 1.
                if (show) {
                    checkBox.setVisibility(View.VISIBLE);
                    selectedCount++;
                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                    selectedCount--;
                }
                // In single-selection mode a previous choice of another row is cleared and
                // uncounted. Its check box is left alone when this row is now drawn in it.
                if (!notifyActivity && lastSelected != null && lastSelected != clickedItem) {
                    if (lastSelected.active) selectedCount--;
                    all.get(lastSelected.count).active = false;
                    lastSelected.active = false;
                    if (lastCheckBox != checkBox) lastCheckBox.setVisibility(View.INVISIBLE);
                }
                // The clicked row is remembered even when just unchecked; its active is then
                // false, so a later clear skips the decrement.
                lastSelected = clickedItem;
                lastCheckBox = checkBox;
                if (notifyActivity && context.getClass() == PhraseSearch.class){
                    ((PhraseSearch) context).refreshSelectAllIcon();
                }
            }
        });
        return view;
    }

    /**
     * `all` is the caller's list object, so flags written by clicks and filter are seen by the
     * caller; displayed is a separate list, so filter can clear it without emptying `all`.
     */
    public PhraseListAdapter(Context ctx, ArrayList<TitleCounter> phrases, boolean notifyActivity){
        this.context = ctx;
        this.all = phrases;
        this.inflater = LayoutInflater.from(ctx);
        displayed = new ArrayList<TitleCounter>();
        displayed.addAll(all);
        // The count starts at the number of active rows; for example, 2 active out of 4 gives 2.
        for (TitleCounter t : all) if (t.active) selectedCount++;
        this.notifyActivity = notifyActivity;
    }

}
