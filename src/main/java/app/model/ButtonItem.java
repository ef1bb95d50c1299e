package app.model;

import android.view.View;

/**
 * Holds one button's click listener together with its label text, icon and count.
 */
public class ButtonItem {
	
	public View.OnClickListener listener;
	public String text;
	public int icon;
	public int count;

	public ButtonItem(View.OnClickListener listener, String text, int icon, int count) {
		this.listener = listener;
		this.text = text;
		this.icon = icon;
		this.count = count;
	}

}
