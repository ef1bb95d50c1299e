package app.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * timestamp and dateLabel are not part of the parcel. Only the text forms of start and end travel.
 */
public class Event implements Parcelable {
    public String title;
    public Long timestamp;
    public Bitmap image;
    public String startText;
    public String endText;
    public String dateLabel;
    public String organizer;
    public String location;
    public String url;
    public boolean allDay;
    public boolean repeats;
    public boolean reminder;
    public boolean published;
    public boolean hidden;
    public int duration;

    /**
     * A new event always starts published and not hidden.
     */
    public Event(String title, int duration) {
        this.title = title;
        this.hidden = false;
        this.published = true;
        this.duration = duration;
    }

    public Event(Parcel in) {
        title = in.readString();
        startText = in.readString();
        endText = in.readString();
        location = in.readString();
        organizer = in.readString();
        // Bitmap's own class loader is used to rebuild the image.
        image = in.readParcelable(Bitmap.class.getClassLoader());
        url = in.readString();
        allDay = in.readByte() != 0;
        repeats = in.readByte() != 0;
        reminder = in.readByte() != 0;
        published = in.readByte() != 0;
        hidden = in.readByte() != 0;
        duration = in.readInt();


    }

    // Accepts "dd/MM/yyyy HH:mm" or only "HH:mm" (then today's date is used)
    public void setStartTime(String text){
        this.startText = text;
        Date cDate = new Date();

        String [] splits = this.startText.replace(" (GMT)", "").split(" ");

        String sDate, sTime;
        // Any count other than two tokens uses the first token as the time, so extra words make
        // parsing fail.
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
            // dateLabel keeps only the day part, for example "01/02/2024 14:05" gives
            // "01/02/2024".
            this.dateLabel = targetFormatter.format(cDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.timestamp = cDate.getTime();
    }

    /**
     * This follows the same input rules as setStartTime: "dd/MM/yyyy HH:mm", or only "HH:mm" with
     * today's date.
     */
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
        dest.writeString(title);
        dest.writeString(startText);
        dest.writeString(endText);
        dest.writeString(location);
        dest.writeString(organizer);
        dest.writeParcelable(image, flags);
        dest.writeString(url);
        dest.writeByte((byte) (allDay ? 1 : 0));
        dest.writeByte((byte) (repeats ? 1 : 0));
        dest.writeByte((byte) (reminder ? 1 : 0));
        dest.writeByte((byte) (published ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeInt(duration);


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
