/*
 * Fetches the history of sent notifications and draws a bar chart of their summed delivery counts.
 * onCreate posts a request with the token and company id; onApiResponse checks the response path
 * and error code, then parseNotifications turns the Data array into Notification2 objects and
 * showStatistics sums them into the total fields and passes four of those totals to a BarChart.
 * Both steps rebuild their results from scratch, so a repeated response replaces earlier figures
 * instead of adding to them.
 */
package fr.solmetra.messenger.Activity.ElementView;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import fr.solmetra.messenger.R;

import app.activity.BaseActivity;
import app.core.HttpRequestTask;
import app.model.Notification2;
import app.model.HttpRequest;
import common.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cet activity a pour but de communiquer avec le serveur pour récupérer un aperçu global des statistiques
 */
public class NotificationEnvoyerStatistique extends BaseActivity {

    /**
     * Used both to build the request URL in onCreate and to match the response path in
     * onApiResponse.
     */
    public String historyPath = "/api/notifications/listeHistorique";
    /**
     * Filled by parseNotifications and read by showStatistics, which must run after it.
     */
    public ArrayList<Notification2> notifications = new ArrayList<>();

    //les totaux
    public int totalNon = 0;
    /**
     * All totals are reset to zero at the start of showStatistics; only the email, push and other
     * totals are charted, the answer totals are just kept in these fields.
     */
    public int totalNonRepondu = 0;
    public int totalOui = 0;
    public int totalCount = 0;
    public int totalEmail = 0;
    public int totalEmailRead = 0;
    public int totalPushRead = 0;
    public int totalPushUnread = 0;
    public int totalOther = 0;

    @Override
    public void onApiResponse( Object... results ){
        super.onApiResponse(results );
        JSONObject jsonObject;
        HttpRequest httpRequest;

        if( results == null || results.length != 1 ){
            Log.e("resultat", "resultat null ou comportant 0 \u00e9l\u00e9ment" );
        } else {

            // Controle du retour
            httpRequest = (HttpRequest)results[ 0 ];

            // Any request error ends the method after logging, leaving the chart empty and only
            // hiding the progress bar.
            if( httpRequest.error != null ) {
                Log.e("ERREUR", "retour d'erreur" );

            // recuperation des informations de la notification
            } else if( httpRequest.contentType.equals( "application/json" ) && // api json
                    httpRequest.url.getPath().equals( historyPath ) ){
                jsonObject = httpRequest.getJson();
                try {

                    // Error.Code is read as a string and must equal "0" before the Data array is
                    // used; otherwise nothing is parsed or drawn.
                    if( jsonObject.getJSONObject( "Error" ).getString( "Code" ).equals( "0" ) ){
                        JSONArray jsonResponses = jsonObject.getJSONArray( "Data" );

                        // Parsing must come first because showStatistics reads the list this call
                        // fills.
                        parseNotifications( jsonResponses );
                        showStatistics();
                    }
                } catch (Exception ex) { ex.printStackTrace(); }

            } else Log.e( "URL", httpRequest.url.getPath() );
        }

        app.showProgress( false );
    }

    public final void parseNotifications( JSONArray jsonResponses ){
        // Clearing makes each response replace the previous list rather than append to it.
        notifications.clear();
        // i counts only entries that parsed, so indexes stay contiguous: if entry j=1 fails, entry
        // j=2 gets index 1.
        int i = 0;
        for( int j=0 ; j<jsonResponses.length() ; j++ ){
            try {
                JSONObject jsonObject = jsonResponses.getJSONObject(j);
                Notification2 notification2 = new Notification2( jsonObject.getString( "Id" ), i );
                notification2.message = jsonObject.getString( "Message");
                // A non-numeric count drops that entry only, like a missing field.
                notification2.nbNon = Integer.parseInt(jsonObject.getString("nbNon"));
                notification2.nbOui = Integer.parseInt(jsonObject.getString( "nbOui"));
                notification2.nbNonRepondu = Integer.parseInt(jsonObject.getString("nbNonRepondu"));
                notification2.nbTotal = Integer.parseInt(jsonObject.getString( "nbTotal"));
                // The email, push and other counters summed in showStatistics are not assigned
                // directly in this loop; only setStatistics receives the "Statistique" string.
                notification2.setStatistics(jsonObject.getString( "Statistique"));
                notification2.type = jsonObject.getString( "Type");
                notifications.add(notification2);
                // Incremented only after a successful add, since any exception above skips this
                // line.
                i++;

            } catch (JSONException | NumberFormatException jsonEx) { jsonEx.printStackTrace(); }
        }
        // Logs how many entries survived parsing.
        Log.e("notificationArrayList" , "" + notifications.size());
    }

