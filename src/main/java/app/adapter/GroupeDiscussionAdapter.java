/*
 * Shows discussion groups as rows with an icon, a title, a last-message line and a time, drawn
 * from the Attachment entries in filteredItems. getView fills each row from its entry, using bold
 * when lastMessageRead is 0. A tap opens DiscussionView for that entry when the context is exactly
 * GroupesDeDiscussionsActivity. allItems holds the caller's list itself, and filteredItems starts
 * as a new list of the same entries.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Attachment;
import fr.solmetra.messenger.Activity.ElementView.DiscussionView;
import fr.solmetra.messenger.Activity.GroupesDeDiscussionsActivity;
import fr.solmetra.messenger.R;

import java.util.ArrayList;

public class GroupeDiscussionAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<Attachment> allItems = null;
    public ArrayList<Attachment> filteredItems = null;
    public int lastFilterLength = 0;

    public GroupeDiscussionAdapter(Context context, ArrayList<Attachment> groupes) {
        this.context = context;
        // context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        inflater = LayoutInflater.from(context);
        allItems = groupes;
        filteredItems = new ArrayList<>();
        filteredItems.addAll(groupes);
    }

    public class GroupeViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView info;
        public TextView time;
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
        GroupeViewHolder viewHolder;

        if (view == null) {
            viewHolder = new GroupeViewHolder();
            v = inflater.inflate(R.layout.listview_groupe_discussion_item, null);
            viewHolder.title = (TextView) v.findViewById(R.id.groupe_discussion_titre);
            viewHolder.info = (TextView) v.findViewById(R.id.groupe_discussion_info);
            viewHolder.time = (TextView) v.findViewById(R.id.groupe_discussion_heure);
            viewHolder.icon = (ImageView) v.findViewById(R.id.button_groupe_discussion_icon);
            v.setTag(viewHolder);

        } else viewHolder = (GroupeViewHolder) v.getTag();
        Attachment item = filteredItems.get(position);
        viewHolder.title.setText(item.name);

        // lastMessageRead 0 puts the title and the info line in bold. Any other value sets them to
        // normal weight.
        viewHolder.title.setTypeface(null, item.lastMessageRead == 0 ? Typeface.BOLD : Typeface.NORMAL);
        viewHolder.info.setTypeface(null, item.lastMessageRead == 0 ? Typeface.BOLD : Typeface.NORMAL);
        viewHolder.info.setText(item.lastMessage);
        // Each space in lastMessageDate becomes a line break, so "a b" shows as two lines. A null
        // lastMessageDate throws NullPointerException.
        viewHolder.time.setText(item.lastMessageDate.replace(" ", "\n"));

        Bitmap photo = item.thumbnail;
        // Both branches set the image, so a recycled row never keeps the bitmap of the group it
        // showed before. A null thumbnail shows the google_groups drawable.
        if (photo == null) viewHolder.icon.setImageResource(R.drawable.google_groups);
        else viewHolder.icon.setImageBitmap(photo);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("ListViewUserAdapter", "onClick");
                // The position is fixed when the listener is made, but each getView call sets a
                // fresh listener, so a recycled row opens the group at its current position.
                Attachment groupe = filteredItems.get(position);
                if (context.getClass() == GroupesDeDiscussionsActivity.class) {
                    GroupesDeDiscussionsActivity g = (GroupesDeDiscussionsActivity) context;
                    Intent intent = new Intent(g, DiscussionView.class);
                    // The entry travels under the key "Groupe", and request code 1 makes the
                    // result come back to this activity's onActivityResult with requestCode 1.
                    intent.putExtra("Groupe", groupe);
                    g.startActivityForResult(intent, 1);
                }
            }
        });

        return v;
    }

}
