/*
 * Pairs a name and a label with an active flag and a count, and carries all four across an Android
 * Parcel, with CREATOR rebuilding instances through the Parcel constructor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TitleCounter implements Parcelable {
    public String name;
    public String label;
    public boolean active;
    public int count;

    public TitleCounter(String name, String label, int count) {
        this.name = name;
        this.label = label;
        this.active = false;
        this.count = count;
    }

    /**
     * Reads name, label, the active byte and count in exactly the order writeToParcel writes them,
     * so the two sides change together.
     */
    public TitleCounter(Parcel in) {
        name = in.readString();
        label = in.readString();
        active = in.readByte() != 0;
        count = in.readInt();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(label);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeInt(count);


    }

    public static final Creator<TitleCounter> CREATOR = new Creator<TitleCounter>() {
        @Override
        public TitleCounter createFromParcel(Parcel in) {
            return new TitleCounter(in);
        }

        @Override
        public TitleCounter[] newArray(int size) {
            return new TitleCounter[size];
        }
    };
}
