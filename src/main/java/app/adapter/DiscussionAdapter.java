/*
 * Shows chat events as message bubbles in a list view. The full list stays in all and the visible
 * subset in filtered, which is the list getCount, getItem and getView read. For each position,
 * getView inflates a new row and compares the event with the one just before it in filtered. That
 * comparison decides whether a date separator appears and whether the row starts a new sender run;
 * the bubble is then colored and aligned by whether the event is hidden or mine. A long click on a
 * bubble opens an options dialog when the host activity is a DiscussionView, and filter rebuilds
 * filtered from a text query and asks the list to redraw.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.solmetra.messenger.Activity.ElementView.DiscussionView;
import fr.solmetra.messenger.R;

import app.activity.BaseActivity;
import app.core.ActivityHelper;
import app.core.QustomDialogBuilder;
import app.listeners.view.CopyMessageClickListener;
import app.listeners.view.DismissDialogClickListener;
import app.listeners.view.DiscussionDismissListener;
import app.listeners.view.OpenImageDownloadClickListener;
import app.listeners.view.OpenMessageDetailClickListener;
import app.model.Event;
import common.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DiscussionAdapter extends BaseAdapter {

    public String tag = DiscussionAdapter.class.getSimpleName();
    /**
     * The events currently shown. It is a separate list from all, so filter can clear and refill
     * it without changing the caller's list.
     */
    public ArrayList<Event> filtered = null;
    /**
     * The caller's list, kept by reference. filter reads it but never changes it, and restarts
     * from it whenever a query cannot just narrow filtered.
     */
    public ArrayList<Event> all = null;
    /**
     * Colors are hex strings parsed with Color.parseColor each time a row is drawn. They come in
     * text and bubble pairs for own, other, hidden and date-separator bubbles.
     */
    public String defaultTextColor = "#000000";
    public String selfTextColor = "#ffffff";
    public String sameUserTextColor = "#ffffff";
    public String dateColor = "#000000";
    public String otherBubbleColor = "#f2f2f2";
    public String selfBubbleColor = "#008af9";
    public String sameUserBubbleColor = "#aaaaaa";
    public String dateBubbleColor = "#cccccc";
    /**
     * Length and lowercased text of the previous filter query. The next call uses them to decide
     * whether it may search only the current results.
     */
    public int lastFilterLength = 0;
    public String lastFilterText = "";
    /**
     * Set by each getView call to the event just before the drawn one in filtered, or null at
     * position 0. It is only meaningful during that one call.
     */
    public Event previousMessage;

    public LayoutInflater inflater;
    public Context context;
    public BaseActivity activity;


    /**
     * context must be a BaseActivity, or the cast below throws ClassCastException. filtered starts
     * as a copy of data, so both lists show every event until the first filter.
     */
    public DiscussionAdapter(Context context,ArrayList<Event> data) {
        this.context = context;
        activity = (BaseActivity) context;
        inflater = LayoutInflater.from(context);

        this.all = data;
        this.filtered = new ArrayList<>();
        this.filtered.addAll(data);
    }


    /**
     *
     * (non-Javadoc)
     * @see Adapter#getCount()
     *
     */
    @Override
    public int getCount() {
        // Counts filtered rather than all, so after a search the list has only the matching rows.
        return filtered.size();
    }

    @Override
    public Object getItem(int position) {
        return this.filtered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in filtered, so it changes whenever the filter changes.
        return position;
    }


    /**
     * convertView is ignored and a new row is inflated on every call, so no visibility, margin or
     * listener from a recycled row carries over.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final Event event = filtered.get(position);

        // The date separator shows only where the date label changes. For labels "A", "A", "B" at
        // positions 0, 1 and 2, rows 0 and 2 show it and row 1 does not. Row 0 always shows it.
        if(position>0){

            previousMessage = filtered.get(position -1);

            if(event.dateLabel.equals(previousMessage.dateLabel)){
                event.showDate = false;
            }else {
                event.showDate = true;
            }
        }else {
            previousMessage = null;
            event.showDate = true;
        }

        // Built anew for each row, so it captures this row's event. The same listener is attached
        // to the image and to the text views further down.
        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // An exact class comparison, so an activity of any other class, a subclass
                // included, gets no dialog and the long click is still consumed.
                if(activity.getClass() == DiscussionView.class){
                    DiscussionView discussionView = (DiscussionView) activity;
                    // The flag blocks a second dialog while it is set, such as on a repeated long
                    // click.
                    if(!discussionView.optionsDialogShown){
                        discussionView.optionsDialogShown = true;

                        QustomDialogBuilder builder = new QustomDialogBuilder(discussionView);

                        builder.setTitleText(R.string.title_option);

                        int color = discussionView.app.accentColor;
                        builder.iconView.setCircleBackgroundColor(color);

                        builder.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
                        builder.hideTitleDivider();



                        builder.messageView.setTextColor(Color.parseColor("#000000"));

                        builder.hideContent();


                        builder.setIconFromResource(R.drawable.ic_edit_white_48dp);

                        // The option buttons are inflated without a parent and added into the
                        // builder's customPanel before create is called.
                        View root = View.inflate(discussionView,R.layout.dialog_option,null);

                        LinearLayout windowLayout = (LinearLayout) root.findViewById(R.id.root_button_layout);
                        LinearLayout detailLayout = (LinearLayout) windowLayout.findViewById(R.id.button_detail_layout);
                        TextView detailTextView = (TextView) windowLayout.findViewById(R.id.button_detail_text);
                        LinearLayout copyLayout = (LinearLayout) windowLayout.findViewById(R.id.button_copier_layout);
                        TextView copyTextView = (TextView) windowLayout.findViewById(R.id.button_copier_text);
                        LinearLayout saveLayout = (LinearLayout) windowLayout.findViewById(R.id.button_image_layout);
                        TextView saveTextView = (TextView) windowLayout.findViewById(R.id.button_image_text);

                        detailLayout.setBackgroundColor(discussionView.app.accentColor);
                        detailTextView.setTextColor(Color.WHITE);

                        copyLayout.setBackgroundColor(discussionView.app.accentColor);
                        copyTextView.setTextColor(Color.WHITE);

                        // The save button appears only when the event has an image MD5 (imageMd5).
                        if(event.imageMd5 != null){
                            saveLayout.setBackgroundColor(discussionView.app.accentColor);
                            saveTextView.setTextColor(Color.WHITE);
                        }else {
                            saveLayout.setVisibility(View.GONE);
                        }

                        // Each button's listener gets this row's event. The save listener is
                        // attached even when its layout is gone.
                        detailLayout.setOnClickListener(new OpenMessageDetailClickListener(discussionView,event));
                        copyLayout.setOnClickListener(new CopyMessageClickListener(discussionView,event));
                        saveLayout.setOnClickListener(new OpenImageDownloadClickListener(discussionView,event));

                        windowLayout.findViewById(R.id.button_cancel).setBackgroundColor(discussionView.app.accentColor);
                        ((TextView)windowLayout.findViewById(R.id.button_cancel_text)).setTextColor(Color.WHITE);
                        windowLayout.findViewById(R.id.button_cancel).setOnClickListener(new DismissDialogClickListener(discussionView));

                        FrameLayout layout = (FrameLayout) builder.root.findViewById(R.id.customPanel);
                        layout.addView(root);

                        discussionView.optionsDialog = builder.create();
                        discussionView.optionsDialog.show();
                        // The dismiss listener is attached after show, on the dialog stored in the
                        // activity.
                        discussionView.optionsDialog.setOnDismissListener(new DiscussionDismissListener(discussionView));
                    }
                }

                // Returning true marks the long click as handled whether or not a dialog opened.
                return true;
            }
        };

        View discussionView;
        // This is the default tail-less bubble. It is used for hidden events and for follow-up
        // messages from the same sender.
        int background = R.drawable.bulle_me_2_same_user;

        discussionView = inflater.inflate(R.layout.listview_discussion_item, null);

        TextView titleView = (TextView) discussionView.findViewById(R.id.groupe_discussion_titre);
        TextView urlView = (TextView) discussionView.findViewById(R.id.groupe_discussion_info);
        TextView timeView = (TextView) discussionView.findViewById(R.id.groupe_discussion_heure);
        LinearLayout bubbleLayout = (LinearLayout) discussionView.findViewById(R.id.button_groupe_discussion_layout);
        LinearLayout rootLayout = (LinearLayout) discussionView.findViewById(R.id.groupe_discussion_root_layout);
        TextView dateView = (TextView) discussionView.findViewById(R.id.groupe_discussion_date);
        ImageButton imageButton = (ImageButton) discussionView.findViewById(R.id.groupe_discussion_image);




        // Only the visible case is set. Because each row is freshly inflated, a row without a
        // separator keeps the date view as the layout defines it.
        if(event.showDate){

            dateView.setText(event.dateLabel);
            dateView.setTextColor(Color.parseColor(dateColor));
            dateView.setVisibility(View.VISIBLE);
            // The separator reuses the tail-less bubble drawable, tinted with dateBubbleColor.
            dateView.setBackground(activity.app.getColoredDrawable(R.drawable.bulle_me_2_same_user,dateBubbleColor));
        }


        // Only events with a bitmap show the image button. Its long-click listener is attached
        // even for hidden events, unlike the text views at the end.
        if(event.image != null){
            imageButton.setImageBitmap(event.image);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setOnLongClickListener(onLongClickListener);

        }



        // These params belong to the bubble inside the freshly inflated row. The margins are
        // changed in place below and written back before the method returns.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bubbleLayout.getLayoutParams();

        if(!event.hidden){

            // The title and the tailed bubble appear only on the first message of a run from the
            // same sender. Follow-ups get plain margins of 10 px on both sides.
            if(previousMessage == null || !event.sender.equals(previousMessage.sender)){
                titleView.setText(event.sender);

                if(!event.mine){
                    background = R.drawable.bulle_other_2;
                    // The margin goes on the side away from the bubble's alignment. Other bubbles
                    // align to start, and own bubbles (mine) align to end.
                    params.rightMargin = 10;
                }else {
                    background = R.drawable.bulle_me_2;
                    params.leftMargin = 10;
                }
            }else {
                titleView.setVisibility(View.GONE);
                params.rightMargin = 10;
                params.leftMargin = 10;
            }


            String textColor;

            if(event.mine){
                bubbleLayout.setBackground(activity.app.getColoredDrawable(background,selfBubbleColor));

                titleView.setTextColor(Color.parseColor(selfTextColor));
                urlView.setTextColor(Color.parseColor(selfTextColor));

                textColor = selfTextColor;

            }else {
                bubbleLayout.setBackground(activity.app.getColoredDrawable(background,otherBubbleColor));

                titleView.setTextColor(Color.parseColor(defaultTextColor));
                urlView.setTextColor(Color.parseColor(defaultTextColor));

                textColor = defaultTextColor;
            }

            timeView.setTextColor(Color.parseColor(textColor));

        }else {

            // Hidden events drop the title, keep the tail-less bubble tinted with
            // sameUserBubbleColor, get 10 px on both sides, and are centered below.
            titleView.setVisibility(View.GONE);
            bubbleLayout.setBackground(activity.app.getColoredDrawable(background,sameUserBubbleColor));
            urlView.setTextColor(Color.parseColor(sameUserTextColor));
            timeView.setTextColor(Color.parseColor(sameUserTextColor));
            params.rightMargin = 10;
            params.leftMargin = 10;

        }



        params.setMargins(params.leftMargin,params.topMargin,params.rightMargin,params.bottomMargin);

        // Setting the params back on the view applies the changed margins to the bubble.
        bubbleLayout.setLayoutParams(params);

        if(event.hidden){
            rootLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        }else {
            // Own messages line up at the end and others at the start. This matches the side
            // chosen for the 10 px margin above.
            rootLayout.setGravity(event.mine?Gravity.END|Gravity.CENTER_VERTICAL:Gravity.START|Gravity.CENTER_VERTICAL);
        }


        urlView.setText(event.text);


        // Only hour and minute are shown, followed by fixed text; a timestamp at 14:05 reads
        // "14:05 (GMT)". A new formatter is built for each row.
        timeView.setText(new SimpleDateFormat("HH:mm").format(event.timestamp)+" (GMT)");



        // Hidden events get no long-click on their text, so only their image, if any, can open the
        // options dialog.
        if(!event.hidden){
            bubbleLayout.setOnLongClickListener(onLongClickListener);
            titleView.setOnLongClickListener(onLongClickListener);
            urlView.setOnLongClickListener(onLongClickListener);
            timeView.setOnLongClickListener(onLongClickListener);
        }

        return discussionView;
    }

    /**
     * If the query is longer than the last one and holds it, the search runs within the current
     * results, for example "ab" after "a" searches only the hits for "a". Otherwise it restarts
     * from all.
     */
    public void filter(String text){

        // A null query throws here. The length is taken from the query as passed in.
        int textlength = text.length();
        text = text.toLowerCase(Locale.getDefault());

        ArrayList<Event> datas = null;

        // A longer query that holds the previous one only narrows the current results
        if(textlength > lastFilterLength && text.contains(lastFilterText)){
            // A copy is needed because filtered is cleared below before the loop reads datas;
            // without it, the loop would read an empty list and find nothing.
            datas = new ArrayList<>(filtered);
        }else {
            // all is only read, so it is used directly.
            datas = all;
        }



        filtered.clear();
        // An empty query always restores every event, because a length of 0 is never greater than
        // the last length, so datas is all here.
        if (textlength == 0) {
            filtered.addAll(datas);
        } else {
            for (final Event event : datas) {
                // Matching is done on text against the lowercased query.
                if (StringUtils.containsQuery(event.text,text))
                {
                    filtered.add(event);
                }
            }
        }


        // For example, "Ab" followed by "abc" narrows the search, since 3 > 2 and "abc" contains
        // "ab". "abc" followed by "ax" restarts from all.
        lastFilterLength = textlength;
        lastFilterText = text;
        // Makes the list call getCount and getView again over the new filtered.
        notifyDataSetChanged();
    }

}
