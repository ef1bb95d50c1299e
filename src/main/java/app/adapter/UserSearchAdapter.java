/*
 * Backs a searchable, checkable list of user markers. filterUsers rebuilds displayedUsers from
 * allUsers by matching login or name, and getView draws each row and, unless readOnly, toggles its
 * selection on click. Selection lives in each Marker's selected flag, mirrored through its index
 * into allUsers, while checkedCount tracks how many are selected. In single-selection mode the
 * adapter remembers the last clicked marker and its check box so that choice can be cleared when
 * another row is clicked.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Marker;

import common.util.StringUtils;

import fr.solmetra.messenger.Activity.Functions.UserSearch;
import fr.solmetra.messenger.Activity.ZoneIncident.ListeUtilisateurZoneIncidentView;
import fr.solmetra.messenger.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * List adapter over markers. allUsers is the full list and displayedUsers the filtered subset;
 * both hold the same Marker objects, so a selected change made through one list shows in the other.
 */
public class UserSearchAdapter extends BaseAdapter{
    /**
     * The list given to the constructor, kept by reference; filterUsers scans it and click
     * handling reaches into it by Marker.index.
     */
    public ArrayList<Marker> allUsers;
    /**
     * What the list actually shows: getCount, getItem and getView all use positions in this list,
     * not in allUsers. It starts as a copy of every user.
     */
    public ArrayList<Marker> displayedUsers = null;
    public boolean multipleSelection;
    /**
     * Last clicked marker and the check box view it was drawn in, read in single-selection mode to
     * clear the earlier choice.
     */
    public Marker selectedUser;
    public ImageView selectedCheckBox;
    /**
     * Selected markers: counted over all users in the constructor, recounted over shown rows by
     * filterUsers, and moved by one per click.
     */
    public int checkedCount = 0;
    public int selectState;
    public Bitmap locationIcon, womanIcon, unknownIcon;
    /**
     * When true, getView attaches no click listener, so rows cannot change selection.
     */
    public boolean readOnly;

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    public class UserViewHolder {
        public TextView loginText;
        public TextView nameText;
        public TextView dateTimeText;
        public ImageView checkBox;
        public ImageView genderIcon;
    }

    public LayoutInflater inflater;
    public Context context;

    public UserSearchAdapter(Context context, ArrayList<Marker> users, boolean multipleSelection, boolean readOnly) {
        super();
        this.context = context;
        this.allUsers = users;
        inflater = LayoutInflater.from(context);
        this.displayedUsers = new ArrayList<Marker>();
        this.displayedUsers.addAll(users);
        for (Marker user : users) if (user.selected) checkedCount++;
        this.multipleSelection = multipleSelection;
        this.readOnly = readOnly;
        // Icons are 48 dp square in pixels, e.g. 48 times a density of 1.5 gives 72.0, rounded to
        // 72.
        float pixels = 48 * this.context.getResources().getDisplayMetrics().density;
        int size = Math.round(pixels);
        locationIcon = loadScaledBitmap(R.drawable.user_location, size, size);
        womanIcon = loadScaledBitmap(R.drawable.user_location_woman, size, size);
        unknownIcon = loadScaledBitmap(R.drawable.user_location_unknow, size, size);
    }

