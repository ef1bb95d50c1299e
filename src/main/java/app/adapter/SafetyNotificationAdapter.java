/*
 * Backs a ListView of Notification2 rows, separating notifications whose type is "SafetyCheck"
 * from all others. The caller's list is kept as `all` and copied into `displayed`, which alone
 * feeds getCount, getItem and getView. filter rebuilds `displayed` from either a copy of itself or
 * `all`, using lastLength and lastText from its previous call, then asks the list to redraw. Each
 * row shows the first line of the message as its title and the details field as its info, with the
 * delete icon shown and the response area hidden on every draw.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Notification2;
import common.util.StringUtils;
import fr.solmetra.messenger.R;

import java.util.ArrayList;
import java.util.Locale;

public class SafetyNotificationAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<Notification2> displayed = null;
    public ArrayList<Notification2> all = null;

    /**
     * Query state left by the previous filter call; starting at zero and empty, the first
     * non-empty query narrows the full copy already in displayed.
     */
    public int lastLength = 0;
    public String lastText = "";

    /* Filtre pour la liste des notifications :
     * @param searchText : texte à chercher
     * */
    public void filter(String searchText){
        int textLength = searchText.length();
        searchText = searchText.toLowerCase(Locale.getDefault());
        ArrayList<Notification2> baseList;
        // The current result is narrowed only when the new text is longer and holds the previous
        // one. The copy is needed because displayed is cleared before iterating. Any other text
        // rescans `all`.
        if (textLength > lastLength && searchText.contains(lastText)){
            baseList = new ArrayList<Notification2>(displayed);
        } else {
            baseList = all;
        }
        displayed.clear();
        // An empty query always lands here with baseList set to `all`, since a length of 0 cannot
        // exceed lastLength, so clearing the search shows every row again.
        if (textLength == 0){
            displayed.addAll(baseList);
        } else {
            for (Notification2 notification : baseList){
                if (StringUtils.containsQuery(notification.message, searchText)){
                    displayed.add(notification);
                }
            }
        }

        // Stored lowercased, the same form the next call passes to contains.
        lastLength = textLength;
        lastText = searchText;
        notifyDataSetChanged();
    }

    public class SafetyNotificationViewHolder{
        public TextView title;
        public TextView info;
        public ImageView icon;
        public LinearLayout responseLayout;
        public ImageView deleteIcon;
        public ImageView graphIcon;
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
        // Two view types, 0 for "SafetyCheck" and 1 for anything else, matching the branch getView
        // uses for its icons and staying below getViewTypeCount().
        Notification2 notification = displayed.get(position);
        if (notification.type.equals("SafetyCheck")){
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SafetyNotificationViewHolder holder;
        // The holder caches the child lookups on the row's tag, so recycled rows skip
        // findViewById.
        if (convertView == null){
            holder = new SafetyNotificationViewHolder();
            view = inflater.inflate(R.layout.listview_notification_item, null);
            holder.title = (TextView) view.findViewById(R.id.notification_titre);
            holder.info = (TextView) view.findViewById(R.id.notification_info);
            holder.icon = (ImageView) view.findViewById(R.id.button_notification_icon);
            holder.graphIcon = (ImageView) view.findViewById(R.id.button_graph_icon);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.button_delete_icon);
            holder.responseLayout = (LinearLayout) view.findViewById(R.id.button_notification_reponse_layout);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SafetyNotificationViewHolder) view.getTag();
        }

        Notification2 notification = displayed.get(position);
        // Title is the text before the first line break; a message without one is used whole.
        String[] notificationTitleAndSubtitle = notification.message.split("\n");
        holder.title.setText(notificationTitleAndSubtitle[0]);
        holder.info.setText(displayed.get(position).details);

        // Only SafetyCheck rows set graphIcon visible; the other branch changes just the main icon
        // image.
        if (notification.type.equals("SafetyCheck")){
            holder.icon.setImageResource(R.drawable.safety_check_notification);
            holder.graphIcon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setImageResource(R.drawable.non_lu);
        }
        // Applied on every draw whatever the type, so a recycled row always shows the delete icon
        // and never the response layout.
        holder.deleteIcon.setVisibility(View.VISIBLE);
        holder.responseLayout.setVisibility(View.GONE);
        return view;
    }

    /*
     * @param ctx : context
     * @param notifications : liste de notifications à afficher
     * */
    public SafetyNotificationAdapter(Context ctx, ArrayList<Notification2> notifications){
        this.context = ctx;
        // The cast requires ctx to be an Activity and throws ClassCastException for any other
        // Context.
        Activity activity = (Activity) ctx;
        this.inflater = LayoutInflater.from(ctx);
        all = notifications;
        displayed = new ArrayList<Notification2>();
        displayed.addAll(all);
    }
}
