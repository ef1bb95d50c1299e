/*
 * Lets the user choose participants and groups to add to the discussion passed in the "Discussion"
 * extra, then posts that choice to the server. onCreate requests the candidates only when a
 * discussion is present, and onApiResponse fills participants and groups from the reply.
 * onActivityResult with request code 1 or 2 replaces participants or groups with the returned
 * "List" extra and refreshes the matching summary and count labels. The add menu action joins the
 * selected ids with "#####" and posts them. A reply with Code "0" ends the activity with
 * RESULT_OK.
 */
package fr.solmetra.messenger.Activity.ElementView;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.core.HttpRequestTask;
import app.core.QustomDialogBuilder;
import app.listeners.view.AddParticipantsGroupSearchListener;
import app.listeners.view.AddParticipantsUserSearchListener;
import app.model.Attachment;
import app.model.HttpRequest;
import app.model.LabelCounter;
import app.model.Marker;
import fr.solmetra.messenger.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AjouterParticipants extends BaseActivity {
    /**
     * Filled by parseParticipants and then replaced whole by the picker result. The add action
     * reads each Marker's selected flag from it, and the list is also handed back to the caller.
     */
    public ArrayList<Marker> participants = new ArrayList<>();

    public LinearLayout usersLayout;
    public TextView usersCountText;
    public TextView usersSummaryText;
    public LinearLayout groupsLayout;
    public TextView groupsCountText;
    public TextView groupsSummaryText;
    public Attachment discussion;
    /**
     * The add action sends the name field of each active group as its id. The summary label shows
     * the label field.
     */
    public ArrayList<LabelCounter> groups = new ArrayList<>();
    /**
     * Both pending flags are cleared in onActivityResult when the matching result arrives,
     * whatever the result code is.
     */
    public boolean participantsPickerPending = false;
    public boolean groupsPickerPending = false;
    /**
     * Replies are routed by comparing request.url.getPath() with these strings, so they must equal
     * the path part of the URL that was sent.
     */
    public String participantsUrl = "/api/groupes/recupParticipants";
    public String addParticipantsUrl = "/api/groupes/ajouterParticipants";


    @Override
    public void onApiResponse(Object... result) {
        super.onApiResponse(result);

        // Anything other than exactly one HttpRequest is only logged. Progress is still hidden at
        // the end of the method.
        if ((null == result) || (result.length != 1)) {
            Log.e("resultat", "resultat null ou comportant 0 élément");
        } else {
            HttpRequest request = (HttpRequest) result[0];
            //Si pas d'erreur de retour
            if (request.error == null) {
                //Si le type de contenu est bien json
                //Si l'url retour est bien la récupération des participants
                if (request.contentType.equals("application/json") && request.url.getPath().equals(participantsUrl)) {
                    //Récupération du contenu json
                    JSONObject json = request.getJson();
                    // A missing "Error" or "Data" key, or one of the wrong type, lands in the
                    // catch below. The lists then keep whatever was parsed before the failure.
                    try {
                        //lire une première fois l'élément "Error" pour vérifier si pas d'erreur
                        JSONObject error = json.getJSONObject("Error");
                        // For this reply, success means an empty "Message". The add reply checks
                        // Code "0" instead.
                        if (error.getString("Message").isEmpty()) {
                            JSONObject data = json.getJSONObject("Data");
                            // Participants are parsed before groups. If the
                            // "DestinataireDeLEntreprise" array is missing, the exception skips
                            // the groups as well.
                            this.parseParticipants(data.getJSONArray("DestinataireDeLEntreprise"));

                            JSONArray arrayGroup = data.getJSONArray("Groupes");
                            // k only counts groups that were added, so a bad entry leaves no gap.
                            // For example, if entry 0 is malformed and entry 1 is valid, entry 1
                            // gets index 0.
                            int k = 0;
                            for (int i = 0; i < arrayGroup.length(); i++) {
                                try {
                                    JSONObject obj = arrayGroup.getJSONObject(i);
                                    LabelCounter group = new LabelCounter(obj.getString("IdGroupe"), obj.getString("NomGroupe"), k);
                                    this.groups.add(group);
                                    k++;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (request.contentType.equals("application/json") && request.url.getPath().equals(this.addParticipantsUrl)) {
                    //Récupération du contenu json
                    JSONObject json = request.getJson();
                    try {
                        //lire une première fois l'élément "Error" pour vérifier si pas d'erreur
                        JSONObject error = json.getJSONObject("Error");
                        // Any code other than "0" leaves the activity open. Progress is hidden and
                        // no message is shown.
                        if (error.getString("Code").equals("0")) {
                            Intent returnIntent = new Intent();
                            // The whole list is returned, unselected entries included. Selection
                            // is carried in each Marker's selected flag.
                            returnIntent.putExtra("participants", this.participants);
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Replies from other paths, or replies whose content is not JSON, are only
                    // logged.
                    Log.e("URL", request.url.getPath());
                }
            } else {
                Log.e("ERREUR", "retour d'erreur");
            }
        }

        this.app.showProgress(false);
    }

    /**
     * Parcours le tableau JSON fourni et crée les éléments correspondant aux valeurs contenues dans le tableau
     *
     * @param array contenant les données JSON du serveur
     */
    public final void parseParticipants(JSONArray array) {
        // Appends to participants without clearing them first. k numbers only the entries that
        // parsed. id holds the numeric "Id" that is later sent as the user id, login holds the
        // login, and commonId holds "IdCommun".
        int k = 0;
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                Marker participant = new Marker(obj.getString("NomPrenom"), k);
                participant.id = obj.getInt("Id");
                participant.login = obj.getString("Login");
                participant.commonId = obj.getInt("IdCommun");
                // The entry is added only after all four reads succeed. A non-numeric "Id" or
                // "IdCommun" drops the whole entry.
                this.participants.add(participant);
                k++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Progress is hidden for every request code, before the code is checked.
        this.app.showProgress(false);
        //RequestCode = 1 : destinataires -- RequestCode = 2 : groupes
        if (requestCode == 1) {
            // RequestCode = 1
            if (resultCode == RESULT_OK) {
                String result = "";
                int count = 0;
                // The returned list replaces the old one instead of being merged with it.
                this.participants = data.getParcelableArrayListExtra("List");
                for (Marker mark : this.participants) {
                    if (mark.selected) {
                        // Names are appended only while the summary is shorter than 30 characters.
                        // The name that crosses 30 is kept whole and the ones after it are
                        // dropped, but count still includes them. For example, "Alice Martin, Bob
                        // Durand" has 24 characters; adding ", Claire Petit" makes 38, so later
                        // names are skipped.
                        if (result.isEmpty()) {
                            result = mark.name;
                        } else {
                            if (result.length() < 30) {
                                result += ", " + mark.name;
                            }
                        }
                        count += 1;
                    }
                }
                // "..." is added only when the summary exceeds 30 characters. At exactly 30, later
                // names are dropped with no ellipsis. A single first name longer than 30 also gets
                // one.
                if (result.length() > 30) {
                    result += "...";
                }
                this.usersSummaryText.setText(result);
                // Shows, for example, "(3)". The label is empty when nothing is selected.
                this.usersCountText.setText(count != 0 ? "(" + count + ")" : "");
            }
            // Cleared even when the picker was cancelled, so the list can be opened again.
            this.participantsPickerPending = false;
        } else if (requestCode == 2) {
            // RequestCode = 2
            if (resultCode == RESULT_OK) {
                String result = "";
                int count = 0;
                // Same summary rules as the participants branch, using each group's label and
                // active flag.
                this.groups = data.getParcelableArrayListExtra("List");
                for (LabelCounter group : this.groups) {
                    if (group.active) {
                        if (result.isEmpty()) {
                            result = group.label;
                        } else {
                            if (result.length() < 30) {
                                result += ", " + group.label;
                            }
                        }
                        count += 1;
                    }
                }
                if (result.length() > 30) {
                    result += "...";
                }
                this.groupsSummaryText.setText(result);
                this.groupsCountText.setText(count != 0 ? "(" + count + ")" : "");
            }
            this.groupsPickerPending = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_participant_ajout);
        this.app.setActionBarTitle(getString(R.string.title_activity_ajouter_participant));
        this.app.bindProgress(R.id.formulaire, R.id.progress);

        // Without a discussion, no candidate request is sent and both lists start empty.
        discussion = getIntent().getParcelableExtra("Discussion");

        if (discussion != null) {

            HttpRequest request = new HttpRequest(this.app.serverUrl + this.participantsUrl);
            // Token defaults to an empty string and IdSociete to 0 when the preferences are
            // missing them.
            request.addParam("Token", this.settingsPrefs.getString("Token", ""));
            request.addParam("IdSociete", this.societePrefs.getInt("IdSociete", 0) + "");
            request.addParam("IdDiscussion", this.discussion.id);

            // Lancer la requête
            this.currentTask = new HttpRequestTask(AjouterParticipants.this);
            // onApiResponse recognises the reply to this request by participantsUrl.
            this.currentTask.execute(request);
        }

        this.usersLayout = (LinearLayout) this.findViewById(R.id.nouvelle_notification_users_layout);
        TextView usersTitle = (TextView) this.findViewById(R.id.nouvelle_notification_text_users);
        this.usersCountText = (TextView) this.findViewById(R.id.nouvelle_notification_text_users_number);
        this.usersSummaryText = (TextView) this.findViewById(R.id.nouvelle_notification_text_users_resultat);

        this.groupsLayout = (LinearLayout) this.findViewById(R.id.nouvelle_notification_groups_layout);
        TextView groupsTitle = (TextView) this.findViewById(R.id.nouvelle_notification_text_groups);
        this.groupsCountText = (TextView) this.findViewById(R.id.nouvelle_notification_text_groups_number);
        this.groupsSummaryText = (TextView) this.findViewById(R.id.nouvelle_notification_text_groups_resultat);

        // Uses the same view as usersTitle. Its text comes from the "LIBELLE_UTILISATEURS"
        // preference, with the string resource as the fallback.
        TextView recipientsLabel = (TextView) this.findViewById(R.id.nouvelle_notification_text_users);
        recipientsLabel.setText(this.configurationPrefs.getString("LIBELLE_UTILISATEURS", this.getString(R.string.label_utilisateurs)));

        this.usersLayout.setOnClickListener(new AddParticipantsUserSearchListener(this));

        this.groupsLayout.setOnClickListener(new AddParticipantsGroupSearchListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_add_participant:
                //Liste des id de(s) destinataire(s) sélectionné(s)
                String usersIds = "";
                // Builds the user ids from the numeric id field. For example, selected ids 12 and
                // 47 give "12#####47".
                for (Marker user : this.participants) {
                    if (user.selected) {
                        if (!usersIds.isEmpty()) {
                            usersIds += "#####";
                        }
                        usersIds += user.id;
                    }
                }

                //Liste des id du/(des) groupe(s) sélectionné(s)
                String groupIds = "";
                for (LabelCounter group : this.groups) {
                    if (group.active) {
                        if (!groupIds.isEmpty()) {
                            groupIds += "#####";
                        }
                        groupIds += group.name;
                    }
                }

                // With nothing selected, only an error dialog is shown and no request is sent.
                if (groupIds.isEmpty() && usersIds.isEmpty()) {
                    QustomDialogBuilder dialog = this.app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false);
                    dialog.messageView.setText(R.string.message_erreur_utilisateur_groupe_contact);
                    dialog.show();
                } else {
                    // Progress is hidden again in onApiResponse.
                    this.app.showProgress(true);

                    // Initialiser la requête
                    HttpRequest request;
                    request = new HttpRequest(this.app.serverUrl + this.addParticipantsUrl);
                    request.addParam("Token", this.settingsPrefs.getString("Token", ""));
                    request.addParam("IdSociete", this.societePrefs.getInt("IdSociete", 0) + "");
                    // Both parameters are always sent. One of them is an empty string when only
                    // the other kind is selected.
                    request.addParam("Data[GroupeDestinataires]", groupIds); //liste des groupes de destinataires
                    request.addParam("Data[Destinataires]", usersIds); //liste des destinataires
                    request.addParam("IdDiscussion", this.discussion.id); //l'id de la discussion courante
                    // Lancer la requête
                    this.currentTask = new HttpRequestTask(AjouterParticipants.this);
                    this.currentTask.execute(request);
                }

                // The item counts as handled whether or not the request was sent.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ajouter_participant, menu);

        return super.onCreateOptionsMenu(menu);
    }
}
