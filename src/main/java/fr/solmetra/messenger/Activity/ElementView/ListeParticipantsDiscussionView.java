package fr.solmetra.messenger.Activity.ElementView;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import app.activity.BaseActivity;
import app.adapter.ParticipantAdapter;
import app.core.HttpRequestTask;
import app.core.QustomDialogBuilder;
import app.listeners.view.HideAndClearParticipantsClickListener;
import app.listeners.view.ParticipantDeleteItemListener;
import app.listeners.view.ParticipantsFilterWatcher;
import app.listeners.view.ParticipantsRefreshListener;
import app.listeners.view.ParticipantsSwipeListener;
import app.listeners.view.ParticipantsSwipeMenuCreator;
import app.model.Attachment;
import app.model.HttpRequest;
import app.model.Marker;
import fr.solmetra.messenger.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the participants of the discussion passed as "Discussion". When "AdminDeLaConversation" is
 * true, rows get a swipe menu for removing a participant.
 */
public class ListeParticipantsDiscussionView extends BaseActivity {
    public ParticipantAdapter participantAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Dialog deleteDialog;
    public Attachment discussion;
    public ArrayList<Marker> participants = new ArrayList<>();
    public static final int NO_OFFSET = 0;
    public boolean adminMode = false;
    public boolean searchShown = false;
    public boolean deleteDialogOpen = false;
    public String participantsListUrl = "/api/groupes/listeParticipants";
    public String removeParticipantUrl = "/api/groupes/supprimerUtilisateurDunGroupe";

