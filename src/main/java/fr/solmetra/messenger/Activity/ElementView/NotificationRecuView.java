/*
 * Displays a received notification passed in the intent and, depending on its fields, shows
 * buttons to open a position link, download an attached photo, or answer a yes/no safety check.
 * sendResponse posts whatever is stored in response, with an optional GPS position, to updatePath.
 * When the server answers with code "0", onApiResponse hides the safety-check panel and closes the
 * activity; any other outcome leaves the screen open. Permission results with request code 4 lead
 * to a GPS check.
 */
package fr.solmetra.messenger.Activity.ElementView;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Target;

import fr.solmetra.messenger.R;

import app.listeners.view.MessageOptionsLongClickListener;
import app.listeners.view.OpenLinkClickListener;
import app.listeners.view.DownloadImageClickListener;
import app.listeners.view.ConfirmYesClickListener;
import app.listeners.view.ConfirmNoClickListener;
import app.activity.BaseActivity;
import app.core.HttpRequestTask;
import app.model.Notification2;
import app.model.HttpRequest;
import common.util.StringUtils;

import org.json.JSONObject;

/**
 * Cet activity a pour but de montrer le contenu du message
 */
public class NotificationRecuView extends BaseActivity {

    /**
     * Taken from the "Notification" parcelable extra; onCreate dereferences it at once, so the
     * extra must be present.
     */
    public Notification2 notification;
    public TextView messageText, timeText, senderText;
    public ImageView attachmentView;
    public LinearLayout positionButtonLayout, photoButtonLayout, safetyCheckLayout, yesButtonLayout, noButtonLayout;
    public TextView yesButtonText, noButtonText, photoButtonText;
    public ImageView photoButtonIcon;
    public Target photoTarget;
    public Bitmap photoBitmap;
    /**
     * Must be set before sendResponse is called; its value is logged and sent as the "Reponse"
     * parameter.
     */
    public String response;
    /**
     * Used both to build the answer request and to match its response in onApiResponse.
     */
    public String updatePath = "/api/safetycheck/updateReponse";
    public boolean sent = false;
    public static final int NO_FLAG = 0;
    public AlertDialog dialog;

    public String imagesPath = "/Data/Images/";

    @Override
    public void onApiResponse( Object ... results ){
        super.onApiResponse( results );
        JSONObject jsonObject;
        HttpRequest httpRequest;

        if( results == null || results.length != 1 ){
            Log.e( "resultat", "resultat null ou comportant 0 \u00e9l\u00e9ment" );
        } else {
            httpRequest = (HttpRequest)results[ 0 ];
            // On a request error the panel stays visible, so the user can answer again.
            if( httpRequest.error != null ){
                Log.e( "ERREUR", "retour d'erreur" );

            } else if( httpRequest.contentType.equals( "application/json" ) && // api json
                    httpRequest.url.getPath().equals( updatePath ) ) {
                jsonObject = httpRequest.getJson();
                try {

                    // On vérifie la réponse
                    if( jsonObject.getJSONObject( "Error" ).getString( "Code" ).equals( "0" ) ) {
                        safetyCheckLayout.setVisibility( View.GONE );
                        finish();
                    }
                } catch ( Exception e ){ e.printStackTrace(); }

            } else Log.e( "URL", httpRequest.url.getPath() );
        }

        // On ferme la progress bar
        app.showProgress( false );
    }

    /** Lorsqu'on choisit d'envoyer la réponse */
    public void sendResponse(){
        Log.e( "validResponse", "passage" );
        Log.e( "r\u00e9ponse final", response );

        // Progress is shown here and hidden in onApiResponse once the request completes.
        app.showProgress( true );
        final HttpRequest httpRequest = new HttpRequest( app.serverUrl + updatePath );

        // On ajout les paramètres
        httpRequest.addParam( "Token", settingsPrefs.getString( "Token", "" ) );
        // The notification id tells the server which safety check the answer belongs to.
        httpRequest.addParam( "IdNotification", notification.id );
        httpRequest.addParam( "Reponse", response );

        // A position is sent only when GPS sending is enabled and a location fix exists; otherwise
        // an empty "Position" is sent so the parameter is always present.
        if( app.sendGpsPosition && app.location != null ){
            StringBuilder positionStr = new StringBuilder();
            // appendCoordinates writes into positionStr with "," as separator, and the longitude
            // is appended after it.
            StringUtils.appendCoordinates( app.location, positionStr, "," );
            positionStr.append( app.location.getLongitude() );
            httpRequest.addParam( "Position", positionStr.toString() );

        } else { httpRequest.addParam( "Position", "" ); }

        // On lance le chargement
        currentTask = new HttpRequestTask( this );
        // The server's answer comes back through onApiResponse.
        currentTask.execute( httpRequest );
    }

