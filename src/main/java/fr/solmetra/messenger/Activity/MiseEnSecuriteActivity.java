/*
 * Builds and sends a safety check from an Android screen. onCreate posts the token and company id
 * to the new-check endpoint, and onApiResponse routes each reply by its URL path. A new-check
 * reply fills users and groups and pre-fills the message; a send reply shows a success dialog.
 * Picker results come back through onActivityResult under "List", with request code 1 for users
 * and 2 for groups, and replace those lists. The send menu action reads the same lists for their
 * selected flags, so users and groups are shared by all three steps.
 */
package fr.solmetra.messenger.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.core.HttpRequestTask;
import app.core.QustomDialogBuilder;
import app.model.HttpRequest;
import app.model.LabelCounter;
import app.model.Marker;
import app.ui.listeners.OpenGroupSearchListener;
import app.ui.listeners.OpenUserSearchListener;
import fr.solmetra.messenger.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiseEnSecuriteActivity extends BaseActivity {

    public LinearLayout usersLayout;
    public LinearLayout groupsLayout;

    public TextView usersCountView;
    public TextView groupsCountView;
    public TextView usersResultView;
    public TextView groupsResultView;

    public EditText messageField;
    /**
     * Filled by loadUsers on the new-check reply and replaced wholesale by a users picker result.
     * The send action reads each entry's selected flag.
     */
    public ArrayList<Marker> users = new ArrayList<>();
    /**
     * Filled from the "Groupes" array on the new-check reply and replaced by a groups picker
     * result. The send action reads each entry's active flag.
     */
    public ArrayList<LabelCounter> groups = new ArrayList<>();
    /**
     * onActivityResult resets both flags to false whatever the result code; nothing in this class
     * sets them to true.
     */
    public boolean usersPickerOpen = false;
    public boolean groupsPickerOpen = false;

    /**
     * Appended to app.serverUrl when sending, and compared with request.url.getPath() in
     * onApiResponse to tell the two replies apart.
     */
    public String sendSafetyCheckUrl ="/api/safetycheck/envoyerSafetyCheck";
    public String newSafetyCheckUrl ="/api/safetycheck/nouveauSafetyCheck";

    @Override
    public void onApiResponse(Object... results) {
        super.onApiResponse(results);

        // Only a single-result response is handled; anything else is logged, and the progress
        // indicator is still hidden at the end.
        if (results != null && results.length == 1) {

            HttpRequest request = (HttpRequest) results[0];

            if (request.error == null) {

                // Both the JSON content type and an exact path match are required, so any other
                // reply falls through to the path log below.
                if(request.contentType.equals("application/json") && request.url.getPath().equals(newSafetyCheckUrl)) {
                    JSONObject jobj = request.getJson();

                    try {
                        // A missing Error or Data object throws here, and the catch below skips
                        // the rest of the reply, so no lists are loaded.
                        JSONObject errorJson = jobj.getJSONObject("Error");
                        JSONObject dataJson = jobj.getJSONObject("Data");

                        String errorCode = errorJson.getString("Code");
                        if (errorCode.equals("0"))
                        {
                            // Users and groups are loaded only when Data carries a Message key,
                            // even though they come from other keys.
                            if(dataJson.has("Message")) {//si contient la cle message
                                Log.e("errorJson", "message non vide");

                                // loadUsers appends to users without clearing it first.
                                loadUsers(dataJson.getJSONArray("DestinataireDeLEntreprise"));//remplir mon array

                                // As in loadUsers, the index counts only added groups. For
                                // example, if entry 1 of three lacks NomGroupe, entries 0 and 2
                                // get indices 0 and 1.
                                int index = 0;
                                JSONArray groupArray = dataJson.getJSONArray("Groupes");
                                for (int i = 0; i < groupArray.length(); ++i) {
                                    try {
                                        JSONObject groupJson = groupArray.getJSONObject(i);
                                        LabelCounter group = new LabelCounter(groupJson.getString("IdGroupe"), groupJson.getString("NomGroupe"), index);
                                        groups.add(group);
                                        ++index;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                // Read after both lists are filled, so a failure here leaves users
                                // and groups loaded but the message field unchanged.
                                String message = dataJson.getString("Message");
                                messageField.setText(message);//message predefini
                            }else {
                                Log.e("errorJson", "message vide");
                            }

                        }else
                            Log.e("errorJson", "code different");//code different de 0
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if(request.contentType.equals("application/json") && request.url.getPath().equals(sendSafetyCheckUrl)) {//autre url
                    JSONObject jobj = request.getJson();

                    try {
                        JSONObject errorJson = jobj.getJSONObject("Error");
                        String errorCode = errorJson.getString("Code");
                        // The dialog needs code "0" and a non-empty message. Otherwise the reply
                        // passes silently, apart from hiding the progress indicator.
                        if (errorCode.equals("0") && !errorJson.getString("Message").isEmpty()) {

                            QustomDialogBuilder qustomDialogBuilder = app.createMessageDialog(R.drawable.ic_check_white_48dp,R.string.title_success,true);
                            String message = errorJson.getString("Message");
                            qustomDialogBuilder.messageView.setText(message);
                            qustomDialogBuilder.show();

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                else {
                    Log.e("URL", request.url.getPath());
                }
            } else {
                // Reached when request.error is set; nothing is shown to the user.
                Log.e("ERREUR", "retour d'erreur");
            }
        } else {
            Log.e("resultat", "resultat null ou comportant 0 élément");
        }

        // This runs after every response, including errors and unmatched URLs, matching the
        // app.showProgress(true) issued before each request.
        app.showProgress(false);

    }

    /**
     * Each entry maps NomPrenom to the label, Id to id, Login to login and IdCommun to commonId. An
     * entry missing any of these is skipped, and the index counts only the users that were added.
     */
    public final void loadUsers(JSONArray userArray){
        int index = 0;
        for (int i = 0; i < userArray.length(); ++i) {
            try {
                JSONObject userJson = userArray.getJSONObject(i);
                Marker user = new Marker(userJson.getString("NomPrenom"), index);
                user.id = userJson.getInt("Id");
                user.login = userJson.getString("Login");
                user.commonId = userJson.getInt("IdCommun");
                users.add(user);//ajouter
                ++index;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shared by both branches and rebuilt from empty on every result.
        String resultText = "";
        int resultCount = 0;
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                // The returned list replaces users. The selection is carried by each entry's
                // selected flag.
                users = data.getParcelableArrayListExtra("List");
                // Every selected entry is counted, but a name is appended only while the text is
                // under 30 characters. Names of 12, 10, 12 and 8 characters give lengths 12, 24
                // and 38; the fourth is skipped, the count is 4, and "..." is added.
                for(Marker user : users){
                    if(user.selected){

                        if(resultText.isEmpty()){
                            resultText = user.name;
                        }else if(resultText.length() < 30){
                            resultText += ", " + user.name;
                        }
                        ++resultCount;

                    }
                }
                // The ellipsis appears only when the text passes 30 characters; text of exactly 30
                // gets none.
                if(resultText.length() > 30){
                    resultText += "...";
                }
                usersResultView.setText(resultText);
                // With no selection, both the summary and the count are blanked rather than
                // showing "(0)".
                usersCountView.setText(resultCount == 0 ? "" : "(" + resultCount + ")");

            }
            // Reset even on a cancelled result, so the flag never stays set after the picker
            // returns.
            usersPickerOpen = false;
        }
        else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {

                // As for users, the returned list replaces groups; here the selection is read from
                // each entry's active flag.
                groups = data.getParcelableArrayListExtra("List");
                for(LabelCounter group : groups){
                    if(group.active){

                        if(resultText.isEmpty()){
                            resultText = group.label;
                        }else if(resultText.length() < 30){
                            resultText += ", " + group.label;
                        }
                        ++resultCount;

                    }
                }
                if(resultText.length() > 30){
                    resultText += "...";
                }
                groupsResultView.setText(resultText);
                groupsCountView.setText(resultCount == 0 ? "" : "(" + resultCount + ")");

            }
            groupsPickerOpen = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nouveau_safety_check);
        app.setActionBarTitle(getString(R.string.title_activity_control_mise_en_securite));
        app.bindProgress(R.id.formulaire, R.id.progress);
        // Shown before the request; onApiResponse hides it after every reply.
        app.showProgress(true);

        HttpRequest request = new HttpRequest(app.serverUrl + newSafetyCheckUrl);
        // A missing token is sent as an empty string and a missing company id as "0".
        request.addParam("Token", settingsPrefs.getString("Token", ""));
        request.addParam("IdSociete", societePrefs.getInt("IdSociete", 0) + "");
        (currentTask = new HttpRequestTask(this)).execute(request);//start

        usersLayout = (LinearLayout) findViewById(R.id.nouvelle_notification_users_layout);
        TextView usersTextView = (TextView) findViewById(R.id.nouvelle_notification_text_users);

        usersCountView      = (TextView) findViewById(R.id.nouvelle_notification_text_users_number);
        usersResultView     = (TextView) findViewById(R.id.nouvelle_notification_text_users_resultat);

        groupsLayout = (LinearLayout) findViewById(R.id.nouvelle_notification_groups_layout);
        TextView groupsTextView = (TextView) findViewById(R.id.nouvelle_notification_text_groups);

        groupsCountView     = (TextView) findViewById(R.id.nouvelle_notification_text_groups_number);
        groupsResultView    = (TextView) findViewById(R.id.nouvelle_notification_text_groups_resultat);
        LinearLayout messageLayout = (LinearLayout) findViewById(R.id.nouvelle_notification_message_layout);
        messageField = (EditText) findViewById(R.id.nouvelle_notification_text_message);

        // Same view as usersTextView. Its label comes from the LIBELLE_UTILISATEURS preference,
        // falling back to the string resource.
        TextView tv = (TextView) findViewById(R.id.nouvelle_notification_text_users);
        tv.setText(configurationPrefs.getString("LIBELLE_UTILISATEURS", getString(R.string.label_utilisateurs)));

        // Both listeners get this activity, whose onActivityResult receives their picker results.
        usersLayout.setOnClickListener(new OpenUserSearchListener(MiseEnSecuriteActivity.this));
        groupsLayout.setOnClickListener(new OpenGroupSearchListener(MiseEnSecuriteActivity.this));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the send action is handled here; any other item goes to the base class.
        if (id == R.id.action_new_notification_send_notification) {

            // identifiants separes par "#####"
            String usersIds = "";
            // For example, selected users with id 4 and 9 give "4#####9". With no selection the
            // string stays empty and is still sent.
            String groupsIds = "";

            for(Marker user : users){
                if(user.selected){
                    if(!usersIds.isEmpty()){
                        usersIds += "#####";
                    }
                    // id holds the Id that loadUsers read from the server.
                    usersIds += user.id;
                }
            }
            for(LabelCounter group : groups){
                if(group.active){
                    if(!groupsIds.isEmpty()){
                        groupsIds += "#####";
                    }
                    // Groups are identified by name rather than by an id, unlike users.
                    groupsIds += group.name;
                }
            }

            String message = messageField.getText().toString();
            // An empty message only marks the field with an error and sends nothing; the item
            // still counts as handled.
            if(message.isEmpty()){
                messageField.setError(getString(R.string.message_phrase_error));
            }else{
                // Hidden again in onApiResponse when the send reply arrives.
                app.showProgress(true);

                HttpRequest request = new HttpRequest(app.serverUrl + sendSafetyCheckUrl);
                request.addParam("Token", settingsPrefs.getString("Token", ""));
                request.addParam("IdSociete", societePrefs.getInt("IdSociete", 0) + "");
                // Message and both "#####"-joined strings go under Data[...] keys beside the same
                // Token and IdSociete as the first request.
                request.addParam("Data[Message]", message);
                request.addParam("Data[GroupeDestinataires]", groupsIds);
                request.addParam("Data[Destinataires]", usersIds);
                (currentTask = new HttpRequestTask(MiseEnSecuriteActivity.this)).execute(request);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the menu that holds the send action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_new_notification, menu);
        return super.onCreateOptionsMenu(menu);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only logs the request code after the base class has handled the permission result.
        Log.e("requestcode",requestCode+"");
    }
}