    /**
     * Decodes the resource at full size, then stretches it to exactly width by height without
     * filtering, so the aspect ratio is not kept.
     */
    public Bitmap loadScaledBitmap(int resId, int width, int height) {
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), resId), width, height, false);
    }

    public int getCount() {
        return displayedUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return displayedUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in displayedUsers, so the same user gets a different id after the
        // filter changes.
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
        final UserViewHolder holder;
        Log.e("ListViewUserAdapter", "getView");
        final Marker marker = displayedUsers.get(position);
        // A new row is inflated and its holder stored as the tag; a recycled row takes the holder
        // back from that tag.
        if (convertView == null) {
            holder = new UserViewHolder();
            convertView = inflater.inflate(R.layout.listview_recherche_item, null);
            holder.loginText = (TextView) convertView.findViewById(R.id.recherche_item_login);
            holder.nameText = (TextView) convertView.findViewById(R.id.recherche_item_nom);
            holder.dateTimeText = (TextView) convertView.findViewById(R.id.recherche_item_date_heure);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.recherche_item_checkBox);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.recherche_item_genre);
            TextView zoom = (TextView) convertView.findViewById(R.id.recherche_item_zoom);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        // A non-empty login is shown in parentheses, e.g. "abc" becomes "(abc)"; an empty one
        // leaves the text view as it was.
        if (!marker.login.isEmpty()) {
            holder.loginText.setText(StringUtils.newBuilder("(").append(marker.login).append(")").toString());
        }
        // The date view is only made visible here, never hidden by this method.
        if (!marker.dateTime.isEmpty()) {
            holder.dateTimeText.setText(marker.dateTime);
            holder.dateTimeText.setVisibility(View.VISIBLE);
        }
        // Icon by gender code: 1 gives locationIcon, 2 or 3 give womanIcon, and any other value
        // below 5 gives unknownIcon. A value of 5 or more leaves the icon as it is.
        if(marker.gender<5){
            if(marker.gender==1){
                holder.genderIcon.setImageBitmap(locationIcon);
            } else if(marker.gender==2 || marker.gender==3){
                holder.genderIcon.setImageBitmap(womanIcon);
            } else {
               holder.genderIcon.setImageBitmap(unknownIcon);
            }
            holder.genderIcon.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(marker.name);
        // The check box visibility is the row's selection state; the click handler reads it back
        // to pick the new state.
        if (marker.selected) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        // getClass() equality matches only UserSearch itself, not a subclass; the select-all icon
        // is refreshed on each row drawn.
        if(this.context.getClass()== UserSearch.class) {
            ((UserSearch)this.context).updateSelectAllIcon();
        }
        // The check box is removed from the layout for this screen, whatever the selected state.
        if(this.context.getClass()== ListeUtilisateurZoneIncidentView.class) {
            holder.checkBox.setVisibility(View.GONE);
        }
        if(!readOnly){
            // setOnClickListener replaces any earlier listener, so a recycled row acts on the
            // marker it was last bound to.
            convertView.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                    ImageView checkBox = (ImageView)view.findViewById(R.id.recherche_item_checkBox);
                    // The new state is the opposite of what the box shows, so clicking a visible
                    // box unselects.
                    boolean selected = checkBox.getVisibility() != View.VISIBLE;
                    marker.selected = selected;
                    // index is used as the marker's position in allUsers. It must match that
                    // index, or another entry is changed or the call throws.
                    UserSearchAdapter.this.allUsers.get(marker.index).selected = selected;
                    // Count and box follow the new state, one step per click.
                    if(selected){
                        checkBox.setVisibility(View.VISIBLE);
                        UserSearchAdapter.this.checkedCount++;
                    } else {
                        checkBox.setVisibility(View.INVISIBLE);
                        checkedCount--;
                    }
                    // Unchecks and uncounts the previously clicked user when it is another one, and
                    // hides its check box unless this row is now drawn in it
                    if(!multipleSelection && UserSearchAdapter.this.selectedUser!=null && selectedUser!=marker){
                        // Decremented only if the earlier marker is still selected, so one the
                        // user already unchecked is not subtracted again.
                        if(selectedUser.selected) checkedCount--;
                        UserSearchAdapter.this.allUsers.get(UserSearchAdapter.this.selectedUser.index).selected = false;
                        UserSearchAdapter.this.selectedUser.selected = false;
                        if(selectedCheckBox!=checkBox) UserSearchAdapter.this.selectedCheckBox.setVisibility(View.INVISIBLE);
                    }
                    // Recorded even when this click unselected the marker; the selected check
                    // above keeps the count right on the next click.
                    UserSearchAdapter.this.selectedUser = marker;
                    UserSearchAdapter.this.selectedCheckBox = checkBox;
                    // In multiple selection each click can change whether all rows are checked, so
                    // the search screen's icon is refreshed.
                    if(multipleSelection){
                        if(context.getClass()== UserSearch.class) {
                            ((UserSearch)context).updateSelectAllIcon();
                        }
                    }

                }
            });
        }
        return convertView;
    }

    // Rebuilds the displayed list from the users matching the search, optionally setting their checked state
    public void filterUsers(String search, boolean selectAll, boolean isChecked) {
        // The count restarts at zero and covers only rows that pass the filter, so selected users
        // hidden by the search are left out.
        checkedCount = 0;
        // The query is lowercased with the default locale, e.g. "Ann" becomes "ann"; an empty
        // query keeps every user.
        String lowQuery = search.toLowerCase(Locale.getDefault());
        this.displayedUsers.clear();
        Iterator it = this.allUsers.iterator();
        while (it.hasNext()) {
            Marker user = (Marker) it.next();
            if (lowQuery.length() == 0 || StringUtils.containsQuery(user.login, lowQuery) || StringUtils.containsQuery(user.name, lowQuery)) {
                // With selectAll, each matching user takes isChecked before it is counted; users
                // that do not match keep their state.
                if(selectAll){
                    user.selected = isChecked;
                }
                this.displayedUsers.add(user);
                if (user.selected) {
                    checkedCount++;
                }
            }
        }
        // Makes the list redraw from the rebuilt displayedUsers.
        this.notifyDataSetChanged();
    }
}
