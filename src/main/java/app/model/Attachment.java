/*
 * Holds one list entry's id, name, last-message text and date, thumbnail, read and user counts,
 * timestamp, selection flag and position, and carries all of them across an Android Parcel. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds single instances and arrays through that constructor.
 */
package app.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {
    public String id;
    public String lastMessageDate;
    public String name;
    public String lastMessage;
    public Bitmap thumbnail;
    public int lastMessageRead; public int userCount;
    /**
     * timestamp is a boxed Long. writeLong unboxes it, so a null timestamp throws on write. Both
     * constructors set it to 0.
     */
    public Long timestamp;
    public boolean checked;
    public int index;

    /**
     * Starts unchecked at index 0 with a zero timestamp; every other field stays null or 0 until
     * assigned.
     */
    public Attachment(String id) {
        this.id = id;
        this.checked = false;
        this.index = 0;
        this.timestamp = new Long(0);
    }

    public Attachment(String id, int index) {
        this.id = id;
        this.checked = false;
        this.index = index;
        this.timestamp = new Long(0);
    }

    public Attachment(Parcel in) {
        id = in.readString();
        lastMessageDate = in.readString();
        // lastMessage is read before name, mirroring the write order. Swapping either side alone would
        // exchange their values.
        lastMessage = in.readString();
        name = in.readString();
        // The thumbnail is nested as a Parcelable, so a null thumbnail is written and read back as
        // null.
        thumbnail = in.readParcelable(null);
        timestamp = in.readLong();
        lastMessageRead = in.readInt();
        userCount = in.readInt();
        checked = in.readByte() != 0;
        index = in.readInt();


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(lastMessageDate);
        dest.writeString(lastMessage);
        dest.writeString(name);
        dest.writeParcelable(thumbnail, flags);
        dest.writeLong(timestamp);
        dest.writeInt(lastMessageRead);
        dest.writeInt(userCount);
        // checked travels as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeInt(this.index);


    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
