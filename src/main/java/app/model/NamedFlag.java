/*
 * Pairs a name and a label with a visibility flag and a rank, and carries all four across an
 * Android Parcel, with CREATOR rebuilding instances through the Parcel constructor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NamedFlag implements Parcelable {
    public String name;
    public String label;
    public boolean visible;
    public int rank;

    /**
     * visible always starts false here; only rank comes from the caller.
     */
    public NamedFlag(String name, String label, int rank) {
        this.name = name;
        this.label = label;
        this.visible = false;
        this.rank = rank;
    }

    /**
     * Reads name, label, the visible byte and rank in the order writeToParcel writes them.
     */
    public NamedFlag(Parcel in) {
        name = in.readString();
        label = in.readString();
        visible = in.readByte() != 0;
        rank = in.readInt();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(label);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeInt(rank);

    }

    public static final Creator<NamedFlag> CREATOR = new Creator<NamedFlag>() {
        @Override
        public NamedFlag createFromParcel(Parcel in) {
            return new NamedFlag(in);
        }

        @Override
        public NamedFlag[] newArray(int size) {
            return new NamedFlag[size];
        }
    };
}
