/*
 * Lists ListBundle contacts with a check mark, a mail icon and a phone icon per row, where a
 * contact's pinned flag is its checked state. selectedCount tracks the pinned contacts among those
 * shown. A tap flips the pin on the contact and on allItems at the contact's level, and clears any
 * earlier choice when selectable is false. filter rebuilds filteredItems from allItems by matching
 * the query against categories, then tags, then description, and can pin or unpin every kept
 * contact. When the context is exactly ContactSearch, its select-all icon is refreshed after every
 * draw, and after taps in selectable mode.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.ListBundle;
import fr.solmetra.messenger.Activity.Functions.ContactSearch;
import fr.solmetra.messenger.R;
import common.util.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ContactSearchAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<ListBundle> allItems;
    public ArrayList<ListBundle> filteredItems = null;
    public int selectedCount = 0;
    public int selectState;
    public ListBundle selectedItem;
    public ImageView selectedCheckBox;
    public boolean selectable;

    public ContactSearchAdapter(Context context, ArrayList<ListBundle> contacts, boolean
            selectable) {
        this.context = context;
        // allItems is the caller's list itself, while filteredItems is a new list of the same
        // contact objects, so a pin set through either one shows in both.
        allItems = contacts;
        inflater = LayoutInflater.from(context);
        filteredItems = new ArrayList<ListBundle>();
        filteredItems.addAll(contacts);
        // The starting count is the number of pinned contacts, so 1 pinned out of 4 gives 1.
        for (ListBundle contact : contacts) if (contact.pinned) selectedCount++;
        this.selectable = selectable;
    }

    public class ContactViewHolder {
        public TextView name;
        public ImageView checkBox;
        public ImageView phoneIcon;
        public ImageView mailIcon;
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
        // The listener below captures this contact, and each call sets a new listener, so a
        // recycled row acts on the contact it now shows.
        final ListBundle item = filteredItems.get(position);
        View v = view;
        ContactViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ContactViewHolder();
            v = inflater.inflate(R.layout.listview_recherche_contact_item, null);
            viewHolder.name = (TextView) v.findViewById(R.id.recherche_item_nom);
            viewHolder.checkBox = (ImageView) v.findViewById(R.id.recherche_item_checkBox);
            viewHolder.phoneIcon = (ImageView) v.findViewById(R.id.recherche_phone_icon);
            viewHolder.mailIcon = (ImageView) v.findViewById(R.id.recherche_mail_icon);
            v.setTag(viewHolder);
        } else
            viewHolder = (ContactViewHolder) v.getTag();
        viewHolder.name.setText(filteredItems.get(position).description);
        if (filteredItems.get(position).pinned)
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        else
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        // The mail icon shows when the contact has at least one category, and the phone icon below
        // shows when it has at least one tag. INVISIBLE keeps their space in the row.
        if (item.categories.size() > 0)
            viewHolder.mailIcon.setVisibility(View.VISIBLE);
        else
            viewHolder.mailIcon.setVisibility(View.INVISIBLE);
        if (item.tags.size() > 0)
            viewHolder.phoneIcon.setVisibility(View.VISIBLE);
        else
            viewHolder.phoneIcon.setVisibility(View.INVISIBLE);

        // Unlike the refresh in the tap handler, this one runs whether or not selectable is set.
        if (context.getClass() == ContactSearch.class)
            ((ContactSearch) context).refreshSelectAllIcon();

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView checkBox = (ImageView) v.findViewById(R.id.recherche_item_checkBox);
                // The mark's visibility is what gets flipped: a shown mark gives checked false, so
                // the mark is hidden and selectedCount drops by one.
                boolean checked = checkBox.getVisibility() != View.VISIBLE;
                item.pinned = checked;
                // level must be the contact's index in allItems, or this throws
                // IndexOutOfBoundsException.
                allItems.get(item.level).pinned = checked;
                if (checked) {
                    checkBox.setVisibility(View.VISIBLE);
                    selectedCount++;
                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                    selectedCount--;
                }
                // In single-choice mode, an earlier choice of another contact is unpinned in both
                // lists and uncounted, and its check mark hidden unless this row now uses it.
                if (!selectable && selectedItem != null && selectedItem != item) {
                    if (selectedItem.pinned) selectedCount--;
                    allItems.get(selectedItem.level).pinned = false;
                    selectedItem.pinned = false;
                    if (selectedCheckBox != checkBox) selectedCheckBox.setVisibility(View.INVISIBLE);
                }
                selectedItem = item;
                selectedCheckBox = checkBox;
                if (selectable && context.getClass() == ContactSearch.class)
                    ((ContactSearch) context).refreshSelectAllIcon();
            }
        });

        return v;
    }

    /**
     * An empty query keeps every contact. Otherwise a match in categories, tags or description
     * keeps it, whatever the case of the letters.
     */
    public void filter(String query, boolean updateItems, boolean itemsSelected) {
        selectedCount = 0;
        query = query.toLowerCase(Locale.getDefault());
        filteredItems.clear();
        for (ListBundle contact : allItems) {
            boolean categoryMatch = false;
            for (String s : contact.categories)
                if (StringUtils.containsQuery(s, query)) {
                    categoryMatch = true;
                    break;
                }
            boolean tagMatch = false;
            // Tags are searched only when no category matched, and the description is checked only
            // when neither did, because || stops at the first true operand.
            if (!categoryMatch) for (String s : contact.tags) if (StringUtils.containsQuery(s, query)) {
                tagMatch = true;
                break;
            }
            // With an empty query, the category and tag loops still run, but the contact is kept
            // anyway.
            if (query.length() == 0 || categoryMatch || tagMatch || StringUtils.containsQuery(contact.description,
                    query)) {
                /*
                    Avant le filtrage, l'on peut appliquer une modification globale visant à
                    sélectionner / dé-sélectionner chaque élément retenu.
                */
                if (updateItems) contact.pinned = itemsSelected;
                filteredItems.add(contact);
                // Only kept contacts are counted. If a query keeps 2 of 4 contacts and one of them
                // is pinned, the count is 1. With updateItems true and itemsSelected false, the
                // count is 0.
                if (contact.pinned) selectedCount++;
            }
        }
        // notifyDataSetChanged makes the list redraw its rows from the rebuilt filteredItems.
        notifyDataSetChanged();
    }

}