    public final void showStatistics(){
        //On définit les valeurs
        totalNon = 0;
        // Every total is cleared so that calling the method twice does not double the figures.
        totalNonRepondu = 0;
        totalOui = 0;
        totalCount = 0;
        totalEmail = 0;
        totalEmailRead = 0;
        totalPushRead = 0;
        totalPushUnread = 0;
        totalOther = 0;
        // Each Notification2 in the list adds its counters to the running totals.
        for ( Notification2 nt : notifications ) {
            try {
                totalNon += nt.nbNon;
                totalNonRepondu += nt.nbNonRepondu;
                totalOui += nt.nbOui;
                totalCount += nt.nbTotal;
                totalEmail += nt.nbEmail;
                totalEmailRead += nt.nbEmailRead;
                totalPushRead += nt.nbPushRead;
                totalPushUnread += nt.nbPushUnread;
                totalOther += nt.nbOther;
            }catch (Exception e){e.printStackTrace();}
        }
        //On définit les entrées de notre graphique
        ArrayList<BarEntry> totalGraphique = new ArrayList<BarEntry>();
        // Bars sit at x 0 to 3 in the order email, push read, push unread, other, one unit apart.
        totalGraphique.add(new BarEntry(0.0f, totalEmail));
        totalGraphique.add(new BarEntry(1.0f, totalPushRead));
        totalGraphique.add(new BarEntry(2.0f, totalPushUnread));
        totalGraphique.add(new BarEntry(3.0f, totalOther));
        // Logs the four charted totals, each labelled by the text placed after it.
        Log.e("NombrePushTotal", StringUtils.appendNumberAndTexts(StringUtils.appendNumberAndTexts(StringUtils.appendNumberAndTexts(
                new StringBuilder(), totalEmail, "", "NombreEmailTotal"), totalPushRead, "", "NombrePushLuTotal"),
                totalPushUnread, "", "NombrePushNonLuTotal").append(totalOther).append("").toString());
        // On créé nos sets de données et on y associe les valeurs de notre graphique
        BarDataSet d1 = new BarDataSet(totalGraphique, "BarDataSet");

        // On crée notre barre à partir des sets de données
        BarData barData = new BarData( d1 );
        // A width of 0.9 with x positions one unit apart leaves a 0.1 gap between neighbouring
        // bars.
        barData.setBarWidth(0.9F);
        // On affiche le graphique
        BarChart barChart = (BarChart) findViewById(R.id.barchart);
        barChart.setData(barData);
        // invalidate forces the chart to redraw with the new data.
        barChart.invalidate();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        setContentView( R.layout.notification_graphique );
        app.setActionBarTitle( getString(R.string.title_activity_sended_notification_statistique) );

        // On assigne les vues
        app.bindProgress( R.id.formulaire, R.id.progress );

        // On créé notre requête
        final HttpRequest httpRequest = new HttpRequest( app.serverUrl + historyPath );

        // On ajout les paramètres
        StringBuilder builder = StringUtils.addPrefParam( settingsPrefs, "Token", "", httpRequest, "Token" );
        // The builder returned by addPrefParam is reused when reading the company id.
        httpRequest.addParam( "IdSociete", StringUtils.getPrefValue( societePrefs, "IdSociete", 0, builder, "" ) );
        // On lance le chargement
        currentTask = new HttpRequestTask( this );
        // The result arrives in onApiResponse, which hides the progress bar.
        currentTask.execute( httpRequest );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only forwards to the base activity; this screen starts no activity for a result.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ){}
}
