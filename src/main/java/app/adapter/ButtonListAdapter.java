/*
 * Shows a list of labelled rows built from the listview_bouton_item layout, and acts on a tap only
 * when the hosting context is exactly ListeActionActivity. The constructor copies the given
 * entries into its own list. getView builds or recycles a row and writes its label. The row's
 * click handler uses the tapped entry's count as an index to pick a company in that activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.NamedCounter;
import fr.solmetra.messenger.Activity.ListeActionActivity;
import fr.solmetra.messenger.R;

import java.util.ArrayList;

public class ButtonListAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<NamedCounter> items = null;
    public LayoutInflater inflater;
    public int textColor;
    public Drawable background;

    /**
     * The entries are copied into a new list, so later changes to the caller's list don't reach
     * this adapter. context must be an Activity, or the cast throws ClassCastException.
     */
    public ButtonListAdapter(Context context, ArrayList<NamedCounter> items) {
        this.context = context;
        Activity activity = (Activity) context;
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<NamedCounter>();
        this.items.addAll(items);
    }

    public class ButtonViewHolder {
        public TextView text;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View v = view;
        ButtonViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ButtonViewHolder();
            v = inflater.inflate(R.layout.listview_bouton_item, null);

            viewHolder.text = (TextView) v.findViewById(R.id.button_text);
            ImageView icon = (ImageView) v.findViewById(R.id.button_icon);

            // Styling is applied only to a freshly inflated row, so textColor and background must
            // be set before the list first asks for views. Rows made earlier keep their old look.
            viewHolder.text.setTextColor(textColor);
            if (background != null) viewHolder.text.setBackgroundDrawable(background);
            else viewHolder.text.setBackgroundColor(Color.TRANSPARENT);

            v.setTag(viewHolder);

        } else viewHolder = (ButtonViewHolder) v.getTag();
        viewHolder.text.setText(items.get(position).label);

        // A new listener is set on every call, so a recycled row always acts on the position it
        // now shows.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NamedCounter item = items.get(position);

                // The test is on the exact class, so a subclass of ListeActionActivity gets no
                // action on a tap.
                if (context.getClass() == ListeActionActivity.class) {
                    ListeActionActivity ctx = (ListeActionActivity) context;
                    // count is used as an index into ctx.societies: count 2 selects
                    // societies.get(2), and a value outside that list throws
                    // IndexOutOfBoundsException.
                    int entreprise = item.count;
                    ctx.companyDialog.dismiss();
                    ctx.currentSociety = ctx.societies.get(entreprise);
                    Log.e("entreprise", "" + entreprise);
                    ctx.fetchSocieties();
                }
            }
        });

        return v;
    }

}
