/*
 * Holds the data of one notification and carries it between screens as a Parcelable. The
 * id-and-index constructor leaves every text field empty and every count at zero, while the Parcel
 * constructor rebuilds a full copy. writeToParcel and the Parcel constructor must write and read
 * the fields in exactly the same order and types, because a Parcel stores no field names; a new
 * field has to be added at the same place in both. setStatistics fills the channel counts and the
 * details line from a JSON string.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notification, sent or received. It travels between screens as the "Notification" extra.
 * The sent lists fill id, message, type and the answer counts; the received list fills the
 * fields shown by NotificationAdapter and the read screen.
 */
public class Notification2 implements Parcelable {
    public String id;
    /**
     * Position of the notification in its list, kept when the object is parcelled.
     */
    public int index;

    /**
     * Text fields start as empty strings, so an instance built from an id and an index has no null
     * text fields.
     */
    public String message = "";
    public String type = "";

    // counts of answers (sent notifications)
    public int nbNon;
    public int nbOui;
    public int nbNonRepondu;
    public int nbTotal;

    // counts per channel (sent notifications), read from "Statistique"
    public int nbEmail;
    public int nbEmailRead;
    public int nbPushRead;
    public int nbPushUnread;
    public int nbOther;

    // list rows
    public String details = "";
    public String gpsFlag = "";
    public String answer = "";
    public String safetyCheck = "";
    public String date = "";
    public String readStatus = "";
    public String attachment = "";

    // read screen
    public String sender = "";
    public String link = "";

    public Notification2(String id, int index) {
        this.id = id;
        this.index = index;
    }

    /**
     * Reads the channel counts from the "Statistique" JSON object of a sent notification
     * (keys Email, EmailLu, PushLu, PushNonLu, Autre) and builds the row details from them.
     * The row title is the message.
     */
    public void setStatistics(String statistique) {
        try {
            JSONObject stat = new JSONObject(statistique);
            // optInt falls back to 0 for a missing key, so {"Email":3,"PushLu":2} gives details
            // "E-mail : 3 - Push lu : 2 - Push non lu : 0 - Autre : 0".
            nbEmail = stat.optInt("Email", 0);
            nbEmailRead = stat.optInt("EmailLu", 0);
            nbPushRead = stat.optInt("PushLu", 0);
            nbPushUnread = stat.optInt("PushNonLu", 0);
            nbOther = stat.optInt("Autre", 0);
            // EmailLu is stored in nbEmailRead but is not part of the details line.
            details = "E-mail : " + nbEmail + " - Push lu : " + nbPushRead + " - Push non lu : " + nbPushUnread
                    + " - Autre : " + nbOther;
        } catch (JSONException e) {
            // When the text is not a JSON object, the counts keep their earlier values and the raw
            // text is shown as details.
            details = statistique;
        }
    }

    public Notification2(Parcel in) {
        // Fields are read in the order writeToParcel writes them; any change in order shifts every
        // later value.
        id = in.readString();
        index = in.readInt();
        message = in.readString();
        type = in.readString();
        nbNon = in.readInt();
        nbOui = in.readInt();
        nbNonRepondu = in.readInt();
        nbTotal = in.readInt();
        nbEmail = in.readInt();
        nbEmailRead = in.readInt();
        nbPushRead = in.readInt();
        nbPushUnread = in.readInt();
        nbOther = in.readInt();
        details = in.readString();
        gpsFlag = in.readString();
        answer = in.readString();
        safetyCheck = in.readString();
        date = in.readString();
        readStatus = in.readString();
        attachment = in.readString();
        sender = in.readString();
        link = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(index);
        dest.writeString(message);
        dest.writeString(type);
        dest.writeInt(nbNon);
        dest.writeInt(nbOui);
        dest.writeInt(nbNonRepondu);
        dest.writeInt(nbTotal);
        dest.writeInt(nbEmail);
        dest.writeInt(nbEmailRead);
        dest.writeInt(nbPushRead);
        dest.writeInt(nbPushUnread);
        dest.writeInt(nbOther);
        dest.writeString(details);
        dest.writeString(gpsFlag);
        dest.writeString(answer);
        dest.writeString(safetyCheck);
        dest.writeString(date);
        dest.writeString(readStatus);
        dest.writeString(attachment);
        dest.writeString(sender);
        dest.writeString(link);
    }

    public static final Creator<Notification2> CREATOR = new Creator<Notification2>() {
        @Override
        public Notification2 createFromParcel(Parcel in) {
            // Used when the parcelled object is read back, for instance from an intent extra.
            return new Notification2(in);
        }

        @Override
        public Notification2[] newArray(int size) {
            return new Notification2[size];
        }
    };
}