    @Override
    public void onApiResponse(Object... result) {
        super.onApiResponse(result);

        // Progress is hidden first so that a reload started later in this call, after a removal,
        // can turn it back on without being undone.
        this.app.showProgress(false);

        if ((null == result) || (result.length != 1)) {
            Log.e("resultat", "resultat null ou comportant 0 élément");
        } else {
            HttpRequest request = (HttpRequest) result[0];
            //Si pas d'erreur de retour
            if (request.error == null) {
                //Si le type de contenu est bien json
                //Si l'url retour est bien la liste des participants
                if (request.contentType.equals("application/json") && request.url.getPath().equals(this.participantsListUrl)) {
                    //Récupération du contenu json
                    JSONObject json = request.getJson();
                    try {
                        //lire une première fois l'élément "Error" pour vérifier si pas d'erreur
                        JSONObject error = json.getJSONObject("Error");
                        // On code "0", "Data" is the participant array. Otherwise the server's
                        // message is shown in a cancelable dialog.
                        if (error.getString("Code").equals("0")) {
                            JSONArray elements = json.getJSONArray("Data");
                            this.showParticipants(elements);
                        } else {
                            QustomDialogBuilder builder = this.app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, true);
                            String error_message = error.getString("Message");
                            builder.messageView.setText(error_message);
                            builder.show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (request.contentType.equals("application/json") && request.url.getPath().equals(this.removeParticipantUrl)) {
                    //Récupération du contenu json
                    JSONObject json = request.getJson();
                    try {
                        //lire une première fois l'élément "Error" pour vérifier si pas d'erreur
                        JSONObject error = json.getJSONObject("Error");
                        if (error.getString("Code").equals("0")) {
                            QustomDialogBuilder builder = this.app.createMessageDialog(R.drawable.ic_check_white_48dp, R.string.title_success, false);
                            builder.messageView.setText(R.string.message_remove_user_success);
                            builder.show();
                            //mise à jour de la liste des participants
                            this.loadParticipants();
                        } else {
                            QustomDialogBuilder builder = this.app.createMessageDialog(R.drawable.ic_warning_white_48dp, R.string.title_error, false);
                            String error_message = error.getString("Message");
                            builder.messageView.setText(error_message);
                            builder.show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Log.e("URL non trouvé", request.url.getPath());
                }
            } else {
                Log.e("ERREUR", "retour d'erreur");
            }
        }
    }

    /**
     * Met à jour l'intégralité de la liste
     */
    public final void loadParticipants() {
        // Every call issues a new request and replaces currentTask. discussion must be set,
        // because its name is sent.
        this.app.showProgress(true);
        // Initialiser la requête
        HttpRequest request;
        request = new HttpRequest(this.app.serverUrl + this.participantsListUrl);
        request.addParam("Token", this.settingsPrefs.getString("Token", ""));
        request.addParam("IdSociete", this.societePrefs.getInt("IdSociete", 0) + "");
        request.addParam("IdDiscussion", this.discussion.id);

        // Lancer la requête
        this.currentTask = new HttpRequestTask(ListeParticipantsDiscussionView.this);
        this.currentTask.execute(request);
    }

    /**
     * Affiche l'intégralité de participants :
     * - ajout des items à la liste,
     * - actualiser l'adaptateur,
     * - afficher les menus swipe et de contextes
     * - ajouter les listeners
     */
    public final void showParticipants(JSONArray array) {
        // Clearing first makes each load replace the list instead of appending to it. k numbers
        // only the rows that parsed.
        this.participants.clear();

        int k = 0;
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = array.getJSONObject(i);
                Marker participant = new Marker(obj.getString("NomPrenom"), k);
                // Only the name and "IdCommun" are read here. These rows carry no login or id,
                // unlike the ones on the add screen.
                participant.commonId = obj.getInt("IdCommun");
                this.participants.add(participant);
                k++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SwipeMenuListView listView = (SwipeMenuListView) this.findViewById(R.id.listview);

        // A fresh adapter is set on every load, with adminMode passed through.
        this.participantAdapter = new ParticipantAdapter(this, this.participants, false, this.adminMode);
        listView.setAdapter(this.participantAdapter);

        // The swipe menu and delete listener are attached only in admin mode. Other users get a
        // plain list.
        if (this.adminMode) {
            listView.setOnSwipeListener(new ParticipantsSwipeListener(this));

            // La liste (les cartes) disposera d'un menu "swipe"
            SwipeMenuCreator swipeMenuCreator = new ParticipantsSwipeMenuCreator(this);

            // Binding des events pour le menu
            listView.setOnMenuItemClickListener(new ParticipantDeleteItemListener(this, listView));

            // Direction du menu "swipe" (pour afficher le menu : glisser vers la gauche ou vers la droite)
            listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

            // Liaison entre le menu et la liste (la liste devient un menu "swipe")
            listView.setMenuCreator(swipeMenuCreator);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_recu);
        this.app.setActionBarTitle(getString(R.string.title_activity_liste_participant));
        this.app.bindProgress(R.id.formulaire, R.id.progress);

        // Eléments du passés par l'intent courant (paramètres)
        this.discussion = this.getIntent().getParcelableExtra("Discussion");
        // Defaults to non-admin when the extra is absent.
        this.adminMode = this.getIntent().getBooleanExtra("AdminDeLaConversation", false);

        this.swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swiperefresh);
        this.swipeRefreshLayout.setOnRefreshListener(new ParticipantsRefreshListener(this));

        LinearLayout rechercheLayout = (LinearLayout) this.findViewById(R.id.recherche_layout);
        final EditText rechercherEditText = (EditText) this.findViewById(R.id.rechercher_edit_text);
        ImageButton annulerRecherche = (ImageButton) this.findViewById(R.id.rechercher_annuler);
        annulerRecherche.setOnClickListener(new HideAndClearParticipantsClickListener(this, rechercheLayout, rechercherEditText));
        rechercherEditText.addTextChangedListener(new ParticipantsFilterWatcher(this, rechercherEditText));

        // mise à jour de la liste
        this.loadParticipants();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //RequestCode = 1 : ajout des participants
        if (requestCode == 1) {
            // RequestCode = 1

            //ça entraîne la mise à jour de la liste des participants
            if (resultCode == RESULT_CANCELED | resultCode == RESULT_OK) {
                this.loadParticipants();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_add_a_new_group:
                Intent intent = new Intent(this, AjouterParticipants.class);
                intent.putExtra("Discussion", this.discussion);
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(intent, 1);
                return true;

            case R.id.action_search:
                View rechercheLayout = this.findViewById(R.id.recherche_layout);
                rechercheLayout.setVisibility(View.VISIBLE);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_groupe_discussion, menu);

        //on affiche le bouton "+" d'ajout de participant dans l'activité
        MenuItem addItem = menu.findItem(R.id.action_add_a_new_group);
        // The add button is shown to every user, admin or not.
        addItem.setVisible(true);

        //on rend invisible la loupe de recherche dans l'activité courante
        MenuItem item = menu.findItem(R.id.action_search);
        // Search is hidden from the action bar, though the action_search case above still opens
        // the search bar if that item is triggered.
        item.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }
}