    @Override
    public void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_read_notification );
        app.setActionBarTitle( getString( R.string.title_activity_read_notification ) );

        // On reçoit l'intent
        Intent intent = getIntent();
        // getParcelableExtra returns null when the extra is absent, and the next lines would then
        // fail.
        notification = intent.getParcelableExtra( "Notification" );

        messageText = (TextView)findViewById( R.id.message );
        messageText.setText( notification.message );
        timeText = (TextView)findViewById( R.id.heure );
        timeText.setText( notification.date );
        senderText = (TextView)findViewById( R.id.expediteur );
        // The sender name is followed by a colon.
        senderText.setText( notification.sender + ":" );
        attachmentView = (ImageView)findViewById( R.id.piece_jointe );
        // A long press on the attachment opens message options through
        // MessageOptionsLongClickListener.
        attachmentView.setOnLongClickListener( new MessageOptionsLongClickListener( this ) );

        // bouton "ma position" :
        positionButtonLayout = (LinearLayout)findViewById( R.id.button_position_layout );
        // gpsFlag and link must be non-null, since equals and isEmpty are called on
        // them.
        if( notification.gpsFlag.equals( "1" ) && !notification.link.isEmpty() ){
            // The position button is coloured and shown only when both conditions hold; otherwise
            // it keeps the visibility set in the layout.
            positionButtonLayout.setBackgroundColor( app.accentColor );
            positionButtonLayout.setVisibility( View.VISIBLE );
            positionButtonLayout.setOnClickListener( new OpenLinkClickListener( this ) );
        }

        // On gère le bouton "joindre une photo"
        if( !notification.attachment.isEmpty() ){

            // on assigne toutes les vues du bouton
            photoButtonLayout = (LinearLayout)findViewById( R.id.button_photo_layout );
            // Shown only when the notification has a non-empty attachment; the click starts the
            // image download through DownloadImageClickListener.
            photoButtonLayout.setBackgroundColor( app.accentColor );
            photoButtonLayout.setVisibility( View.VISIBLE );

            photoButtonText = (TextView)findViewById( R.id.button_photo_text );
            photoButtonText.setTextColor( Color.WHITE );

            photoButtonIcon = (ImageView)findViewById( R.id.button_photo_image );
            photoButtonIcon.setImageResource( R.drawable.ic_photo_camera_white_48dp );
            photoButtonLayout.setOnClickListener( new DownloadImageClickListener( this ) );
        }

        // On gère la boîte de dialogue d'accuser réception
        if( notification.safetyCheck.equals( "1" ) ){
            // The yes/no panel is built only when there is no link; with a link, the link is added
            // to the message text instead.
            if( notification.link.isEmpty() ){
                safetyCheckLayout = (LinearLayout)findViewById( R.id.safety_check_layout );
                safetyCheckLayout.setVisibility( View.VISIBLE );

                yesButtonLayout = (LinearLayout)findViewById( R.id.button_oui_layout );
                ImageView yesButtonImage = (ImageView)findViewById( R.id.button_oui_icon );
                yesButtonText = (TextView)findViewById( R.id.button_oui_text );

                noButtonLayout = (LinearLayout)findViewById( R.id.button_non_layout );
                ImageView noButtonImage = (ImageView)findViewById( R.id.button_non_icon );
                noButtonText = (TextView)findViewById( R.id.button_non_text );

                // Each button gets its own confirm listener and a fixed colour, with white text
                // for contrast.
                yesButtonLayout.setOnClickListener( new ConfirmYesClickListener( this ) );
                yesButtonLayout.setBackgroundResource( R.color.couleurValiderOui );
                yesButtonText.setTextColor( Color.WHITE );
                noButtonLayout.setOnClickListener( new ConfirmNoClickListener( this ) );
                noButtonLayout.setBackgroundResource( R.color.couleurValiderNon );
                noButtonText.setTextColor( Color.WHITE );

            } else {
                // The message, a blank line and the link are shown together in one text view.
                messageText.setText( notification.message + "\n\n" + notification.link );
            }
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ){
        Log.e( "requestcode", "" + requestCode );
        // Only request code 4 is handled; the GPS check runs only when the permission was granted.
        if( requestCode == 4 ){
            boolean granted = app.handlePermissionResult( requestCode, permissions, grantResults );
            if( granted ) app.checkGps( true, false );
        }
    }
}
