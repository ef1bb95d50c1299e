/*
 * Lists NamedFlag entries with a check mark per row, where an entry's visible flag is its checked
 * state. selectedCount tracks the checked entries among those shown. A tap flips the mark and
 * writes the flag both to the entry and to allItems at the entry's rank. When selectable is false,
 * a tap also clears the previous choice. filter rebuilds filteredItems from allItems and can check
 * or uncheck every kept entry. When selectable is true and the context is exactly CiviliteSearch,
 * its select-all icon is refreshed after each draw and each tap.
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

import app.model.NamedFlag;
import fr.solmetra.messenger.Activity.Functions.CiviliteSearch;
import fr.solmetra.messenger.R;
import common.util.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

public class CiviliteSearchAdapter extends BaseAdapter {

    public Context context;
    public int selectState;
    public LayoutInflater inflater;
    public ArrayList<NamedFlag> allItems;
    public ArrayList<NamedFlag> filteredItems = null;
    public int selectedCount = 0;
    public NamedFlag selectedItem;
    public ImageView selectedCheckBox;
    public boolean selectable;

    public CiviliteSearchAdapter(Context context, ArrayList<NamedFlag> itemList, boolean
            selectable) {
        this.context = context;
        // allItems is the caller's list itself, while filteredItems is a new list holding the same
        // entry objects, so a flag set through either one is seen in both.
        allItems = itemList;
        inflater = LayoutInflater.from(context);
        filteredItems = new ArrayList<>();
        filteredItems.addAll(itemList);
        // The starting count is the number of visible entries, so 2 visible out of 5 gives 2.
        for (NamedFlag item : itemList) if (item.visible) selectedCount++;
        this.selectable = selectable;
    }

    public class CiviliteViewHolder {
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View v = view;
        CiviliteViewHolder viewHolder;

        if (view == null) {
            viewHolder = new CiviliteViewHolder();
            v = inflater.inflate(R.layout.listview_recherche_item, null);
            viewHolder.name = (TextView) v.findViewById(R.id.recherche_item_nom);
            viewHolder.checkBox = (ImageView) v.findViewById(R.id.recherche_item_checkBox);
            v.setTag(viewHolder);
        } else
            viewHolder = (CiviliteViewHolder) v.getTag();
        viewHolder.name.setText(filteredItems.get(position).label);

        if (filteredItems.get(position).visible) {
            // In single-choice mode, a checked row met while drawing becomes the current choice,
            // so a later tap on another row knows which entry and check box to clear.
            if (!selectable) {
                selectedItem = filteredItems.get(position);
                selectedCheckBox = viewHolder.checkBox;
                Log.e("coché", selectedItem.label);
            }
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else
            viewHolder.checkBox.setVisibility(View.INVISIBLE);

        if (selectable && context.getClass() == CiviliteSearch.class)
            ((CiviliteSearch) context).refreshSelectAllIcon();

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView checkBox = (ImageView) v.findViewById(R.id.recherche_item_checkBox);
                // The mark's visibility is the state being flipped: an INVISIBLE mark gives
                // checked true, so the mark is shown and selectedCount goes up by one.
                boolean checked = checkBox.getVisibility() != View.VISIBLE;
                NamedFlag item = filteredItems.get(position);
                item.visible = checked;
                // rank must be the entry's index in allItems, or this throws
                // IndexOutOfBoundsException.
                allItems.get(item.rank).visible = checked;
                if (checked) {
                    checkBox.setVisibility(View.VISIBLE);
                    selectedCount++;
                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                    selectedCount--;
                }
                // A previous choice of another row is cleared in both lists and uncounted, and its
                // check mark is hidden unless this row is now drawn in that check box.
                if (!selectable && selectedItem != null && selectedItem != item) {
                    if (selectedItem.visible) selectedCount--;
                    allItems.get(selectedItem.rank).visible = false;
                    selectedItem.visible = false;
                    if (selectedCheckBox != checkBox) selectedCheckBox.setVisibility(View.INVISIBLE);
                }
                selectedItem = item;
                selectedCheckBox = checkBox;
                if (selectable && context.getClass() == CiviliteSearch.class)
                    ((CiviliteSearch) context).refreshSelectAllIcon();
            }
        });

        return v;
    }

    public void filter(String query, boolean updateItems, boolean itemsSelected) {
        // The count restarts at zero and counts only visible entries that pass the query. For
        // example, with 3 of 5 entries kept, updateItems true and itemsSelected true, it ends at
        // 3.
        selectedCount = 0;
        // A null query throws NullPointerException here.
        query = query.toLowerCase(Locale.getDefault());
        filteredItems.clear();
        for (NamedFlag item : allItems)
            if (query.length() == 0 || StringUtils.containsQuery(item.label, query)) {
                /*
                    Avant le filtrage, l'on peut appliquer une modification globale visant à
                    sélectionner / dé-sélectionner chaque élément retenu.
                */
                if (updateItems) item.visible = itemsSelected;
                filteredItems.add(item);
                if (item.visible) selectedCount++;
            }
        // notifyDataSetChanged makes the list redraw its rows from the rebuilt filteredItems.
        notifyDataSetChanged();
    }

}
