package app.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {
    public String name;
    public String subject;
    public String body;
    public String sender;
    public Bitmap thumbnail;
    public int width; public int height;
    /**
     * size is a boxed Long. writeLong unboxes it, so a null size throws on write. Both
     * constructors set it to 0.
     */
    public Long size;
    public boolean checked;
    public int flags;

    public Attachment(String name) {
        this.name = name;
        this.checked = false;
        this.flags = 0;
        this.size = new Long(0);
    }

    public Attachment(String name, int flags) {
        this.name = name;
        this.checked = false;
        this.flags = flags;
        this.size = new Long(0);
    }

    public Attachment(Parcel in) {
        name = in.readString();
        subject = in.readString();
        // Sender is read before body, mirroring the write order. Swapping either side alone would
        // exchange their values.
        sender = in.readString();
        body = in.readString();
        // A null loader means the framework default, which resolves Bitmap.
        thumbnail = in.readParcelable(null);
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        checked = in.readByte() != 0;
        flags = in.readInt();


    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parameter flags hides the field, so the field is written through this.flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(subject);
        dest.writeString(sender);
        dest.writeString(body);
        dest.writeParcelable(thumbnail, flags);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeInt(this.flags);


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
