/*
 * Holds a place entry with a title, an address, a category, a flag, a code and several text
 * fields, and carries part of them across an Android Parcel through the private constructor that
 * CREATOR calls.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Placemark implements Parcelable {
    public String title = "";
    public String address = "";
    public int category;
    public boolean flagged = false;
    public int code;
    public String sendTime = "";
    public String readTime = "";
    public String response = "";
    public String note = "";
    public String extra = "";

    /**
     * The title argument is stored in note, not in title, which stays empty; category stays 0 and
     * flagged stays false.
     */
    public Placemark(String title, String address, int code) {
        this.address = address;
        this.note = title;
        this.code = code;
    }

    /**
     * The extra argument goes into note, and the extra field stays empty.
     */
    public Placemark(String extra, String title, String address, int code) {
        this.title = title;
        this.address = address;
        this.note = extra;
        this.code = code;
    }

    /**
     * Only title, address, category, flagged and code cross a Parcel. sendTime, readTime, response, note
     * and extra come back as "".
     */
    private Placemark(Parcel in) {
        title = in.readString();
        address = in.readString();
        category = in.readInt();
        flagged = in.readByte() != 0;
        code = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the private constructor reads them; changing one side
        // alone misaligns every later field.
        dest.writeString(title);
        dest.writeString(address);
        dest.writeInt(category);
        dest.writeByte((byte) (flagged ? 1 : 0));
        dest.writeInt(code);
    }

    public static final Creator<Placemark> CREATOR = new Creator<Placemark>() {
        @Override
        public Placemark createFromParcel(Parcel in) {
            return new Placemark(in);
        }

        @Override
        public Placemark[] newArray(int size) {
            return new Placemark[size];
        }
    };
}
