package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * radius defaults to 5, and type and order to 0.
 */
public class Marker implements Parcelable {
    public int type = 0;
    public int order = 0;
    public String title = "";
    public String address = "";
    public String summary = "";
    public String coordinatesText;
    public float latitude;
    public float longitude;
    public int distance;
    public int radius = 5;
    public boolean visited;

    public Marker(int type, int order, String title, String address, int distance) {
        this.type = type;
        this.radius = order;
        this.address = address;
        this.summary = title;
        this.visited = false;
        this.distance = distance;
    }

    public Marker(String address, int distance) {
        this.address = address;
        this.visited = false;
        this.distance = distance;
    }

    // Expects "latitude,longitude"
    public void setCoordinates(String text){
        // Text without a comma throws ArrayIndexOutOfBoundsException, and a non-number throws
        // NumberFormatException. coordinatesText is set only after both values parse.
        String [] splits = text.split(",");
        this.latitude = Float.parseFloat(splits[0]);
        this.longitude = Float.parseFloat(splits[1]);
        this.coordinatesText = text;
    }

    /**
     * Every field is read in the same sequence writeToParcel writes it. Both sides must change
     * together.
     */
    public Marker(Parcel in) {
        type = in.readInt();
        order = in.readInt();
        title = in.readString();
        address = in.readString();
        visited = in.readByte() != 0;
        distance = in.readInt();
        radius = in.readInt();
        summary = in.readString();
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
        dest.writeInt(type);
        dest.writeInt(order);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeByte((byte) (visited ? 1 : 0));
        dest.writeInt(distance);
        dest.writeInt(radius);
        dest.writeString(summary);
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
