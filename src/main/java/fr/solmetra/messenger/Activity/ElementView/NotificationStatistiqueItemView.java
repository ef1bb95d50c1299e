/*
 * Fetches the send and reply details of one notification from the server and shows the push
 * replies as a bar chart and a pie chart, which the user switches between from the action bar.
 * onCreate reads the "Notification" extra, resolves the charts and labels, and starts an
 * HttpRequestTask. onApiResponse then parses the Email, PushLu, PushNonLu and SMS arrays into four
 * Placemark lists held in fields, and calls updateCharts. updateCharts counts replies from those
 * lists and rebuilds both charts, so it must run after the lists are filled. Only read and unread
 * pushes reach the charts; email and SMS lists feed totals that are only logged.
 */
package fr.solmetra.messenger.Activity.ElementView;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import app.listeners.view.NotificationAxisFormatter;
import app.listeners.view.RoundedValueFormatter;
import app.activity.BaseActivity;
import app.core.HttpRequestTask;
import app.model.Placemark;
import app.model.Notification2;
import app.model.HttpRequest;

import fr.solmetra.messenger.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationStatistiqueItemView  extends BaseActivity {
    /**
     * Each list is replaced wholesale by its add* method; a section absent from a response leaves
     * the previous list in place, which starts empty.
     */
    public ArrayList<Placemark> smsList = new ArrayList<>();
    public ArrayList<Placemark> pushUnreadList = new ArrayList<>();
    public ArrayList<Placemark> pushReadList = new ArrayList<>();
    public ArrayList<Placemark> emailList = new ArrayList<>();
    /**
     * Category labels resolved in onCreate; updateCharts uses them for legends, pie entries and
     * legendLabels, so they must be set before any response arrives.
     */
    public String labelOui;
    public String labelNon;
    public String labelNonRepondu ;
    /**
     * Recomputed from zero on each updateCharts call; countTotal always equals countOui + countNon
     * + countNonRepondu.
     */
    public int countNon = 0;
    public int countNonRepondu = 0;
    public int countOui = 0;
    public int countTotal = 0;
    /**
     * These totals are assigned in updateCharts but only written to the log.
     */
    public int emailTotal=0;
    public int smsTotal =0;
    public int pushReadTotal=0;
    public int pushUnreadTotal=0;
    public int pushTotal = 0;

    public BarChart barChart;
    public PieChart pieChart;
    public Notification2 notification;
    /**
     * Used twice: appended to app.serverUrl to build the request, and compared with the response
     * URL path in onApiResponse to recognise the reply, so both uses change together.
     */
    public String urlDetails = "/api/notifications/detailsNotification";
    /**
     * Filled in updateCharts in the order Oui, Non, non répondu, matching bar x positions 0, 1 and
     * 2.
     */
    public String[] legendLabels;

    /**
     * Initialise les composants de la vue courante
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // on définit le layout de l'activité courante
        setContentView(R.layout.notification_graphique);
        // on définit le titre de l'activité courante
        app.setActionBarTitle(getString(R.string.title_activity_sended_notification_detail));
        // on enregistre les vues requises pour afficher une progression longue
        app.bindProgress(R.id.formulaire, R.id.progress);
        // on récupère la notification à analyser
        notification = getIntent().getParcelableExtra("Notification");
        // Charts and labels are resolved before the request starts because updateCharts, reached
        // from the response, relies on all of them.
        barChart = (BarChart) findViewById(R.id.barchart);
        pieChart = (PieChart) findViewById(R.id.piechart);
        labelOui = getString(R.string.label_graphique_oui);
        labelNon = getString(R.string.label_graphique_non);
        labelNonRepondu = getString(R.string.label_graphique_non_repondu);

        // The progress view stays visible until onApiResponse reaches its last line.
        app.showProgress(true);
        HttpRequest request = new HttpRequest(app.serverUrl + this.urlDetails);
        // The token saved in the settings preferences; an empty string is sent when none is
        // stored.
        request.addParam("Token", settingsPrefs.getString("Token", ""));
        // Precondition: the starting intent must carry a "Notification" parcelable, otherwise
        // notification is null here and reading its id throws.
        request.addParam("IdNotification",this.notification.id);
        // currentTask is inherited from BaseActivity; the HttpRequest handed back in onApiResponse
        // is the one built above.
        this.currentTask = new HttpRequestTask(this);
        this.currentTask.execute(request);
    }

    /**
     * The menu shows only the item for the chart that is not on screen, starting from the state
     * where the bar chart is displayed and the pie chart item is offered.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_statistiques, menu);
        // Cacher le menu item actuellement actif (barchart)
        MenuItem miBarchart = menu.findItem(R.id.action_statistique_bar_chart);
        miBarchart.setVisible(false);
        // Afficher le menu item du graphique caché (piechart)
        MenuItem miPieChart = menu.findItem(R.id.action_statistique_pie_chart);
        miPieChart.setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Swaps the visible chart and the two menu items; menu here is the inherited field, not a
     * parameter.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        MenuItem activeItem = null;
        MenuItem hiddenItem = null;
        switch (item.getItemId()) {
            case R.id.action_statistique_pie_chart:
                // GONE rather than INVISIBLE so the hidden chart takes no layout space.
                findViewById(R.id.piechart).setVisibility(View.VISIBLE);
                findViewById(R.id.barchart).setVisibility(View.GONE);
                activeItem = menu.findItem(R.id.action_statistique_bar_chart);
                hiddenItem = menu.findItem(R.id.action_statistique_pie_chart);
                break;
            case R.id.action_statistique_bar_chart:
                findViewById(R.id.barchart).setVisibility(View.VISIBLE);
                findViewById(R.id.piechart).setVisibility(View.GONE);
                activeItem = menu.findItem(R.id.action_statistique_pie_chart);
                hiddenItem = menu.findItem(R.id.action_statistique_bar_chart);
                break;
            default:
                // Any other item, such as navigation, is left to BaseActivity.
                return super.onOptionsItemSelected(item);
        }
        // on masque le menu item correspondant à l'onglet de graphique courant
        hiddenItem.setVisible(false);
        // on affiche le menu item correspondant à l'onglet de graphique à afficher
        activeItem.setVisible(true);
        // fin du traitement
        return true;
    }

    @Override
    public void onApiResponse(Object... result) {
        // The base handler runs first, before this response is parsed.
        super.onApiResponse(result);
        // Exactly one result, the HttpRequest, is expected; anything else is only logged.
        if (result != null && result.length == 1) {
            // récupération de la réponse HTTP
            HttpRequest httpRequest = (HttpRequest) result[0];
            if (httpRequest.error == null) {
                // si la requête en cours est "detailsNotification" et que le contenu de la réponse est du json
                if (httpRequest.contentType.equals("application/json") && (httpRequest.url.getPath().equals(this.urlDetails))) {
                    // récupère les éléments JSON au format JSON de java
                    Log.e("detail", "passage");
                    // Log.e is used as a trace marker, not for an error.
                    JSONObject jpObj = httpRequest.getJson();
                    try
                    {
                        // Only Error.Code "0" leads to parsing; another code skips silently, and a
                        // missing Error or Code throws a JSONException caught below.
                        if (jpObj.getJSONObject("Error").getString("Code").equals("0")) {
                           // Without Data the charts are not touched at all.
                           if(jpObj.has("Data")){
                                JSONObject content = jpObj.getJSONObject("Data");
                                // Each section is optional; a missing one keeps whatever list was
                                // already held.
                                if( content.has("Email")){
                                    JSONArray lstMail = content.getJSONArray("Email");
                                    addEmails(lstMail);
                                }
                                if(content.has("PushLu")){
                                    JSONArray lstPushLu = content.getJSONArray("PushLu");
                                    addPushReadToList(lstPushLu);
                                }
                                if(content.has("PushNonLu")) {
                                    JSONArray lstPushNonLu = content.getJSONArray("PushNonLu");
                                    addPushUnreadToList(lstPushNonLu);
                                }
                                if(content.has("SMS")) {
                                    JSONArray lstSMS = content.getJSONArray("SMS");
                                    addSmsToList(lstSMS);
                                }
                                // Runs even when no section was present, charting whatever the
                                // lists currently hold.
                                updateCharts();                           }
                        }

                    } catch (Exception e)
                    {e.printStackTrace();
                    }
                } else
                {
                    // sinon, si le contenu de la réponse n'est pas en JSON
                    Log.e("ContentType", httpRequest.contentType);
                    Log.e("URL", httpRequest.url.getPath());
                }
            } else
            {
                Log.e("ERREUR", "retour d'erreur");
            }
        } else
        {
            Log.e("resultat", "resultat null ou comportant 0 élément" );
        }
        // Reached on every branch above, including after a caught exception, so progress is always
        // hidden.
        app.showProgress(false);
    }

    /**
     * Rebuilds emailList from the array; a record missing any required key is logged and skipped,
     * and position only counts records kept, so kept records get consecutive positions, e.g. if
     * record 1 of 3 fails, records 0 and 2 get positions 0 and 1.
     */
    public final void addEmails(JSONArray lstEMail){
        Log.e("addEmailToList", "passage" );
        emailList =new ArrayList<>();
        // position parmi les éléments lus avec succès
        int position = 0;
        for (int k = 0; k < lstEMail.length(); k++)
        {
            try
            {
                JSONObject rec = lstEMail.getJSONObject(k);
                Placemark mail = new Placemark(rec.getString("Id"), rec.getString("IdDestinataire"), rec.getString("Destinataire"), position);
                mail.sendTime = rec.getString("HeureEnvoi");
                // extra tags the channel of the record.
                mail.extra = "Email";
                emailList.add(mail);
                position++;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same pattern as addEmails for read pushes; each record also needs HeureLu and Reponse, and
     * one lacking either is dropped, so it is counted in no chart bucket.
     */
    public final void addPushReadToList(JSONArray lstPush){
        Log.e("addPushLuToList", "passage" );
        pushReadList = new ArrayList<>();
        int position = 0;
        for (int k = 0; k < lstPush.length(); k++)
        {
            try
            {
                JSONObject rec = lstPush.getJSONObject(k);
                Placemark push = new Placemark(rec.getString("Id"), rec.getString("IdDestinataire"), rec.getString("Destinataire"), position);
                // updateCharts buckets each read push by response.
                push.readTime = rec.getString("HeureLu");
                push.response = rec.getString("Reponse");
                push.extra = "PushLu";
                pushReadList.add(push);
                position++;
            }
            catch (JSONException e)
            {

                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern for unread pushes; no reply is read, and updateCharts counts every one of them
     * as not answered.
     */
    public final void addPushUnreadToList(JSONArray lstPush){
        Log.e("addPushNonLuToList", "passage" );
        pushUnreadList = new ArrayList<>();
        int position = 0;
        for (int k = 0; k < lstPush.length(); k++)
        {
            try
            {
                JSONObject rec = lstPush.getJSONObject(k);
                Placemark push = new Placemark(rec.getString("Id"), rec.getString("IdDestinataire"), rec.getString("Destinataire"), position);
                push.sendTime = rec.getString("HeureEnvoi");
                push.extra = "PushNonLu";
                pushUnreadList.add(push);
                position++;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern for SMS records, which are only counted in smsTotal.
     */
    public final void addSmsToList(JSONArray lstSMS){
        Log.e("addSMSToList", "passage2" );
        smsList = new ArrayList<>();
        int position = 0;
        for (int k = 0; k < lstSMS.length(); k++)
        {
            try
            {
                JSONObject rec = lstSMS.getJSONObject(k);
                Placemark sms = new Placemark(rec.getString("Id"), rec.getString("IdDestinataire"), rec.getString("Destinataire"), position);
                sms.sendTime = rec.getString("HeureEnvoi");
                sms.extra = "SMS";
                smsList.add(sms);
                position++;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tallies replies and rebuilds both charts. Example: read pushes answering "Oui", "Oui",
     * "Non", "" plus 2 unread pushes give countOui 2, countNon 1, countNonRepondu 1 + 2 = 3 and
     * countTotal 6; the pie then shows about 33.3%, 16.7% and 50%.
     */
    public final void updateCharts() {
        // réinitialisation des compteurs
        countNon = 0;
        countNonRepondu = 0;
        countOui = 0;
        countTotal = 0;
        emailTotal=this.emailList.size();
        smsTotal=this.smsList.size();
        pushReadTotal=this.pushReadList.size();
        pushUnreadTotal=this.pushUnreadList.size();
        // Equals pushReadTotal + pushUnreadTotal.
        pushTotal = this.pushReadList.size()+ this.pushUnreadList.size();
        Log.e("NombreTotal", ""+ pushReadTotal + "NombrePushLuTotal"+ pushUnreadTotal +"NombrePushNonLuTotal"+
                pushTotal + "NombrePushTotal"+ emailTotal +"NombreEmailTotal" + smsTotal+
                "NombreSMSTotal"+countNon + "NombreNon"+ countOui +"NombreOui"+ countNonRepondu + "NombreNonRepondu"+countTotal );
        for(Placemark pm : this.pushReadList)
        {
            try {
                Log.e("reponse", pm.response);
                // Matching is exact and case sensitive, so "oui" or any other text counts as not
                // answered.
                if (pm.response.equals("Oui"))
                {
                    countOui = countOui +1;
                }
                else if (pm.response.equals("Non"))
                {
                    countNon = countNon + 1;
                }
                else
                    {
                    countNonRepondu = countNonRepondu + 1;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // les push non lus comptent comme non répondus
        countNonRepondu = countNonRepondu +this.pushUnreadList.size();
        // Computed after the unread pushes are added, so it covers every read and unread push.
        countTotal = countOui + countNon + countNonRepondu;
        Log.e("NombreTotal", ""+ pushReadTotal + "NombrePushLuTotal"+ pushUnreadTotal +"NombrePushNonLuTotal"+
                pushTotal + "NombrePushTotal"+ emailTotal +"NombreEmailTotal" + smsTotal+
                "NombreSMSTotal"+countNon + "NombreNon"+ countOui +"NombreOui"+ countNonRepondu + "NombreNonRepondu"+countTotal );
        ArrayList<BarEntry> yValues = new ArrayList<>();
        // The x positions 0, 1 and 2 fix the bar order, which the color list, custom legend and
        // legendLabels all follow.
        yValues.add(new BarEntry(0, countOui));
        yValues.add(new BarEntry(1, countNon));
        yValues.add(new BarEntry(2, countNonRepondu));
        Log.e("NombreTotal", ""+ pushReadTotal + "NombrePushLuTotal"+ pushUnreadTotal +"NombrePushNonLuTotal"+
                pushTotal + "NombrePushTotal"+ emailTotal +"NombreEmailTotal" + smsTotal+
                "NombreSMSTotal"+countNon + "NombreNon"+ countOui +"NombreOui"+ countNonRepondu + "NombreNonRepondu"+countTotal );


        BarDataSet set = new BarDataSet(yValues, "Réponses");
        // Colors come from the company preferences with the shown defaults; an invalid stored
        // value makes Color.parseColor throw, which ends this method and is caught in
        // onApiResponse, leaving the charts partly built.
        int colorOui = Color.parseColor(societePrefs.getString("CouleurHexGraphiqueOui", "#ed6d0f"));
        int colorNon = Color.parseColor(societePrefs.getString("CouleurHexGraphiqueNon", "#a40d0b"));
        int colorNonRepondu =
                Color.parseColor(societePrefs.getString("CouleurHexGraphiquePasRepondu", "#999999"));
        // setColors assigns colors by entry index, so the order must match the BarEntry order
        // above.
        set.setColors(colorOui, colorNon, colorNonRepondu);
        BarData data = new BarData(set);
        // With x spaced by 1, a width of 0.9 leaves a small gap between adjacent bars.
        data.setBarWidth(0.9f); // set custom bar width
        data.setValueFormatter(new RoundedValueFormatter(this));
        barChart.setData(data);
        barChart.setFitBars(false);
        // set the colors shown in the graph's legend
        Legend l = barChart.getLegend();
        l.setFormSize(10f);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setTextSize(12f);
        l.setTextColor(Color.BLACK);
        l.setXEntrySpace(5f);
        l.setYEntrySpace(5f);

        ArrayList<LegendEntry> legendEntries = new ArrayList<>();
        legendEntries.add(new LegendEntry(
                labelOui,
                Legend.LegendForm.SQUARE,
                20f,
                20f,
                null,
                colorOui
        ));
        legendEntries.add(new LegendEntry(
                labelNon,
                Legend.LegendForm.SQUARE,
                20f,
                20f,
                null,
                colorNon
        ));
        legendEntries.add(new LegendEntry(
                labelNonRepondu,
                Legend.LegendForm.SQUARE,
                20f,
                20f,
                null,
                colorNonRepondu
        ));

        // A custom legend gives each color its own category label instead of one entry for the
        // single data set named "Réponses".
        l.setCustom(legendEntries.toArray(new LegendEntry[legendEntries.size()]));

        // on garde les libellés de catégories dans un énumérable pour les
        // communiquer au formateur d'axe
        this.legendLabels = new String[]{labelOui, labelNon, labelNonRepondu};

        // le formateur d'axe pour les pondérations
        NotificationAxisFormatter formatter = new NotificationAxisFormatter(this);

        // scaling can now only be done on x- and y-axis separately
        barChart.setPinchZoom(false);
        // Grid background and grid lines are turned off on the left and x axes.
        barChart.setDrawGridBackground(false);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(true);
        // A granularity of 1 keeps x labels at whole positions only, so the formatter is asked for
        // exactly the three category slots.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(formatter);
        // invalidate makes the chart redraw with the new data.
        barChart.invalidate(); // refresh

        //piechart
        ArrayList<PieEntry> yVals = new ArrayList<>();
        // Same category order and values as the bars, so colors and legend line up again.
        yVals.add(new PieEntry(countOui,labelOui));
        yVals.add(new PieEntry(countNon,labelNon));
        yVals.add(new PieEntry(countNonRepondu,labelNonRepondu));
        PieDataSet dataSetP =new PieDataSet(yVals,"Réponses");
        // The same preference keys and defaults are read again, giving the same colors as the bar
        // chart.
        colorOui = Color.parseColor(societePrefs.getString("CouleurHexGraphiqueOui", "#ed6d0f"));
        colorNon = Color.parseColor(societePrefs.getString("CouleurHexGraphiqueNon", "#a40d0b"));
        colorNonRepondu =
                Color.parseColor(societePrefs.getString("CouleurHexGraphiquePasRepondu", "#999999"));
        dataSetP.setColors(colorOui,colorNon,colorNonRepondu);

        PieData piedData = new PieData(dataSetP);
        // Paired with setUsePercentValues below: slice values become shares of countTotal, and
        // PercentFormatter shows them with a percent sign.
        piedData.setValueFormatter(new PercentFormatter());

        pieChart.setData(piedData);
        // afficher le texte au centre
        pieChart.setDrawCenterText(true);
        // ne pas pouvoir tourner le chart
        pieChart.setRotationEnabled(false);
        // on peut modifier tous les attributs de la légende
        Legend pl = pieChart.getLegend();
        pl.setFormSize(10f);
        pl.setForm(Legend.LegendForm.CIRCLE);
        pl.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        pl.setTextSize(12f);
        pl.setTextColor(Color.BLACK);
        pl.setXEntrySpace(5f);
        pl.setYEntrySpace(5f);

        ArrayList<LegendEntry> piechartEntries = new ArrayList<>();
        piechartEntries.add(new LegendEntry(
                labelOui,
                Legend.LegendForm.SQUARE,
                20f,
                20f,
                null,
                colorOui
        ));
        piechartEntries.add(new LegendEntry(
                labelNon,
                Legend.LegendForm.SQUARE,
                20f,
                20f,
                null,
                colorNon
        ));
        piechartEntries.add(new LegendEntry(
                labelNonRepondu,
                Legend.LegendForm.SQUARE,
                20f,
                20f,
                null,
                colorNonRepondu
        ));

        // The custom legend replaces the one derived from the slices, using the same three labels
        // and colors as the bar chart.
        pl.setCustom(piechartEntries.toArray(new LegendEntry[piechartEntries.size()]));
        pieChart.setUsePercentValues(true);
        // Redraws the pie with the new data even when it is currently hidden, so switching to it
        // shows current values.
        pieChart.invalidate();
    }
}
