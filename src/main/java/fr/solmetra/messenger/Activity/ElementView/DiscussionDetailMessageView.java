/*
 * Shows which recipients have read a message and which have not. onCreate takes "IdMessage" from
 * the intent and the company id from preferences, then posts to detailsUrl. On Code "0",
 * onApiResponse builds the read and unread lists from "Lus" and "NonLus" and sets the send time
 * from "HeureEnvoi". updateAdapters then binds each non-empty list to its ListView. Each list's
 * layout is made visible only when that list has entries, and no code here hides it again.
 */
package fr.solmetra.messenger.Activity.ElementView;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.adapter.RecipientAdapter;
import app.core.HttpRequestTask;
import app.model.HttpRequest;
import app.model.Placemark;
import fr.solmetra.messenger.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionDetailMessageView extends BaseActivity {
    public String messageId;
    public String societeId;
    public TextView sendTimeText;
    /**
     * Both lists stay null until a reply fills them, so updateAdapters checks for null.
     */
    public ArrayList<Placemark> readRecipients;
    public ArrayList<Placemark> unreadRecipients;
    public ListView readListView;
    public ListView unreadListView;
    public LinearLayout readLayout;
    public LinearLayout unreadLayout;
    public RecipientAdapter readAdapter;
    public RecipientAdapter unreadAdapter;
    public String detailsUrl = "/api/groupes/detailsMessage";


    @Override
    public void onApiResponse(Object... result) {
        super.onApiResponse(result);

        // Bad result arrays are only logged. Progress is hidden at the end on every path.
        if ((null == result) || (result.length != 1)) {
            Log.e("resultat", "resultat null ou comportant 0 élément");
        } else {
            HttpRequest request = (HttpRequest) result[0];
            //Si pas d'erreur de retour
            if (request.error == null) {
                //Si le type de contenu est bien json
                if (request.contentType.equals("application/json")) {
                    //Si l'url retour est bien le détail du message
                    if (request.url.getPath().equals(this.detailsUrl)) {
                        Log.e("detail","passage");
                        //Récupération du contenu json
                        JSONObject json = request.getJson();
                        // A missing "Error" or "Code", or a failed read, is caught here. Whatever
                        // was already shown stays on screen.
                        try {
                            //lire une première fois l'élément "Error" pour vérifier si pas d'erreur
                            JSONObject error = json.getJSONObject("Error");
                            if (error.getString("Code").equals("0")) {
                                // "Data", "Lus", "NonLus" and "HeureEnvoi" are each optional. A
                                // missing one is skipped and the rest are still processed.
                                if (json.has("Data")) {
                                    JSONObject elements = json.getJSONObject("Data");
                                    if (elements.has("Lus")) {
                                        this.addReadRecipients(elements.getJSONArray("Lus"));
                                    }
                                    if (elements.has("NonLus")) {
                                        this.addUnreadRecipients(elements.getJSONArray("NonLus"));
                                    }
                                    if (elements.has("HeureEnvoi")) {
                                        this.sendTimeText.setText(elements.getString("HeureEnvoi"));
                                    }

                                    // Runs after both lists are rebuilt. A list that is absent
                                    // from the reply keeps its previous value, which is null on
                                    // the first load.
                                    this.updateAdapters();
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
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
    public final void addReadRecipients(JSONArray array) {
        Log.e("addMessageLuToList","passage");
        // The list is recreated on each call, so a second reply replaces the rows instead of
        // appending to them.
        this.readRecipients = new ArrayList<>();
        int k = 0;
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                // k counts only the rows that parsed, so the indexes stay consecutive when a row
                // is skipped.
                Placemark recipient = new Placemark(obj.getString("Id"), obj.getString("Destinataire"), k);
                // extra tags these rows as read ones.
                recipient.readTime = obj.getString("HeureLecture");
                recipient.extra = "MessageLu";
                // Added only after "HeureLecture" has been read. A row without it is dropped.
                this.readRecipients.add(recipient);
                k++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An empty "Lus" array leaves the read section in whatever visibility the layout gives it.
        if (!this.readRecipients.isEmpty()) {
            this.readLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parcours le tableau JSON fourni et crée les éléments correspondant aux valeurs contenues dans le tableau
     *
     * @param array contenant les données JSON du serveur
     */
    public final void addUnreadRecipients(JSONArray array) {
        Log.e("addMessageNonLuToList","passage");
        this.unreadRecipients = new ArrayList<>();
        int k = 0;
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                // Unread rows carry no read time. Only their extra tag differs from the read rows.
                Placemark recipient = new Placemark(obj.getString("Id"), obj.getString("Destinataire"), k);
                recipient.extra = "MessageNonLu";
                this.unreadRecipients.add(recipient);
                k++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!this.unreadRecipients.isEmpty()) {
            this.unreadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_detail);
        this.app.setActionBarTitle(getString(R.string.title_activity_message_detail));
        this.app.bindProgress(R.id.formulaire, R.id.progress);

        this.messageId = this.getIntent().getStringExtra("IdMessage");
        // A missing company id becomes the string "0".
        this.societeId = this.societePrefs.getInt("IdSociete", 0) + "";

        this.readLayout = (LinearLayout) this.findViewById(R.id.layout_message_lu);
        this.unreadLayout = (LinearLayout) this.findViewById(R.id.layout_message_non_lu);
        this.sendTimeText = (TextView) this.findViewById(R.id.detail_message_heure_envoi);

        this.readListView = (ListView) findViewById(R.id.listview_message_lu);
        this.unreadListView = (ListView) findViewById(R.id.listview_message_non_lu);

        // Shown before the request is sent and hidden in onApiResponse.
        this.app.showProgress(true);

        // Initialiser la requête
        HttpRequest request = new HttpRequest(this.app.serverUrl + this.detailsUrl);
        request.addParam("Token", this.settingsPrefs.getString("Token", ""));
        request.addParam("IdMessage", this.messageId);
        request.addParam("IdSociete", this.societeId);

        // Lancer la requête
        this.currentTask = new HttpRequestTask(DiscussionDetailMessageView.this);
        this.currentTask.execute(request);
    }

    /**
     * Mise à jour des adaptateurs en fonction des listes de destinataires en mémoire
     */
    public final void updateAdapters() {
        // Liste des destinataires ayant lus le message
        if (this.readRecipients != null && !this.readRecipients.isEmpty()) {
            // A new adapter is built on each update instead of reusing the old one, so it always
            // wraps the current list object.
            this.readAdapter = new RecipientAdapter(this, this.readRecipients);
            this.readListView.setAdapter(this.readAdapter);
            this.readAdapter.notifyDataSetChanged();
        }

        // Liste des destinataires n'ayant pas encore lus le message
        if (this.unreadRecipients != null && !this.unreadRecipients.isEmpty()) {
            this.unreadAdapter = new RecipientAdapter(this, this.unreadRecipients);
            this.unreadListView.setAdapter(this.unreadAdapter);
            this.unreadAdapter.notifyDataSetChanged();
        }
    }
}
