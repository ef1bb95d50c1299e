/*
 * Shows a message's attached image, taking it from the "Images" shared preferences when a base64
 * copy is stored under its MD5 key and otherwise downloading it. onCreate either decodes the
 * stored string straight into the image view or starts an HttpRequestTask, whose result comes back
 * through onApiResponse; that method stores the returned base64 under the same key and then
 * decodes it. The decoded bitmap is kept in a field so that the save menu action can hand it to
 * ImageSaveTask.
 */
package fr.solmetra.messenger.Activity.ElementView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import fr.solmetra.messenger.R;

import app.activity.BaseActivity;
import app.core.HttpRequestTask;
import app.core.ImageSaveTask;
import app.model.HttpRequest;
import common.util.StringUtils;

import org.json.JSONObject;

/**
 * Cet activity a pour but de télécharger l'image, et de la sauvegarder également
 */
public class MessageDownloadImageView extends BaseActivity {

    /**
     * Key of the cached base64 string in the "Images" preferences, read from the intent extra
     * "ImageMD5" in onCreate.
     */
    public String imageMd5;
    public SharedPreferences preferences;
    public ImageView imageView;
    public Bitmap bitmap;

    public String messageId;
    /**
     * Used both to build the request URL and to recognise the matching response in onApiResponse
     * by comparing URL paths, so the two stay in step.
     */
    public String imagePath = "/api/groupes/recupImage";
    public boolean isSaving = false;

    @Override
    public void onApiResponse( Object ... results ){
        super.onApiResponse( results );
        JSONObject jsonObject;
        HttpRequest httpRequest;

        // A missing or multi-element result is only logged, but the progress bar is still hidden
        // at the end of the method.
        if( results == null || results.length != 1 ){
            Log.e( "resultat", "resultat null ou comportant 0 \u00e9l\u00e9ment" );
        } else {
            // The single result is expected to be the HttpRequest that HttpRequestTask was started
            // with in onCreate.
            httpRequest = (HttpRequest)results[ 0 ];
            if( httpRequest.error != null ){
                Log.e( "ERREUR", "retour d'erreur" );

            } else if( httpRequest.contentType.equals( "application/json" ) && // api json
                    httpRequest.url.getPath().equals( imagePath ) ){
                // The image is shown only when Error.Code is 0 and Data exists; a missing "Error"
                // object throws and is caught below, so nothing is displayed.
                jsonObject = httpRequest.getJson();
                try {

                    // On vérifie s'il y a une erreur
                    if( jsonObject.getJSONObject( "Error" ).getInt( "Code" )==0 &&
                            jsonObject.has( "Data" ) ) {
                        String base64 = jsonObject.getString( "Data" );

                        // On sauvegarde dans les "pref" le string base64
                        SharedPreferences.Editor editor = preferences.edit();
                        // Caching under the MD5 lets the next opening of the same image skip the
                        // network in onCreate; commit writes synchronously before decoding starts.
                        editor.putString( imageMd5, base64 );
                        editor.commit();

                        // On ajoute l'image dans le layout
                        bitmap = app.decodeBase64Bitmap( base64 );
                        // The field keeps the bitmap so the save action can use it later.
                        imageView.setImageBitmap( bitmap );
                    }
                } catch ( Exception e ){ e.printStackTrace(); }

            } else Log.e( "URL", httpRequest.url.getPath() );
        }

        // On ferme la progress bar
        app.showProgress( false );
    }

    @Override
    public void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_message_download_image );
        app.setActionBarTitle( getString(R.string.title_activity_message_image_detail) );
        app.bindProgress( R.id.detail_message_image_formulaire, R.id.detail_message_image_progress );

        // On récupère le md5
        imageMd5 = getIntent().getStringExtra( "ImageMD5" );
        messageId = getIntent().getStringExtra( "IdMessage" );

        // On récupère l'image si dans les pref
        preferences = getSharedPreferences( "Images", Context.MODE_PRIVATE );
        imageView = (ImageView)findViewById( R.id.detail_message_image );
        // A null default marks the image as not cached, which is what triggers the download branch
        // below.
        String base64 = preferences.getString( imageMd5, null );

        // si l'image n'est pas dans les pref, on la télécharge
        if( base64 == null ){
            // Progress is shown here and hidden in onApiResponse whatever the outcome of the
            // request.
            app.showProgress( true );
            final HttpRequest httpRequest = new HttpRequest( app.serverUrl + imagePath );

            // On ajout les paramètres
            httpRequest.addParam( "Token", settingsPrefs.getString(  "Token", "" ) );
            httpRequest.addParam( "IdMessage", messageId );
            httpRequest.addParam( "IdSociete", StringUtils.getPrefValue( societePrefs, "IdSociete", 0, new StringBuilder(), "" ) );

            // On lance le chargement
            currentTask = new HttpRequestTask( this );
            // The response is delivered to onApiResponse with this same HttpRequest as its only
            // result.
            currentTask.execute( httpRequest );

        } else {

            // On ajout l'image dans le layout
            bitmap = app.decodeBase64Bitmap( base64 );
            imageView.setImageBitmap( bitmap );
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ){
        int id = item.getItemId();

        // Gestion du clic sur le bouton "sauvegarder cette image"
        if( id == R.id.action_menu_image_save ){
            // isSaving is set before the task starts, and while it is true further taps on the
            // save item do nothing.
            if( !isSaving ){
                app.showProgress( true );
                isSaving = true;
                ImageSaveTask imageSaveTask = new ImageSaveTask( this );
                // Saves whatever bitmap the field holds, as set by onCreate or onApiResponse.
                imageSaveTask.execute( bitmap ); // On lance la sauvegarde
            }

        } else return super.onOptionsItemSelected( item );
        // Only the save item reaches here, reporting the selection as handled; other items go to
        // the superclass.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ){
        getMenuInflater().inflate( R.menu.menu_message_image, menu );
        return super.onCreateOptionsMenu( menu );
    }

    /**
     * Permission results are ignored by this screen.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ){
    }
}
