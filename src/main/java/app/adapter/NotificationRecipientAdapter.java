/*
 * Shows placemark recipients in rows that are recycled through a ViewHolder, in one of two modes
 * chosen by showDetails. In the detail mode a row is a Switch whose text holds the address and
 * times; otherwise it is a name, a time and a check-mark image. In both modes a tap writes the
 * item's flagged field and moves selectedCount by one; when notifyOnSelect is false, picking
 * another row also unselects the previous one through lastSelected. computeSelectionState turns
 * the count into none, some or all, and selectAll sets every flag at once. When notifyOnSelect is
 * true, each drawn or tapped placemark's extra is passed to the host activity if it is a
 * NotificationEnvoyerDetailRenvoiView.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;
import fr.solmetra.messenger.R;

import app.model.Placemark;
import common.util.StringUtils;

import java.util.ArrayList;

public class NotificationRecipientAdapter  extends BaseAdapter {

    /**
     * Picks the row mode each time a row is drawn. Rows already on screen change only when they
     * are drawn again.
     */
    public boolean showDetails = true;
    /**
     * Kept in step by taps and selectAll rather than counted from the flags. It only matches the
     * flags while they are changed through this adapter.
     */
    public int selectedCount = 0;
    /**
     * The last value computed by computeSelectionState.
     */
    public int selectionState = 0;
    public String tag = NotificationRecipientAdapter.class.getSimpleName();
    public ArrayList<Placemark> items = null;

    public LayoutInflater inflater;
    /**
     * The item chosen by the last tap, and in the detail mode the switch that was tapped.
     * Single-select mode uses them to clear the previous choice.
     */
    public Placemark lastSelected;
    public Context context;
    public Switch lastSwitch;
    /**
     * When true, several rows may be selected and the activity is notified. When false, a new
     * choice clears the previous one.
     */
    public boolean notifyOnSelect;




    /**
     * The cast makes a context that is not an Activity throw ClassCastException. data is kept by
     * reference, so the flagged changes land on the caller's placemarks.
     */
    public NotificationRecipientAdapter(Context context,ArrayList<Placemark> data,boolean notifyOnSelect) {
        this.context = context;
         Activity activity = (Activity) context;
        inflater = LayoutInflater.from(context);
        this.notifyOnSelect = notifyOnSelect;
        this.items = data;
    }


    /**
     * selectAll & select none
     * @param isChecked
     */

    public void selectAll(boolean isChecked){

        // Sets every item in items and makes the count equal items.size() or 0, then redraws.
        for (Placemark item : items)
            item.flagged = isChecked;

        selectedCount = isChecked ? items.size() : 0;

        notifyDataSetChanged();
    }


    /**
     *
     * (non-Javadoc)
     * @see Adapter#getCount()
     *
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;


        // A new row looks its views up once and stores them in its tag; a recycled row takes them
        // back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflate the layout
            convertView = inflater.inflate(R.layout.listview_notification_destinataire_item, null);

            // Locate the views of the row
            holder.name = (TextView) convertView.findViewById(R.id.item_nom_prenom);
            holder.time = (TextView) convertView.findViewById(R.id.item_heure);
            holder.result= (TextView) convertView.findViewById(R.id.item_resultat);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.recherche_item_checkBox);
            holder.toggle = (Switch) convertView.findViewById(R.id.recherche_item_Switch);
            holder.checkBoxLayout = convertView.findViewById(R.id.check_box_layout);
            holder.icon = (ImageView) convertView.findViewById(R.id.cedralis);

            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Placemark placemark = items.get(position);

        // category is used directly as a drawable resource id.
        holder.icon.setImageResource(placemark.category);


        if (showDetails) {
            holder.toggle.setVisibility(View.VISIBLE);
            holder.checkBoxLayout.setVisibility(View.GONE);

            StringBuilder detailStringBuilder = new StringBuilder();

            detailStringBuilder.append(placemark.address);

            // extra must be non-null. A "PushLu" row with address "A", readTime "09:12" and response
            // "09:15" reads "A - 09:12 * - 09:15". Other rows show the label followed by the
            // sendTime.
            if(placemark.extra.equals("PushLu")){

                detailStringBuilder.append(" - ").append(placemark.readTime).append(" *");

                if(!placemark.response.isEmpty()){
                    detailStringBuilder.append(" - ").append(placemark.response);
                }

            }else {
                detailStringBuilder.append(" ").append(placemark.sendTime);
            }



            holder.toggle.setText(detailStringBuilder.toString());
            // The switch is set from the model, so a recycled switch shows this item's state and
            // not its previous item's.
            holder.toggle.setChecked(placemark.flagged);

            // The listener is replaced on every bind and captures this row's position in items.
            holder.toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Placemark clickedRecipient = items.get(position);


                    Switch toggle = (Switch) view.findViewById(R.id.recherche_item_Switch);

                    // A Switch has already toggled itself by the time onClick runs, so isChecked
                    // is the new state.
                    clickedRecipient.flagged =toggle.isChecked();

                    // For example, with a count of 2, turning a switch on makes 3 and turning it
                    // off makes 1.
                    selectedCount = toggle.isChecked()?selectedCount+1:selectedCount-1;
                    Log.e(tag,StringUtils.newBuilder("elementCocher: ").append(selectedCount).toString());

                    // Single-select mode clears the previous choice of another item. Its code field
                    // is used as its position in items, so the two must match.
                    if(!notifyOnSelect)
                        if (lastSelected != null && lastSelected != clickedRecipient) {
                            // Unselect and uncount the previous item, and uncheck its switch unless
                            // this row is now drawn in it
                            if (lastSelected.flagged) selectedCount--;
                            items.get(lastSelected.code).flagged = false;
                            lastSelected.flagged = false;
                            if (lastSwitch != toggle) lastSwitch.setChecked(false);
                        }

                    // Remembered even in multi-select mode, where nothing reads them.
                    lastSelected = clickedRecipient;
                    lastSwitch = toggle;


                    if(notifyOnSelect)
                        notifyActivity(clickedRecipient);


                }
            });
        } else {
            holder.name.setText(placemark.address);
            holder.result.setText("");

            if(placemark.extra.equals("PushLu")){
                holder.time.setText(placemark.readTime+" *");
                if(!placemark.response.isEmpty()){
                    holder.result.setText(StringUtils.newBuilder("- ").append(placemark.response).toString());
                }
            }else {
                // Rows other than "PushLu" show the send time with the same marker, for example
                // "08:00 *".
                holder.time.setText(placemark.sendTime+" *");
            }

            boolean selected = placemark.flagged;

            // The check image mirrors flagged. The tap handler below reads that visibility back as
            // the current state.
            if (selected) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            else holder.checkBox.setVisibility(View.GONE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Placemark clickedRecipient = items.get(position);
                    ImageView checkBox = (ImageView) view.findViewById(R.id.recherche_item_checkBox);
                    // The new state is the opposite of what the check image shows. That image was
                    // set from flagged when the row was drawn.
                    boolean flagged =  checkBox.getVisibility() != View.VISIBLE;
                    clickedRecipient.flagged = flagged;
                    if(flagged) {
                        checkBox.setVisibility(View.VISIBLE);

                        selectedCount++;
                    }else {
                        checkBox.setVisibility(View.GONE);
                        selectedCount--;
                    }

                    // The same clearing as in the switch mode, with code again used as the index
                    // into items. Here only model data changes; no other row's image is touched.
                    if(!notifyOnSelect)
                        if (lastSelected != null && lastSelected != clickedRecipient){
                            if (lastSelected.flagged) selectedCount--;
                            items.get(lastSelected.code).flagged = false;
                            lastSelected.flagged = false;
                        }

                    lastSelected = clickedRecipient;

                    if(notifyOnSelect)
                        notifyActivity(clickedRecipient);

                }
            });

        }

        // Runs on every bind, so scrolling also notifies the activity for each placemark drawn,
        // not only for taps.
        if(notifyOnSelect){
            notifyActivity(placemark);
        }

        return convertView;
    }


    /**
     * Notify activity for user interaction in listview
     * @param placemark
     */

    public void notifyActivity(final Placemark placemark){

        // An exact class comparison: any other context, a subclass included, is not notified.
        if (context.getClass() == NotificationEnvoyerDetailRenvoiView.class) {
            final  NotificationEnvoyerDetailRenvoiView activity = ((NotificationEnvoyerDetailRenvoiView) context);
             activity.updateCheckIcon(placemark.extra);
        }
    }


    /**
     * For example, 0 of 5 selected gives 0, 3 of 5 gives 1, and 5 of 5 gives 2. A count that
     * matches neither 0 nor the size, including one above it, gives 1.
     */
    public int computeSelectionState(){

        if(selectedCount == 0){

            selectionState = 0; // none selected
        }else if(selectedCount != items.size()){

            selectionState = 1;// some selected

        }else if(selectedCount == items.size()){

            selectionState = 2;// all selected

        }

        return selectionState;
    }



    /**
     * The views of one row, looked up once and kept as that row's tag.
     */
    public class ViewHolder {

        public TextView name;
        public TextView time;
        public TextView result;
        public ImageView icon;
        public ImageView checkBox;
        public Switch toggle;
        public View checkBoxLayout;
    }


}
