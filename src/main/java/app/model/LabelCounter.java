/*
 * Pairs a name and a label with an active flag and a count, and carries all four across an Android
 * Parcel; CREATOR rebuilds instances through the Parcel constructor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LabelCounter implements Parcelable {
    public String name;
    public String label;
    public boolean active;
    public int count;

    public LabelCounter(String name, String label, int count) {
        this.name = name;
        this.label = label;
        this.active = false;
        this.count = count;
    }

    /**
     * Field order here must match writeToParcel exactly: name, label, the active byte, then count;
     * any nonzero byte reads as active.
     */
    public LabelCounter(Parcel in) {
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

    public static final Creator<LabelCounter> CREATOR = new Creator<LabelCounter>() {
        @Override
        public LabelCounter createFromParcel(Parcel in) {
            return new LabelCounter(in);
        }

        @Override
        public LabelCounter[] newArray(int size) {
            return new LabelCounter[size];
        }
    };
}
