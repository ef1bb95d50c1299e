/*
 * Describes a map marker with ids, login, name, date-time text, gender, position index, selection
 * flag and coordinates, and carries all of them across an Android Parcel. setCoordinates fills
 * latitude and longitude from one text; CREATOR rebuilds instances through the Parcel constructor,
 * which mirrors the field order of writeToParcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * gender defaults to 5, and id and commonId to 0.
 */
public class Marker implements Parcelable {
    public int id = 0;
    public int commonId = 0;
    public String login = "";
    public String name = "";
    public String dateTime = "";
    public String coordinatesText;
    public float latitude;
    public float longitude;
    public int index;
    public int gender = 5;
    public boolean selected;

    public Marker(int id, int gender, String dateTime, String name, int index) {
        this.id = id;
        this.gender = gender;
        this.name = name;
        this.dateTime = dateTime;
        this.selected = false;
        this.index = index;
    }

    /**
     * Leaves id and commonId at 0, gender at 5, login and dateTime empty, and coordinatesText
     * null.
     */
    public Marker(String name, int index) {
        this.name = name;
        this.selected = false;
        this.index = index;
    }

    // Expects "latitude,longitude"
    public void setCoordinates(String text){
        // Example: "48.85,2.35" gives latitude 48.85 and longitude 2.35. Text without a comma
        // throws ArrayIndexOutOfBoundsException and a non-numeric part throws
        // NumberFormatException, both before coordinatesText is set.
        String [] splits = text.split(",");
        this.latitude = Float.parseFloat(splits[0]);
        this.longitude = Float.parseFloat(splits[1]);
        this.coordinatesText = text;
    }

    public Marker(Parcel in) {
        id = in.readInt();
        commonId = in.readInt();
        login = in.readString();
        name = in.readString();
        selected = in.readByte() != 0;
        index = in.readInt();
        gender = in.readInt();
        dateTime = in.readString();
        coordinatesText = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(commonId);
        dest.writeString(login);
        dest.writeString(name);
        // selected travels as one byte, and any nonzero byte reads back as true.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(index);
        dest.writeInt(gender);
        dest.writeString(dateTime);
        dest.writeString(coordinatesText);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
    }

    public static final Creator<Marker> CREATOR = new Creator<Marker>() {
        @Override
        public Marker createFromParcel(Parcel in) {
            return new Marker(in);
        }

        @Override
        public Marker[] newArray(int size) {
            return new Marker[size];
        }
    };
}
