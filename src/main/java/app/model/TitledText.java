/*
 * Holds a title, a subtitle with an optional prefix split out of one text, a selection flag and a
 * priority, and carries them across an Android Parcel through CREATOR and the Parcel constructor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TitledText implements Parcelable  {
	public String title;
	public String prefix;
	public String subtitle;
	public boolean selected;	
	public int priority;

	// Text is "prefix - subtitle"; without a separator the prefix stays empty
	public TitledText(String title, String text, int priority){
		this.title = title;
		// Example: "A - B" gives prefix "A" and subtitle "B"; "A - B - C" gives the same and drops
		// "C"; "Hello" gives prefix "" and subtitle "Hello".
		String[] splits = text.split(" - ");
		if(splits.length < 2) {
			this.prefix = "";
			this.subtitle = splits[0];
		}
		else {
			this.prefix = splits[0];
			this.subtitle = splits[1];
		}
		this.selected = false;
		this.priority = priority;
	}

	public TitledText(Parcel in) {
		title = in.readString();
		// subtitle comes before prefix here and in writeToParcel, and both sides must keep that
		// order.
		subtitle = in.readString();
		prefix = in.readString();
		selected = in.readByte() != 0;
		priority = in.readInt();
	}

	public static final Creator<TitledText> CREATOR = new Creator<TitledText>() {
		@Override
		public TitledText createFromParcel(Parcel in) {
			return new TitledText(in);
		}

		@Override
		public TitledText[] newArray(int size) {
			return new TitledText[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(prefix);
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeInt(priority);
	}
}
