/*
 * Backs a ListView of Notification2 rows with a search filter. The constructor keeps the caller's
 * list as `all` and copies its entries into `displayed`. Every adapter query and getView read only
 * `displayed`, so filter is the one place that changes what is shown, and it ends with
 * notifyDataSetChanged to redraw. filter also records its query in lastLength and lastText, which
 * its next call reads to choose between narrowing the current result and rescanning `all`. getView
 * fills a recycled row from one notification, picking buttons, icons and title weight from its
 * answer, safetyCheck, gpsFlag, readStatus and attachment strings.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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

public class NotificationAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Rows currently shown, in the order of the list they were taken from; positions passed to
     * getItem, getItemViewType and getView index this list.
     */
    public ArrayList<Notification2> displayed = null;
    /**
     * The constructor's list, held by reference rather than copied, so entries the caller adds
     * reach the next rescan.
     */
    public ArrayList<Notification2> all = null;

    /**
     * Length and lowercased text of the previous filter call; starting at zero and empty, the
     * first non-empty query narrows the full copy already held in displayed.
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
        // A longer text that holds the previous one can only match rows already shown. The copy
        // is needed because displayed is cleared before the loop. Typing "ab" after "a" scans
        // only the "a" matches, while "cd" after "a", or going back to "a", rescans `all`.
        if (textLength > lastLength && searchText.contains(lastText)){
            baseList = new ArrayList<Notification2>(displayed);
        } else {
            baseList = all;
        }
        displayed.clear();
        // An empty query always arrives here with baseList set to `all`, since 0 is never greater
        // than lastLength, so clearing the search restores every notification.
        if (textLength == 0){
            displayed.addAll(baseList);
        } else {
            for (Notification2 notification : baseList){
                if (StringUtils.containsQuery(notification.message, searchText)){
                    displayed.add(notification);
                }
            }
        }

        // Stored after lowercasing, so the next call's contains check compares lowercase with
        // lowercase.
        lastLength = textLength;
        lastText = searchText;
        notifyDataSetChanged();
    }

    public class NotificationViewHolder{
        public TextView title;
        public TextView info;
        public TextView date;
        public ImageView icon;
        public LinearLayout responseLayout;
        public TextView ouiButton;
        public TextView nonButton;
        public ImageView deleteIcon;
        public ImageView gpsIcon;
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
        // Row types must stay within 0 to getViewTypeCount() - 1: 0 for a row with gpsFlag "1" and
        // an answer, 1 for an unanswered row with safetyCheck "1", 2 for the rest. The tests match
        // the ones getView uses for the GPS icon and the yes/no buttons.
        Notification2 notification = displayed.get(position);
        if (notification.gpsFlag.equals("1") && !notification.answer.isEmpty()) {
            return 0;
        } else if (notification.answer.isEmpty() && notification.safetyCheck.equals("1")) {
            return 1;
        } else {
            return 2;
        }
    }
    
    @Override
    public int getViewTypeCount() {
       return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        Notification2 notification = displayed.get(position);
        NotificationViewHolder holder;
        // A new row is inflated once and its child views cached in a holder stored as its tag; a
        // recycled row takes the holder back and skips the findViewById lookups.
        if (convertView == null){
            holder = new NotificationViewHolder();
            view = inflater.inflate(R.layout.listview_notification_item, null);
            holder.title = (TextView) view.findViewById(R.id.notification_titre);
            holder.info = (TextView) view.findViewById(R.id.notification_info);
            holder.date = (TextView) view.findViewById(R.id.notification_date);
            holder.icon = (ImageView) view.findViewById(R.id.button_notification_icon);
            holder.responseLayout = (LinearLayout) view.findViewById(R.id.button_notification_reponse_layout);
            holder.ouiButton = (TextView) view.findViewById(R.id.button_notification_oui);
            holder.nonButton = (TextView) view.findViewById(R.id.button_notification_non);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.button_delete_icon);
            holder.gpsIcon = (ImageView) view.findViewById(R.id.button_gps_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (NotificationViewHolder) view.getTag();
        }
        // The title is the text before the first line break, so "Alert\nMeet at gate" shows
        // "Alert"; a message without a break is used whole.
        String[] notificationTitleAndSubtitle = notification.message.split("\n");
        holder.title.setText(notificationTitleAndSubtitle[0]);
        String info = notification.sender;
        // Hidden first because the row may be recycled from another notification; the branches
        // below only turn on what this one needs.
        holder.responseLayout.setVisibility(View.GONE);
        holder.ouiButton.setVisibility(View.GONE);
        holder.nonButton.setVisibility(View.GONE);
        holder.deleteIcon.setVisibility(View.GONE);
        if(notification.gpsFlag.equals("1") && !notification.answer.isEmpty()) {
            holder.gpsIcon.setVisibility(View.VISIBLE);
        }
        if(notification.answer.isEmpty() && notification.safetyCheck.equals("1")) {    // pas encore de réponse : boutons oui / non
            holder.ouiButton.setVisibility(View.VISIBLE);
            holder.nonButton.setVisibility(View.VISIBLE);
        } else {
            // In this branch a safetyCheck of "1" means the answer is not empty, so the info
            // becomes the sender and the answer joined by " - " through StringUtils.newBuilder;
            // other rows keep the sender alone.
            if (notification.safetyCheck.equals("1")) {       // ajoute la réponse à l'info
                info = StringUtils.newBuilder(info, " - ").append(notification.answer).toString();
            }
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }
        holder.info.setText(info);
        // The date is split on single spaces and needs at least three parts: "A B C" shows "A" on
        // the first line and "B C" on the second, later parts are dropped, and fewer parts throw
        // ArrayIndexOutOfBoundsException.
        String[] dateItem = notification.date.split(" ");
        String date = dateItem[0]+"\n"+dateItem[1]+" "+dateItem[2];
        holder.date.setText(date);

        // Both weights are set explicitly, so a recycled row never keeps the bold title of the
        // notification it showed before.
        if (notification.readStatus.equals("0")){
            holder.title.setTypeface(null, Typeface.BOLD);
        } else {
            holder.title.setTypeface(null, Typeface.NORMAL);
        }

        // A safety check gets its own icon first; otherwise the icon follows readStatus "1" or "0"
        // and whether attachment is empty, and a readStatus that is neither leaves the icon the
        // row already had.
        if (notification.safetyCheck.equals("1")){    //safety check, image spécifique
            holder.icon.setImageResource(R.drawable.safety_check_notification);
        } else if(notification.readStatus.equals("1") && notification.attachment.isEmpty()){///lu sans pj
            holder.icon.setImageResource(R.drawable.lu);
        } else if(notification.readStatus.equals("0") && notification.attachment.isEmpty()){ //non lu sans pj
            holder.icon.setImageResource(R.drawable.non_lu);
        } else if(notification.readStatus.equals("1") && !notification.attachment.isEmpty()){ //lu avec pj
            holder.icon.setImageResource(R.drawable.lu_avec_pj);
        } else if(notification.readStatus.equals("0") && !notification.attachment.isEmpty()){  //non lu avec pj
            holder.icon.setImageResource(R.drawable.non_lu_avec_pj);
        }
        return view;
    }

    /*
     * @param ctx : context
     * @param notifications : liste de notifications à afficher
     * */
    public NotificationAdapter(Context ctx, ArrayList<Notification2> notifications){
        // ctx must be an Activity, because the cast below throws ClassCastException for any other
        // Context.
        this.context = ctx;
        Activity activity = (Activity) ctx;
        this.inflater = LayoutInflater.from(ctx);
        all = notifications;
        displayed = new ArrayList<Notification2>();
        displayed.addAll(all);
    }
}
