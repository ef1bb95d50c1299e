/*
 * Pairs a name and a label with an active flag and a count, and carries the four fields across an
 * Android Parcel, with CREATOR rebuilding instances through the Parcel constructor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NamedCounter implements Parcelable {
    public String name;
    public String label;
    public boolean active;
    public int count;

    public NamedCounter(String name, String label, int count) {
        this.name = name;
        this.label = label;
        this.active = false;
        this.count = count;
    }

    /**
     * Reads in writeToParcel's exact order; since name and label are both strings, swapping them
     * on one side alone would go unnoticed at runtime.
     */
    public NamedCounter(Parcel in) {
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

    public static final Creator<NamedCounter> CREATOR = new Creator<NamedCounter>() {
        @Override
        public NamedCounter createFromParcel(Parcel in) {
            return new NamedCounter(in);
        }

        @Override
        public NamedCounter[] newArray(int size) {
            return new NamedCounter[size];
        }
    };
}
