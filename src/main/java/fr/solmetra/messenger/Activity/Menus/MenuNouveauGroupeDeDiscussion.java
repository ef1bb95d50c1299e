/*
 * Screen for creating a discussion group. On creation it posts the token and company id to the
 * load URL, and onApiResponse fills the users and groups lists, plus an optional preset message,
 * from the reply. Tapping the users or groups row hands control to a search listener, and the
 * picker's result returns through onActivityResult, which replaces the matching list and shows a
 * short summary and count. The add menu action joins the selected user ids and active group names
 * with "#####", checks the message and name fields, and posts them to the create URL.
 * onApiResponse tells the two replies apart by URL path and closes the screen when the create
 * reply has code "0".
 */
package fr.solmetra.messenger.Activity.Menus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.listeners.menu.NewGroupUserSearchListener;
import app.listeners.menu.NewGroupGroupSearchListener;
import app.activity.BaseActivity;
import app.core.HttpRequestTask;
import app.model.LabelCounter;
import app.model.HttpRequest;
import app.model.Marker;
import fr.solmetra.messenger.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuNouveauGroupeDeDiscussion extends BaseActivity
{

    public LinearLayout usersLayout, groupsLayout;
    public  TextView usersResultText, usersCountText, groupsResultText, groupsCountText;
    /**
     * Filled from the load reply, then replaced as a whole by each picker result; the selected
     * flag on each entry decides who is sent on submit.
     */
    public ArrayList<Marker> users = new ArrayList<>();
    public EditText messageField, nameField;
    /**
     * Filled like users, but from the "Groupes" array; the active flag decides which entries are
     * joined into the submit request.
     */
    public ArrayList<LabelCounter> groups = new ArrayList<>();

    /**
     * Cleared in onActivityResult whenever a picker result for requestCode 1 or 2 arrives, whether
     * or not it returned RESULT_OK.
     */
    public boolean usersRequestPending = false, groupsRequestPending = false;

    /**API links*/
    public String
            createGroupUrl = "/api/groupes/nouveauGroupeDeDiscussion",
            loadDataUrl = "/api/notifications/nouvelleNotification";

    /**
     * Shared callback for both HTTP requests this screen sends. It branches on the request path,
     * and in every branch it ends by hiding the progress view.
     */
    @Override
    public void onApiResponse(Object ... params)
    {
        super.onApiResponse(params);

        // Exactly one HttpRequest is expected; any other shape is only logged.
        if (params == null || params.length != 1)
        {
            Log.e("resultat","resultat null ou comportant 0 élément");
        }
        else
        {
            /**La requête exécutée*/
            HttpRequest request = (HttpRequest)params[0];

            /**Y a t-il une erreur*/
            if(request.error != null)
            {
                Log.e("ERREUR","retour d'erreur");
            }
            else if(request.contentType.equals("application/json") && request.url.getPath().equals(loadDataUrl))
            {
                JSONObject body = request.getJson();
                try
                {
                    // An empty Error.Message means success; a non-empty message skips all loading
                    // silently. A missing Error object throws and lands in the outer catch.
                    if(body.getJSONObject("Error").getString("Message").isEmpty())
                    {
                        JSONObject data = body.getJSONObject("Data");

                        JSONArray usersArray = data.getJSONArray("DestinataireDeLEntreprise");
                        loadUsers(usersArray);

                        // Running index passed to each LabelCounter. It is the last constructor
                        // argument, so g++ runs only after both getString calls succeed. A
                        // malformed entry therefore leaves no gap: good, bad, good entries get 0
                        // and 1.
                        int g = 0;
                        JSONArray groupsArray = data.getJSONArray("Groupes");
                        for(int i = 0; i < groupsArray.length(); i++)
                        {
                            // Per-item try, so one bad group entry is skipped without dropping the
                            // rest of the array.
                            try
                            {
                                JSONObject groupDict = groupsArray.getJSONObject(i);
                                LabelCounter group = new LabelCounter(
                                        groupDict.getString("IdGroupe"),
                                        groupDict.getString("NomGroupe"), g++);

                                groups.add(group);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        // The preset message is optional; when present it is written into the
                        // message field, which onCreate must already have looked up.
                        if(data.has("Message"))
                        {
                            String message = data.getString("Message");
                            messageField.setText(message);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            else if(request.contentType.equals("application/json") && request.url.getPath().equals(createGroupUrl))
            {
                JSONObject body = request.getJson();
                try
                {
                    // Only Code "0" closes the screen. Any other code leaves the form open with
                    // the progress view hidden below, so the user can retry.
                    if(body.getJSONObject("Error").getString("Code").equals("0"))
                    {
                        finish();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                Log.e("URL", request.url.getPath());
            }
        }
        app.showProgress(false);
    }

    /**
     * Appends one Marker per entry of the users array, numbering them in order. The list is not
     * cleared first, so each call adds to what is already there.
     */
    public final void loadUsers(JSONArray  usersList)
    {
        int u = 0;
        for(int i = 0; i < usersList.length(); i++)
        {
            try
            {
                JSONObject userDict = usersList.getJSONObject(i);
                // u++ runs once NomPrenom has been read, so a later failure on Id, Login or
                // IdCommun drops the entry but still uses up its index.
                Marker user = new Marker(
                        userDict.getString("NomPrenom"), u++
                );
                // The server Id is kept in id, and the submit step joins these values into the
                // recipient list.
                user.id = userDict.getInt("Id");
                user.login = userDict.getString("Login");
                user.commonId = userDict.getInt("IdCommun");

                users.add(user);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives picker results. requestCode 1 carries the users list and 2 carries the groups list.
     * Both use the "List" extra and rebuild the matching summary text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        app.showProgress(false);
        switch(requestCode)
        {
            case 1:
                if(resultCode == RESULT_OK)
                {
                    // Summary building: names keep being appended while the text is under 30
                    // characters, but every selected entry is counted. With "Alice Martin",
                    // "Bernard Dupont" and "Claire Durand", the text grows 12 → 28 → 43, the count
                    // is 3, and "..." is added because 43 > 30.
                    String ulist = "";
                    int ucount = 0;
                    // The picker's returned list replaces the loaded users. The selected flag on
                    // each entry marks the selection that is later sent on submit.
                    users = data.getParcelableArrayListExtra("List");
                    for (Marker user : users)
                    {
                        if(user.selected)
                        {
                            if (ulist.isEmpty())
                                ulist = user.name;
                            else if(ulist.length() < 30)
                                ulist += ", " + user.name;
                            ucount++;
                        }
                    }
                    if(ulist.length() > 30)
                        ulist = ulist + "...";
                    usersResultText.setText(ulist);
                    // The count is shown in parentheses, for example "(3)", and is blank when
                    // nothing is selected.
                    usersCountText.setText(ucount != 0 ? "("+ucount+")": "");
                }
                usersRequestPending = false;
                break;
            case 2:
                if(resultCode == RESULT_OK)
                {
                    String glist = "";
                    int gcount = 0;
                    // Same logic as the users case, using the active flag and label field of each
                    // group.
                    groups = data.getParcelableArrayListExtra("List");
                    for (LabelCounter group : groups)
                    {
                        if(group.active)
                        {
                            if (glist.isEmpty())
                                glist = group.label;
                            else if(glist.length() < 30)
                                glist += ", " + group.label;
                            gcount++;
                        }
                    }
                    if(glist.length() > 30)
                        glist = glist + "...";
                    groupsResultText.setText(glist);
                    groupsCountText.setText(gcount != 0 ? "("+gcount+")": "");
                }
                groupsRequestPending = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("requestcode", requestCode + "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nouveau_groupe);
        app.setActionBarTitle(getString(R.string.title_activity_nouveau_groupe_fr_discussion));

        app.bindProgress(R.id.formulaire, R.id.progress);

        /**premiers appels*/
        HttpRequest request = new HttpRequest(app.serverUrl+loadDataUrl);
        request.addParam("Token", settingsPrefs.getString("Token",""));
        // The company id is sent as text, and becomes "0" when no IdSociete is stored.
        request.addParam("IdSociete", societePrefs.getInt("IdSociete", 0) + "");

        currentTask = new HttpRequestTask(MenuNouveauGroupeDeDiscussion.this);
        currentTask.execute(request);

        this.usersLayout = (LinearLayout) findViewById(R.id.nouveau_groupe_users_layout);
        TextView userslabelText = (TextView) findViewById(R.id.nouveau_groupe_text_users);
        this.usersCountText = (TextView) findViewById(R.id.nouveau_groupe_text_users_number);
        this.usersResultText = (TextView) findViewById(R.id.nouveau_groupe_text_users_resultat);

        this.groupsLayout = (LinearLayout) findViewById(R.id.nouveau_groupe_groups_layout);
        TextView groupslabelText = (TextView) findViewById(R.id.nouveau_groupe_text_groups);
        this.groupsCountText = (TextView) findViewById(R.id.nouveau_groupe_text_groups_number);
        this.groupsResultText = (TextView) findViewById(R.id.nouveau_groupe_text_groups_resultat);

        LinearLayout messageLayout = (LinearLayout) findViewById(R.id.nouveau_groupe_message_layout);
        this.messageField = (EditText)findViewById(R.id.nouveau_groupe_text_message);

        LinearLayout nameLayout = (LinearLayout) findViewById(R.id.nouveau_groupe_name_layout);
        this.nameField = (EditText)findViewById(R.id.nouveau_groupe_text_name);

        // The users row label can be overridden by the LIBELLE_UTILISATEURS configuration value;
        // otherwise it falls back to the built-in string.
        userslabelText.setText(configurationPrefs.getString("LIBELLE_UTILISATEURS",getString(R.string.label_utilisateurs)));

        // The rows only open their listeners. The chosen lists come back through onActivityResult.
        this.usersLayout.setOnClickListener(new NewGroupUserSearchListener(this));
        this.groupsLayout.setOnClickListener(new NewGroupGroupSearchListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_nouveau_groupe_de_discussion, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_add_the_new_group:
                // Ids of the selected users, separated by "#####": ids 4 and 9 give "4#####9".
                // With no selection the parameter is sent as an empty string.
                String ulist = "";
                for (Marker user : users)
                {
                    if (user.selected)
                    {
                        if (!ulist.isEmpty())
                            ulist += "#####";
                        ulist += user.id;
                    }
                }
                String glist = "";
                // Active groups are joined the same way but by their name field, and an empty
                // selection is also sent as an empty string.
                for(LabelCounter group: groups)
                {
                    if(group.active)
                    {
                        if (!glist.isEmpty())
                            glist += "#####";
                        glist += group.name;
                    }
                }
                String message = messageField.getText().toString();
                String groupName = nameField.getText().toString();

                TextView errorField = null;
                int messageError = 0;
                // The message is checked before the group name, so at most one field shows an
                // error per tap, and nothing is sent until both fields are non-empty.
                if(message.isEmpty())
                {
                    errorField = messageField;
                    messageError = R.string.message_phrase_error;
                }
                else if(groupName.isEmpty())
                {
                    errorField = nameField;
                    messageError = R.string.message_nom_groupe_error;
                }

                if(errorField != null){
                    errorField.setError(getString(messageError));
                }
                else
                {
                    // Progress is shown here and hidden again by onApiResponse once the create
                    // reply arrives.
                    app.showProgress(true);

                    HttpRequest request = new HttpRequest(app.serverUrl+createGroupUrl);
                    request.addParam("Token", settingsPrefs.getString("Token",""));
                    request.addParam("IdSociete", societePrefs.getInt("IdSociete", 0) + "");

                    request.addParam("Data[Message]", message);
                    request.addParam("Data[NomDuGroupe]", groupName);
                    request.addParam("Data[GroupeDestinataires]", glist);
                    request.addParam("Data[Destinataires]", ulist);

                    currentTask = new HttpRequestTask(MenuNouveauGroupeDeDiscussion.this);
                    currentTask.execute(request);
                }
                // The action is consumed even when validation fails, so it never reaches the
                // superclass handler.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
