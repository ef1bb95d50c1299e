/*
 * Lists placemark recipients read-only, showing each address and, for "MessageLu" entries, the
 * read time in parentheses. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.solmetra.messenger.R;

import app.model.Placemark;
import common.util.StringUtils;

import java.util.ArrayList;

public class RecipientAdapter extends BaseAdapter {

    public ArrayList<Placemark> recipients = null;

    public LayoutInflater inflater;
    public Context context;


    /**
     * The cast makes a context that is not an Activity throw ClassCastException. data is kept by
     * reference, so later changes to it show on the next redraw.
     */
    public RecipientAdapter(Context context,ArrayList<Placemark> data) {
        this.context = context;
        Activity activity = (Activity) context;
        inflater = LayoutInflater.from(context);

        this.recipients = data;


    }


    /**
     *
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     *
     */
    @Override
    public int getCount() {
        return recipients.size();
    }

    @Override
    public Object getItem(int position) {
        return this.recipients.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position in recipients.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RecipientAdapter.ViewHolder holder = null;


        // Only a new row inflates the layout and looks up its views. A recycled row reuses those
        // views through its tag.
        if (convertView == null) {
            holder = new RecipientAdapter.ViewHolder();

            // Inflate the layout
            convertView = inflater.inflate(R.layout.listview_message_detail_destinataire_item, null);

            // Locate the views of the row
            holder.nameView = (TextView) convertView.findViewById(R.id.item_message_destinataire);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_message_heure_lu);
            convertView.setTag(holder);


        } else {
            holder = (RecipientAdapter.ViewHolder) convertView.getTag();
        }

        Placemark recipient = recipients.get(position);

        holder.nameView.setText(recipient.address);

        // extra must be non-null. Only "MessageLu" rows get the read time, for example readTime
        // "10:32" shows as "(10:32)".
        if(recipient.extra.equals("MessageLu")){
            holder.timeView.setText(StringUtils.newBuilder("(").append(recipient.readTime).append(")").toString());
        }


        return convertView;
    }


    /**
     * The two text views of one row, looked up once and kept as that row's tag.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView timeView;
    }

}
