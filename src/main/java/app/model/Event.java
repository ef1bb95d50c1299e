/*
 * Models one timed event with start and end texts, sender, message text, an image with its hash,
 * and display flags, and carries most of these across an Android Parcel. setStartTime turns a
 * date-time text into timestamp and dateLabel, and setEndTime stores endText after the same
 * splitting. timestamp and dateLabel are never written to the Parcel, so a rebuilt Event has them
 * null until setStartTime runs again.
 */
package app.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Event implements Parcelable {
    public String id;
    public Long timestamp;
    public Bitmap image;
    public String startText;
    public String endText;
    public String dateLabel;
    public String imageMd5;
    public String sender;
    public String text;
    public boolean fromCreator;
    public boolean mine;
    public boolean action;
    public boolean showDate;
    public boolean hidden;
    public int index;

    /**
     * A new event always starts with showDate set and not hidden.
     */
    public Event(String id, int index) {
        this.id = id;
        this.hidden = false;
        this.showDate = true;
        this.index = index;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; the Bitmap class loader lets the
     * nested image be restored.
     */
    public Event(Parcel in) {
        id = in.readString();
        startText = in.readString();
        endText = in.readString();
        sender = in.readString();
        imageMd5 = in.readString();
        image = in.readParcelable(Bitmap.class.getClassLoader());
        text = in.readString();
        fromCreator = in.readByte() != 0;
        mine = in.readByte() != 0;
        action = in.readByte() != 0;
        showDate = in.readByte() != 0;
        hidden = in.readByte() != 0;
        index = in.readInt();


    }

    // Accepts "dd/MM/yyyy HH:mm" or only "HH:mm" (then today's date is used)
    public void setStartTime(String text){
        this.startText = text;
        // Serves both as the source of today's date and as the fallback: if parsing fails,
        // timestamp becomes the current time and dateLabel keeps its previous value.
        Date cDate = new Date();

        // The suffix " (GMT)" is stripped before splitting on spaces, but no time zone is set, so
        // the text is read in the device's default zone. Example: "14:30 (GMT)" leaves one part,
        // so today's date is put in front of it.
        String [] splits = this.startText.replace(" (GMT)", "").split(" ");

        String sDate, sTime;
        // Anything other than exactly two parts takes the else branch; with three parts splits[0]
        // is the date, so parsing fails and the fallback applies.
        if(splits.length == 2) {
            sDate = splits[0];
            sTime = splits[1];
        }
        else {
            sDate = new SimpleDateFormat("dd/MM/yyyy").format(cDate);
            sTime = splits[0];
        }

        SimpleDateFormat initialFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        SimpleDateFormat targetFormatter = new SimpleDateFormat("dd/MM/yyyy");
        try {
            cDate = initialFormatter.parse( sDate + " " + sTime );
            // dateLabel keeps only the day part of the parsed moment, without the hours and
            // minutes.
            this.dateLabel = targetFormatter.format(cDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.timestamp = cDate.getTime();
    }

    public void setEndTime(String text){

        this.endText = text;
        Date cDate = new Date();

        String [] splits = this.endText.replace(" (GMT)", "").split(" ");

        String sDate, sTime;
        if(splits.length == 2) {
            sDate = splits[0];
            sTime = splits[1];
        }
        else {
            sDate = new SimpleDateFormat("dd/MM/yyyy").format(cDate);
            sTime = splits[0];
        }


        SimpleDateFormat initialFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        try {
            cDate = initialFormatter.parse( sDate + " " + sTime );
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long endtime = cDate.getTime();


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(startText);
        dest.writeString(endText);
        dest.writeString(sender);
        dest.writeString(imageMd5);
        dest.writeParcelable(image, flags);
        dest.writeString(text);
        dest.writeByte((byte) (fromCreator ? 1 : 0));
        dest.writeByte((byte) (mine ? 1 : 0));
        dest.writeByte((byte) (action ? 1 : 0));
        dest.writeByte((byte) (showDate ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeInt(index);


    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
