/*
 * Shows the current company's discussion groups in a filterable list. onCreate binds the progress
 * view and calls requestGroups, which posts the stored Token and company id on an HttpRequestTask.
 * onApiResponse checks the reply, passes the Data array to loadGroups and stores the unread
 * out-of-group count in userPrefs. loadGroups rebuilds the shared groups list and a new adapter on
 * each load, and the list is requested again whenever a screen launched with code 1 or 2 returns.
 */
package fr.solmetra.messenger.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import fr.solmetra.messenger.Activity.Menus.MenuNouveauGroupeDeDiscussion;
import fr.solmetra.messenger.R;

import app.activity.BaseActivity;
import app.adapter.GroupeDiscussionAdapter;
import app.core.HttpRequestTask;
import app.model.Attachment;
import app.model.HttpRequest;
import app.ui.listeners.ClearTextClickListener;
import app.ui.listeners.GroupFilterTextWatcher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cette fenêtre donne la liste des groupes de discussion
 */
public class GroupesDeDiscussionsActivity extends BaseActivity {

    /**
     * Used both to build the request URL and to match the reply by path.
     */
    public String groupListPath = "/api/groupes/listeGroupes";

    public GroupeDiscussionAdapter groupAdapter;

    /**
     * Shared with the adapter; loadGroups clears it and fills it again on every successful
     * response.
     */
    public ArrayList<Attachment> groups = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.e(tag,"onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupes_de_discussion);

        app.setActionBarTitle(getString(R.string.title_activity_groupes_de_discussion));

        app.bindProgress(R.id.formulaire,R.id.progress);

        requestGroups();

        final LinearLayout recherche_layout = (LinearLayout) findViewById(R.id.recherche_layout);
        final EditText recherche_edit_text =      (EditText) findViewById(R.id.rechercher_edit_text);
        final ImageButton rechercher_annuler_button =         (ImageButton) findViewById(R.id.rechercher_annuler);
        rechercher_annuler_button.setOnClickListener(new ClearTextClickListener(this,recherche_layout, recherche_edit_text));
        recherche_edit_text.addTextChangedListener(new GroupFilterTextWatcher(this,recherche_edit_text));
    }



    public final void requestGroups() {
        app.showProgress(true);

        HttpRequest request;

        // app.serverUrl supplies the protocol and host, and the path is appended directly.
        request = new HttpRequest(app.serverUrl + groupListPath);
        request.addParam("Token", settingsPrefs.getString("Token", ""));
        // A missing IdSociete is sent as "0", since getInt falls back to 0 and the concatenation
        // turns the int into text.
        String id_societe = "" + societePrefs.getInt("IdSociete", 0);
        request.addParam("IdSociete",id_societe);

        currentTask = new HttpRequestTask(this);
        currentTask.execute(new HttpRequest[]{request});
    }

    @Override
    public void onApiResponse(Object... objects){

        super.onApiResponse(objects);

        //on vérifie que la réponse est correcte
        if(objects != null && objects.length == 1){
            HttpRequest request = (HttpRequest)objects[0];

            if(request.error == null){
                // Only a JSON reply for the group list path is parsed; any other path is logged
                // and dropped.
                if(request.contentType.equals("application/json") && request.url.getPath().equals(groupListPath)){
                    JSONObject received_json = request.getJson();

                    try{

                        // A reply missing Error or Data throws and is only printed, which leaves
                        // the current list as it was; a non-zero code is ignored without a
                        // message.
                        JSONObject error = received_json.getJSONObject("Error");
                        JSONArray json_result = null;
                        int messageHorsGroupeNonLu = 0;

                        if(error.getString("Code").equals("0")){

                            json_result = received_json.getJSONArray("Data");

                            // Groups are loaded before the unread count is read, so a reply
                            // lacking NbMessageGroupeNonLu still shows its groups but does not
                            // save a count.
                            this.loadGroups(json_result);

                            messageHorsGroupeNonLu = received_json.getInt("NbMessageGroupeNonLu");
                            SharedPreferences.Editor editor = userPrefs.edit();

                            editor.putInt("NbMessageGroupeNonLu",messageHorsGroupeNonLu);

                            editor.apply();

                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }else {Log.e("URL",request.url.getPath());}
            }
        }else {Log.e("resultat","resultat null ou comportant 0 élément");}

        app.showProgress(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both results trigger a refresh, so even cancelling the launched screen reloads the list.
        if (requestCode == 1 && (resultCode == RESULT_OK | resultCode == RESULT_CANCELED)) {
            requestGroups();
        }
        if (requestCode == 2 && (resultCode == RESULT_OK | resultCode == RESULT_CANCELED)) {
            requestGroups();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_groupe_discussion, menu);

        MenuItem miAddGroup = menu.findItem(R.id.action_add_a_new_group) ;

        // Only the add action is offered; the search item is hidden, although its handler below
        // would still reveal the search bar.
        miAddGroup.setVisible(true);

        MenuItem miSearch = menu.findItem(R.id.action_search);

        miSearch.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_add_a_new_group:
                Intent addGroup = new Intent(this, MenuNouveauGroupeDeDiscussion.class);
                this.startActivityForResult(addGroup, 2);
                return true;
            case R.id.action_search:
                findViewById(R.id.recherche_layout).setVisibility(View.VISIBLE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public final void loadGroups(JSONArray json_result){

        groups.clear();
        // position ne compte que les groupes lus sans erreur
        int position = 0;

        // Each entry needs Id, DateHeureDernierMessage, DernierMessage, NomGroupe, timestamp,
        // DernierMessageLu and NbUtilisateur. A missing key skips only that group without
        // advancing position, so with three entries and a bad entry 1, entries 0 and 2 get
        // positions 0 and 1.
        for(int i=0;i < json_result.length();i++){
            try {
                JSONObject group = json_result.getJSONObject(i);

                Attachment attachment = new Attachment(group.getString("Id"), position);
                attachment.lastMessageDate = group.getString("DateHeureDernierMessage");
                attachment.lastMessage = group.getString("DernierMessage");
                attachment.name = group.getString("NomGroupe");

                // The image is optional: an absent or empty ImageConversation leaves the thumbnail
                // unset.
                if (group.has("ImageConversation")){
                    String source = group.getString("ImageConversation");

                    if (!source.isEmpty()) {
                        attachment.thumbnail = app.loadBitmap(source);
                    }
                }

                // timestamp is read as an int and widened to long, so the value must fit in 32
                // bits.
                attachment.timestamp = (long)group.getInt("timestamp");
                attachment.lastMessageRead = group.getInt("DernierMessageLu");
                attachment.userCount = group.getInt("NbUtilisateur");


                groups.add(attachment);
                position++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ListView listView = (ListView) findViewById(R.id.listview);

        // A new adapter is built on every load instead of updating the existing one.
        groupAdapter = new GroupeDiscussionAdapter(this,groups);

        listView.setAdapter(groupAdapter);

        groupAdapter.notifyDataSetChanged();
    }
}
