/*
 * Bundles a title, a description, a level, a pinned flag and two string lists, tags and
 * categories, and carries them across an Android Parcel, with CREATOR rebuilding instances through
 * the Parcel constructor.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ListBundle implements Parcelable {
    public String title;
    public String description;
    public int level;
    public boolean pinned;
    public ArrayList<String> tags = new ArrayList<>();
    public ArrayList<String> categories = new ArrayList<>();


    /**
     * pinned starts false and both lists start empty.
     */
    public ListBundle(String title, String description, int level) {
        this.title = title;
        this.tags = new ArrayList<>();
        this.categories = new ArrayList<>();
        this.description = description;
        this.pinned = false;
        this.level = level;
    }

    /**
     * The field initializers run before this body, so readStringList fills lists that already
     * exist and are empty; the two lists must be read in the order they are written, tags first.
     */
    public ListBundle(Parcel in) {
        title = in.readString();
        description = in.readString();
        pinned = in.readByte() != 0;
        level = in.readInt();
        in.readStringList(tags);
        in.readStringList(categories);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeByte((byte) (pinned ? 1 : 0));
        dest.writeInt(level);
        dest.writeStringList(tags);
        dest.writeStringList(categories);

    }

    public static final Creator<ListBundle> CREATOR = new Creator<ListBundle>() {
        @Override
        public ListBundle createFromParcel(Parcel in) {
            return new ListBundle(in);
        }

        @Override
        public ListBundle[] newArray(int size) {
            return new ListBundle[size];
        }
    };
}
