/*
 * Backs a searchable check list of TitledText rows. The constructor fills filteredItems from the
 * caller's list and counts the checked rows. getView draws each filtered row and attaches a click
 * listener that toggles it, and filter rebuilds filteredItems from allItems. A click writes the
 * new state to the filtered object and to allItems at the item's priority index, and moves
 * selectedCount by one. In single-choice mode, selectedItem and selectedCheckBox remember the last
 * checked row, whether found while drawing or by a click, so the next click on another row can
 * clear it. In multi-choice mode, a PhraseSearch context refreshes its select-all icon after each
 * draw and click.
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

import app.model.TitledText;
import fr.solmetra.messenger.Activity.Functions.PhraseSearch;
import fr.solmetra.messenger.R;
import common.util.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Searchable list of TitledText rows with a check mark. When selectable is true, several rows can
 * be checked. When it is false, a click clears the previous choice, so only one stays checked.
 */
public class AdresseSearchAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<TitledText> allItems;
    /**
     * Rows now shown. getCount, getItem and the click listener all index into this list, not into
     * allItems.
     */
    public ArrayList<TitledText> filteredItems = null;
    /**
     * Number of checked rows. The constructor counts over every item, filter counts over kept rows
     * only, and each click adds or removes one.
     */
    public int selectedCount = 0;
    /**
     * Read only when selectable is false. It is set by getView for a checked row and by every
     * click.
     */
    public TitledText selectedItem;
    /**
     * Because row views are reused, this view may by now show another item, which is why the click
     * compares it with the clicked box.
     */
    public ImageView selectedCheckBox;
    public boolean selectable;

    public AdresseSearchAdapter(Context context, ArrayList<TitledText> listItems, boolean
            selectable) {
        this.context = context;
        // allItems is the caller's list, not a copy, so selections written here reach the caller.
        // filteredItems is a separate list that holds the same objects.
        allItems = listItems;
        inflater = LayoutInflater.from(context);
        filteredItems = new ArrayList<TitledText>();
        filteredItems.addAll(listItems);
        // Before any filter, the whole list is shown, so this count matches the rows shown; for
        // example, 2 checked items out of 3 start it at 2.
        for (TitledText item : listItems) if (item.selected) selectedCount++;
        this.selectable = selectable;
    }

    public class PhraseViewHolder {
        public TextView name;
        public ImageView checkBox;
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, so it changes whenever the filter changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View v = view;
        PhraseViewHolder viewHolder;

        // A row view is inflated only when the list offers none to reuse; otherwise the holder in
        // its tag gives both child views without another lookup.
        if (view == null) {
            viewHolder = new PhraseViewHolder();
            v = inflater.inflate(R.layout.listview_recherche_item, null);
            viewHolder.name = (TextView) v.findViewById(R.id.recherche_item_nom);
            viewHolder.checkBox = (ImageView) v.findViewById(R.id.recherche_item_checkBox);
            v.setTag(viewHolder);
        } else
            viewHolder = (PhraseViewHolder) v.getTag();
        // For example, prefix "12" and subtitle "North" give the text "12 - North".
        viewHolder.name.setText(filteredItems.get(position).prefix + " - " + filteredItems.get
                (position).subtitle);

        // In single-choice mode, the checked row found while drawing becomes the choice that the
        // next click clears.
        if (filteredItems.get(position).selected) {
            if (!selectable) {
                selectedItem = filteredItems.get(position);
                selectedCheckBox = viewHolder.checkBox;
                Log.e("coché", selectedItem.subtitle);
            }
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else
            viewHolder.checkBox.setVisibility(View.INVISIBLE);

        // The select-all icon is refreshed only when the context's class is exactly PhraseSearch,
        // not a subclass.
        if (selectable && context.getClass() == PhraseSearch.class)
            ((PhraseSearch) context).refreshSelectAllIcon();

        // A new listener is set on every bind, so the captured position matches the row this
        // reused view now shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView checkBox = (ImageView) v.findViewById(R.id.recherche_item_checkBox);
                // The new state comes from the check box's visibility, not from item.selected, so
                // a click inverts what the row currently shows.
                boolean checked = checkBox.getVisibility() != View.VISIBLE;
                // position indexes filteredItems; filter calls notifyDataSetChanged, which redraws
                // the rows and so replaces these listeners with ones holding new positions.
                TitledText item = filteredItems.get(position);
                item.selected = checked;
                // priority is used as the item's index in allItems. A value outside that list
                // throws IndexOutOfBoundsException.
                allItems.get(item.priority).selected = checked;
                // Example in single-choice mode: with selectedCount 1, checking another row raises
                // it to 2, then the block below lowers it back to 1.
                if (checked) {
                    checkBox.setVisibility(View.VISIBLE);
                    selectedCount++;
                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                    selectedCount--;
                }
                // In single-choice mode, an earlier choice of another row is cleared and uncounted.
                // Its check box is left alone when this row is now drawn in it.
                if (!selectable && selectedItem != null && selectedItem != item) {
                    if (selectedItem.selected) selectedCount--;
                    allItems.get(selectedItem.priority).selected = false;
                    selectedItem.selected = false;
                    if (selectedCheckBox != checkBox) selectedCheckBox.setVisibility(View.INVISIBLE);
                }
                // The clicked row is remembered even when the click just unchecked it; a later
                // click on another row then skips the decrement, because its selected is false.
                selectedItem = item;
                selectedCheckBox = checkBox;
                if (selectable && context.getClass() == PhraseSearch.class)
                    ((PhraseSearch) context).refreshSelectAllIcon();
            }
        });

        return v;
    }

    /**
     * Rebuilds filteredItems from allItems, keeping their order. An empty query keeps every item.
     * Otherwise the prefix or the subtitle must contain the query. With updateItems, each kept
     * item is set to itemsSelected. selectedCount counts kept items only.
     */
    public void filter(String query, boolean updateItems, boolean itemsSelected) {
        selectedCount = 0;
        // Only the query is lower-cased here, with the device locale. A null query throws
        // NullPointerException.
        query = query.toLowerCase(Locale.getDefault());
        filteredItems.clear();
        // Iterating allItems rather than filteredItems lets a shorter query bring back rows that
        // an earlier query hid.
        for (TitledText item : allItems)
            if (query.length() == 0 || StringUtils.containsQuery(item.prefix, query) || StringUtils.containsQuery
                    (item.subtitle, query)) {
                /*
                    Avant le filtrage, l'on peut appliquer une modification globale visant à
                    sélectionner / dé-sélectionner chaque élément retenu.
                */
                if (updateItems) item.selected = itemsSelected;
                filteredItems.add(item);
                // The count is taken after the optional update, so with updateItems it is either 0
                // or the number of kept rows.
                if (item.selected) selectedCount++;
            }
        // The redraw lets getView set selectedItem again from the checked row it draws.
        notifyDataSetChanged();
    }

}
