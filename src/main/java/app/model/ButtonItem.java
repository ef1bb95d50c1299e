package app.model;

import android.view.View;

/**
 * Holds one button's click listener together with its label text and position.
 */
public class ButtonItem {
	
	public View.OnClickListener listener;
	public String text;
	public int position;
	public int index;

	public ButtonItem(View.OnClickListener listener, String text, int position, int index) {
		this.listener = listener;
		this.text = text;
		this.position = position;
		this.index = index;
	}

}
