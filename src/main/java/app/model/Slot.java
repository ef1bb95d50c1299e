/*
 * Describes a located time slot: coordinates parsed from a "lat,lng" text, a GMT timestamp built
 * from date and time texts, a note, a notification flag, a radius and an optional map overlay. The
 * full constructor derives latitude, longitude and timestamp from its text arguments; the Parcel
 * constructor and writeToParcel carry the plain fields, with a presence byte before each nullable
 * Float.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.osmdroid.views.overlay.OverlayWithIW;

/**
 * Only id, address, latitude, longitude, note, dateText, time, notification, mine and radius cross a
 * Parcel.
 */
public class Slot implements Parcelable {
    public OverlayWithIW overlay;
    public int id;
    public Float latitude;
    public Float longitude;
    public String address; public String dateText; public String time;
    public Timestamp timestamp ; public String note;
    public boolean notification, mine;
    public int radius;

    /**
     * Only mine and id are set here. Every other object field stays null.
     */
    public Slot() {
        this.mine = false;
        this.id = 0;
    }

    /**
     * notification is 1 for true, and any other value gives false.
     */
    public Slot(int id, String address, String dateText, String time, String note, int notification, int radius) {
        Boolean notificationOn = notification == 1;
        float lat, lng;
        lat = 0; lng = 0;
        this.mine = false;
        this.id = id;
        this.dateText = dateText;
        this.time = time;
        // Only a "number,number" pair is parsed; anything else gives 0, 0
        if(address.matches("^(-?\\d+(.\\d+)?),\\s*(-?\\d+(.\\d+)?)")){
            // With "48.85, 2.35" the second part keeps its leading space, which Float.parseFloat
            // ignores, giving lat 48.85 and lng 2.35. The address text itself is not stored in the
            // address field.
            String [] splits = address.split(",");
            lat = Float.parseFloat(splits[0]);
            lng = Float.parseFloat(splits[1]);
        }
        this.latitude = lat;
        this.longitude = lng;

        try {
            // The text is parsed as GMT with "HH", the 24-hour pattern. Any failure is swallowed
            // and leaves timestamp null.
            SimpleDateFormat targetFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            targetFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The two texts are joined with one space, so dateText must hold the day part and time
            // the "HH:mm" part.
            Date cDate = targetFormatter.parse(dateText + " " + time);
            this.timestamp = new Timestamp(cDate.getTime());
            Log.e("zoneObject", "timestamp: " + this.timestamp.getTime());

        }
        catch (Exception e) {  }

        this.note = note;
        this.notification = notificationOn;
        this.radius = radius;
    }

    public Slot(Parcel in) {
        id = in.readInt();
        address = in.readString();
        // A 0 byte means the writer had a null latitude, and a 1 is followed by the float. Slot()
        // leaves both coordinates null, so such a slot comes back with null coordinates.
        if (in.readByte() == 0) {
            latitude = null;
        } else {
            latitude = in.readFloat();
        }
        if (in.readByte() == 0) {
            longitude = null;
        } else {
            longitude = in.readFloat();
        }

        note = in.readString();
        dateText = in.readString();
        time = in.readString();
        notification = in.readByte() != 0;
        mine = in.readByte() != 0;
        radius = in.readInt();


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(address);
        // Unboxing a null Float in writeFloat would throw, so the presence byte guards each
        // coordinate; the reader must check the bytes in the same order.
        if (latitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(latitude);
        }
        if (longitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(longitude);
        }

        dest.writeString(note);
        dest.writeString(dateText);
        dest.writeString(time);
        dest.writeByte((byte) (notification ? 1 : 0));
        dest.writeByte((byte) (mine ? 1 : 0));
        dest.writeInt(radius);


    }

    public static final Creator<Slot> CREATOR = new Creator<Slot>() {
        @Override
        public Slot createFromParcel(Parcel in) {
            return new Slot(in);
        }

        @Override
        public Slot[] newArray(int size) {
            return new Slot[size];
        }
    };
}
