/*
 * Shows one group discussion: it loads the group's messages from the server, lets the user send
 * text with an optional image, and gives menu actions to rename or delete the group, open its
 * participants, or have the conversation mailed. Every server call is an HttpRequest run by an
 * HttpRequestTask bound to this activity, and onApiResponse tells the answers apart by the
 * request's URL path. messages and messageIds are filled together on a full load; later appends go
 * to messages and straight into the adapter's filtered list. The image flow runs from
 * showPhotoDialog or launchCamera to onActivityResult, which sets selectedBitmap and calls
 * showPreviewImage; clearImage undoes it. Boolean flags keep each dialog from opening twice, and
 * replaceMessagesOnLoad chooses whether the next load answer rebuilds or appends.
 */
package fr.solmetra.messenger.Activity.ElementView;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.solmetra.messenger.R;

import app.activity.BaseActivity;
import app.adapter.DiscussionAdapter;
import app.core.HttpRequestTask;
import app.core.QustomDialogBuilder;
import app.listeners.view.DiscussionCancelListener;
import app.listeners.view.DiscussionCloseDialogListener;
import app.listeners.view.DiscussionDeleteDismissListener;
import app.listeners.view.DiscussionRenameListener;
import app.listeners.view.DiscussionSearchWatcher;
import app.listeners.view.DiscussionRenameDismissListener;
import app.listeners.view.DiscussionAttachClickListener;
import app.listeners.view.DiscussionImagePreviewClickListener;
import app.listeners.view.HideAndClearClickListener;
import app.listeners.view.DeleteDiscussionClickListener;
import app.listeners.view.SendMessageClickListener;
import app.model.Attachment;
import app.model.Event;
import app.model.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionView extends BaseActivity {

    // display
    public ListView messageList;

    // interaction
    public ImageButton sendButton, attachButton, imagePreviewButton;

    // input
    public EditText messageInput;
    // image attaché
    public Bitmap selectedBitmap, scaledBitmap;
    /**
     * Set by launchCamera to a FileProvider URI for the new capture file and handed to the camera
     * as EXTRA_OUTPUT; the camera result branch in onActivityResult decodes app.photoPath rather
     * than reading this field.
     */
    public Uri cameraImageUri;

    // refresh
    public SwipeRefreshLayout swipeRefresh;

    // dialogue
    public AlertDialog optionsDialog, deleteDialog, photoDialog, renameDialog;

    // menu
    public boolean isAdmin = false;

    // message
    public ArrayList<Event> messages = new ArrayList<>();
    /**
     * Holds the Id of each message received from the server, in step with messages after
     * populateMessages; addNewMessages checks it to skip ids it already holds. addLocalMessage
     * does not add to it.
     */
    public ArrayList<String> messageIds = new ArrayList<>();

    // adapter
    public DiscussionAdapter adapter;

    // données
    public String loadDiscussionUrl = "/api/groupes/chargeDiscussion",
            addMessageUrl = "/api/groupes/ajouterMessage",
            renameGroupUrl = "/api/groupes/renommerGroupe",
            deleteGroupUrl = "/api/groupes/supprimerGroupe",
            sendByMailUrl = "/api/groupes/recevoirConversationParEmail";

    /**
     * Parcelable group from the launching intent; its name feeds the title and the rename dialog,
     * and its id is sent as the discussion id for the load and mail requests.
     */
    public Attachment group;

    // autre
    public boolean
            photoDialogShown = false,
            optionsDialogShown = false,
            sending = false,
            deleteDialogShown = false,
            renameDialogShown = false,
            loadingFlag = false,
            replaceMessagesOnLoad = true;

    /**
     * The request codes used below are literals: 1 opens the participants screen, 6 is a camera
     * capture, 7 is a gallery or picker result and also the camera permission request, and 3 is a
     * permission result that reopens the photo dialog.
     */
    public static final int defaultRequestCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_listview_main);

        // The intent must carry the group under "Groupe", because its name is read straight away
        // for the title. Its name is also used as the default name in the rename dialog, and its
        // id is sent as the discussion id.
        group = getIntent().getParcelableExtra("Groupe");
        app.setActionBarTitle(group.name);

        // Called before the showProgress(true) a few lines below, which depends on these two views
        // being bound.
        app.bindProgress(R.id.discussion_formulaire, R.id.discussion_progress);

        // views
        messageInput = findViewById(R.id.discussion_text_message);

        // boutons
        attachButton = findViewById(R.id.discussion_piece_jointe);
        sendButton = findViewById(R.id.discussion_send_message);

        //aperçu
        imagePreviewButton = findViewById(R.id.discussion_image);

        // réactualiser
        swipeRefresh = findViewById(R.id.swiperefresh);
        messageList = findViewById(R.id.discussion_listview);

        // set listener
        attachButton.setOnClickListener(new DiscussionAttachClickListener(this));
        imagePreviewButton.setOnClickListener(new DiscussionImagePreviewClickListener(this));
        // Each click listener is given the activity and works on the public fields above: the
        // input text, selectedBitmap and the dialogs.
        sendButton.setOnClickListener(new SendMessageClickListener(this));

        //charger la discussion
        app.showProgress(true);
        // Starts the first load with replaceMessagesOnLoad still true, so the first answer
        // rebuilds the list from scratch; the progress shown just before is hidden again in
        // onApiResponse.
        loadDiscussion();

        // set réactualiser
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh does a full reload; the spinner is stopped in onApiResponse
                // whatever the answer, and again at the end of populateMessages.
                loadDiscussion();
            }
        });

        //Barre de recherche
        LinearLayout rechercherLayout = findViewById(R.id.recherche_layout);
        EditText rechercherEditText = findViewById(R.id.rechercher_edit_text);
        ImageButton rechercherAnnulerButton = findViewById(R.id.rechercher_annuler);
        ImageButton rechercherValiderButton = findViewById(R.id.rechercher_valider);

        // Search runs as the user types through the text watcher, so the validate button has no
        // use and is hidden.
        rechercherValiderButton.setVisibility(View.GONE);

        // croix de la barre de recherche
        rechercherAnnulerButton.setOnClickListener(
                new HideAndClearClickListener(this, rechercherLayout, rechercherEditText));

        //recherche
        rechercherEditText.addTextChangedListener(new DiscussionSearchWatcher(this, rechercherEditText));
    }

        @Override
        public void onApiResponse(Object... params)
        {
            // Whatever the answer, the sending flag, the progress view and the refresh spinner are
            // reset first, so a failed or unknown answer never leaves the screen in a busy state.
            super.onApiResponse(params);

            sending = false;
            app.showProgress(false);
            swipeRefresh.setRefreshing(false);

            // Exactly one parameter, an HttpRequest, is expected; any other count is only logged.
            if(params != null && params.length == 1)
            {
                HttpRequest result = (HttpRequest)params[0];

                if(result.error == null) {
                    // Only the path of the request URL is compared with the relative constants, so
                    // the host part that app.serverUrl supplies plays no role in choosing the
                    // branch.
                    if(result.contentType.equals("application/json") && result.url.getPath().equals(loadDiscussionUrl)) {
                        JSONObject json = result.getJson();

                        try {
                            // Any other error code, or a missing key, leaves the list as it was;
                            // exceptions from reading the JSON are printed and swallowed.
                            if (json.getJSONObject("Error").getString("Code").equals("0")) {
                                // contenu
                                JSONArray data = json.getJSONArray("Data");

                                // When true, populateMessages clears and rebuilds both lists; when
                                // false, addNewMessages appends only ids that are not in
                                // messageIds yet.
                                if (replaceMessagesOnLoad)
                                    populateMessages(data);
                                else
                                    addNewMessages(data);

                                // The admin menu items are only ever made visible, never
                                // hidden again: here, or in onCreateOptionsMenu when the answer
                                // came before the menu was built.
                                isAdmin = (json.getInt("AdminDeLaConversation") == 1);

                                if (isAdmin && menu != null) {
                                    menu.findItem(R.id.rename_group).setVisible(true);
                                    menu.findItem(R.id.delete_group).setVisible(true);
                                    menu.findItem(R.id.send_by_mail).setVisible(true);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Set back to true after every load answer, even a failed one, so a false
                        // value affects only a single answer.
                        replaceMessagesOnLoad = true;
                    }
                    else if(result.contentType.equals("application/json") && result.url.getPath().equals(deleteGroupUrl)) {
                        JSONObject json = result.getJson();

                        try {
                            if (json.getJSONObject("Error").getString("Code").equals("0")) {
                                // Closes the discussion once the server confirms that the group
                                // was deleted.
                                finish();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    else if(result.contentType.equals("application/json") && result.url.getPath().equals(renameGroupUrl)) {
                        JSONObject json = result.getJson();

                        try {
                            if (json.getJSONObject("Error").getString("Code").equals("0")) {
                                // The new name is taken from the request's own nouveauNom
                                // parameter, not from the answer, and is stored in group.name so
                                // that the rename dialog opens with it next time.
                                String title = result.params.get("nouveauNom");

                                app.setActionBarTitle(title);
                                group.name = title;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    else if(result.contentType.equals("application/json") && result.url.getPath().equals(addMessageUrl)) {
                        JSONObject json = result.getJson();

                        try {

                            JSONObject error = json.getJSONObject("Error");

                            int code = error.getInt("Code");
                            // The order matters: addLocalMessage reads messageInput and
                            // selectedBitmap, so it has to run before clearImage and before the
                            // input is emptied.
                            if (code == 0) {
                                // ajout du message
                                addLocalMessage();

                                clearImage();

                                // suppression du contenu du message
                                messageInput.setText("");
                            }
                            else {
                                // erreur affichée dans l'alerte
                                QustomDialogBuilder alert = app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, true);

                                // erreur
                                String msg = error.getString("Message");

                                alert.messageView.setText(msg);
                                alert.show();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    else
                        Log.e("URL", result.url.getPath());
                }
                else
                        Log.e(tag, "retour d'erreur");
            }
            else
                Log.e("resultat", "resultat null ou comportant 0 élément");

            app.showProgress(false);
        }

    public void loadDiscussion() {

        HttpRequest r = new HttpRequest(app.serverUrl + loadDiscussionUrl);

        // auth
        String token = settingsPrefs.getString("Token", "");
        // Missing preferences fall back to an empty token and company id 0, which are still sent
        // rather than stopping the request.
        r.addParam("Token", token);
        int idSociete = societePrefs.getInt("IdSociete", 0);
        r.addParam("IdSociete", idSociete + "");

        // construction
        r.addParam("idDiscussion",group.id);

        // envoi
        currentTask = new HttpRequestTask(this);
        // The answer comes back to this activity; loadDiscussion itself does not change
        // replaceMessagesOnLoad, so whether it rebuilds or appends depends on that flag's value
        // when the answer arrives.
        currentTask.execute(r);
    }

    /**
     * Rebuilds the whole list from a load answer, keeping the server's order. position counts only
     * items that parsed: an item that throws JSONException is dropped and takes no position, so
     * positions stay contiguous and always match each message's index in messages.
     */
    public final void populateMessages(JSONArray data){

        messages.clear();
        messageIds.clear();

        // position du prochain message ajouté
        int position = 0;

        // Each item needs Id, Action, DateHeureEnvoi, DateHeureLu, Expediteur, Message,
        // MessageCreateur and MonMessage; a missing one throws and skips that item.
        for(int i = 0; i < data.length(); i++) {
            try {

                JSONObject itemJson = data.getJSONObject(i);

                // création du message
                Event e = new Event(itemJson.getString("Id"), position);

                // indicateur d'action
                e.action = itemJson.getInt("Action") == 1;

                // date d'envoi du message
                e.setStartTime(itemJson.getString("DateHeureEnvoi"));

                // date de lecture du message
                e.setEndTime(itemJson.getString("DateHeureLu"));

                // expéditeur du message
                e.sender = itemJson.getString("Expediteur");

                // contenu du message
                e.text = itemJson.getString("Message");

                // indicateur de si l'expéditeur du message est l'administrateur de la conversation
                e.fromCreator = itemJson.getInt("MessageCreateur") == 1;

                // indicateur de si l'expéditeur du message est l'utilisateur
                e.mine = itemJson.getInt("MonMessage") == 1;

                // réception d'une image
                if(itemJson.has("Image") && !itemJson.getString("Image").isEmpty()){
                    // The image is decoded only when the key is present and not empty, so a
                    // text-only message keeps e.image unset.
                    e.image = app.decodeBase64Bitmap(itemJson.getString("Image"));
                }

                // réception du MD5 de l'image
                if(itemJson.has("ImageMD5") && !itemJson.getString("ImageMD5").isEmpty()){
                    e.imageMd5 = itemJson.getString("ImageMD5");
                }

                // afficher ou masquer la date d'envoi du message
                if(position > 0) {
                    // The date is hidden when this message falls on the same day as the one before
                    // it, compared as dd/MM/yyyy strings in the default time zone. For example,
                    // 23:50 and 00:10 the next day give different strings, so the second message
                    // keeps its date.
                    Event previous = messages.get(position - 1);
                    // date du message précédent
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    String stringDate = formatter.format(previous.timestamp);

                    // date du message actuel
                    String stringDateEvent = formatter.format(e.timestamp);
                    // si les dates sont identiques
                    if (stringDateEvent.equals(stringDate)) {
                        e.showDate = false;
                    }
                }

                // ajout du message
                messages.add(e);

                // ajout de la clé d'identification du message
                messageIds.add(e.id);

                position++;

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        //instanciation et initialisation de l'adapter
        if(adapter == null) {
            adapter = new DiscussionAdapter(this, messages);
            messageList.setAdapter(adapter);
        }

        // affichage
        adapter.filter("");

        adapter.notifyDataSetChanged();

        // Guarded with a null check because this method only needs the list views, not the refresh
        // layout.
        if(swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    /**
     * Appends only messages whose Id is not already in messageIds, numbering them from 0 in
     * arrival order. They are added directly to the adapter's filtered list as well as to
     * messages.
     */
    public final void addNewMessages(JSONArray data){

        // nombre de nouveaux messages ajoutés
        int position = 0;

        // The adapter must already exist, since this method uses adapter.tag and adapter.filtered,
        // and only populateMessages creates it. Use it after at least one full load.
        for(int i = 0; i < data.length(); i++) {
            try {

                JSONObject itemJson = data.getJSONObject(i);

                // le message n'a jamais été ajouté
                if(!messageIds.contains(itemJson.getString("Id"))){

                    // création du message
                    Event e = new Event(itemJson.getString("Id"), position);

                    e.action = itemJson.getInt("Action") == 1;
                    e.setStartTime(itemJson.getString("DateHeureEnvoi"));
                    e.setEndTime(itemJson.getString("DateHeureLu"));
                    e.sender = itemJson.getString("Expediteur");
                    e.text = itemJson.getString("Message");
                    e.fromCreator = itemJson.getInt("MessageCreateur") == 1;
                    e.mine = itemJson.getInt("MonMessage") == 1;

                    // réception d'une image
                    if(itemJson.has("Image") && !itemJson.getString("Image").isEmpty()){
                        e.image = app.decodeBase64Bitmap(itemJson.getString("Image"));
                    }

                    // réception du MD5 de l'image
                    if(itemJson.has("ImageMD5") && !itemJson.getString("ImageMD5").isEmpty()){
                        e.imageMd5 = itemJson.getString("ImageMD5");
                    }

                    // afficher ou masquer la date d'envoi du message
                    if(!messages.isEmpty()) {
                        // Compares with the last element of messages, which may be the message
                        // appended just before it in this batch.
                        Event previous = messages.get(messages.size() - 1);
                        // date du message précédent
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        String stringDate = formatter.format(previous.timestamp);

                        // date du message actuel
                        String stringDateEvent = formatter.format(e.timestamp);
                        // si les dates sont identiques
                        if (stringDateEvent.equals(stringDate)) {
                            e.showDate = false;
                        }
                    }

                    // ajout du message
                    messages.add(e);

                    // notifier l'ajout du message
                    Log.e(adapter.tag, "addMessage");
                    // Appended to the adapter's filtered list as well as to messages, because no
                    // filter pass is run on this path; the view then updates through a single
                    // notifyDataSetChanged at the end.
                    adapter.filtered.add(e);

                    // ajout de la clé d'identification du message
                    messageIds.add(e.id);

                    position++;
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // afficher
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the message the user just sent without reloading: id "0", position equal to the current
     * count, text from messageInput and the selected image, sender built from the user's Prenom
     * and Nom preferences. It is shown as mine, and as the creator's when the user is admin.
     */
    public final void addLocalMessage(){

        int numberOfMessages = messages.size();

        // Since the id is "0" and messageIds is not updated, only a later full load through
        // populateMessages brings in the server's version of this message with its real Id.
        Event e = new Event("0", messages.size());
        e.action = false;

        Date date = new Date();

        // formateur de date
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        // The current time is formatted in GMT as dd/MM/yyyy HH:mm before it goes to the same
        // setters that take the server's DateHeureEnvoi and DateHeureLu strings.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateFormat.format(date);

        // date d'envoi
        e.setStartTime(dateFormat.format(date));

        // date de réception
        e.setEndTime(dateFormat.format(date));

        // expéditeur
        e.sender = userPrefs.getString("Prenom", "") + " " + userPrefs.getString("Nom", "");

        // contenu du message
        e.text = messageInput.getText().toString();

        // indicateur de si l'expéditeur du message est l'administrateur de la conversation
        e.fromCreator = isAdmin;

        // indicateur de si l'expéditeur du message est l'utilisateur
        e.mine = true;

        // réception d'une image
        if(selectedBitmap != null){
            e.image = selectedBitmap;
        }

        // afficher ou masquer la date d'envoi du message
        if(numberOfMessages > 0) {
            // The same-day test as in populateMessages, against the last message now in the list.
            Event previous = messages.get(numberOfMessages - 1);
            // date du message précédent
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String stringDate = formatter.format(previous.timestamp);

            // date du message actuel
            String stringDateEvent = formatter.format(e.timestamp);
            // si les dates sont identiques
            if (stringDateEvent.equals(stringDate)) {
                e.showDate = false;
            }
        }

        // ajout du message
        messages.add(e);

        // notifier l'ajout du message
        Log.e(adapter.tag, "addMessage");
        // Like addNewMessages, this appends to adapter.filtered directly, so the adapter must have
        // been created by an earlier full load.
        adapter.filtered.add(e);

        // afficher
        adapter.notifyDataSetChanged();
    }

    /**
     * Makes a 512-pixel-wide preview of selectedBitmap with the same aspect ratio; smaller images
     * are scaled up to that width. For a 2048 x 1536 photo, nh = 1536 * 512 / 2048 = 384, which
     * gives 512 x 384.
     */
    public void showPreviewImage(){
        // redimensionner le bitmap
        BitmapDrawable d = new BitmapDrawable(getResources(), selectedBitmap);
        // selectedBitmap must not be null here: with no bitmap, getBitmap returns null and
        // getWidth throws, which onActivityResult catches and reports with a toast.
        Bitmap bitmap = d.getBitmap();
        double bWidth = bitmap.getWidth();
        double bHeight = bitmap.getHeight();

        int nh = (int) (bHeight * (512.0 / bWidth));
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, 512, nh, true);

        if(scaledBitmap != null) {

            //modifier la visibilité du bouton
            attachButton.setVisibility(View.GONE);
            // While an image is selected, the preview button takes the attach button's place;
            // clearImage swaps them back.
            imagePreviewButton.setVisibility(View.VISIBLE);

            // modifier l'image du bouton
            imagePreviewButton.setImageBitmap(scaledBitmap);
        }
    }

    public void showPhotoDialog(){
        // photoDialogShown is set before the dialog is built and cleared only by the dismiss
        // listener, so repeated taps open at most one dialog.
        if(photoDialogShown)
            return; // dialogue déjà affiché

        photoDialogShown = true;

        // création du dialogue
        QustomDialogBuilder adb = new QustomDialogBuilder(this);

        adb.setTitleText(R.string.title_photo);

        int colorAccent = app.accentColor;
        adb.iconView.setCircleBackgroundColor(colorAccent);

        adb.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
        adb.hideContent();
        adb.hideTitleDivider();
        adb.messageView.setTextColor(Color.parseColor("#000000"));
        adb.setIconFromResource(R.drawable.ic_camera_white_48dp);

        View v = View.inflate(this, R.layout.dialog_photo, null);

        // root
        LinearLayout root_button_layout = v.findViewById(R.id.root_button_layout);

        root_button_layout.findViewById(R.id.camera_button).setBackgroundColor(app.accentColor); // background
        TextView cameraText = root_button_layout.findViewById(R.id.camera_button_text);
        cameraText.setTextColor(Color.WHITE);
        root_button_layout.findViewById(R.id.camera_button)
                .setOnClickListener(new View.OnClickListener() { // action
                    public void onClick(View view) {
                        // The camera permission is requested with code 7. When app.checkPermission
                        // returns true the camera starts at once; otherwise
                        // onRequestPermissionsResult starts it for code 7. In both cases the
                        // dialog closes right away.
                        if(app.checkPermission(true, Manifest.permission.CAMERA, 7)) {

                            launchCamera();
                        }
                        photoDialog.dismiss();
                    }
                });

        root_button_layout.findViewById(R.id.device_button).setBackgroundColor(app.accentColor);
        TextView picture = root_button_layout.findViewById(R.id.device_button_text);
        picture.setTextColor(Color.WHITE);
        root_button_layout.findViewById(R.id.device_button)
                .setOnClickListener(new View.OnClickListener() { // action
                    public void onClick(View view) {
                        // Picks from the internal images store; the answer comes back as request
                        // 7, where a bitmap in the "data" extra is used before the returned URI.
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, 7);

                        photoDialog.dismiss();
                    }
                });

        root_button_layout.findViewById(R.id.photo_saved_button).setBackgroundColor(app.accentColor); // background
        TextView photoSaved = root_button_layout.findViewById(R.id.photo_saved_button_text);
        photoSaved.setTextColor(Color.WHITE);
        root_button_layout.findViewById(R.id.photo_saved_button)
                .setOnClickListener(new View.OnClickListener() { // action
                    public void onClick(View view) {
                        try {
                            // Create intent to Open Image applications like Gallery, Google Photos
                            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            galleryIntent.setType("image/*");

                            // Start the Intent
                            startActivityForResult(Intent.createChooser(galleryIntent, ""), 7);

                        } catch (Exception e) {
                            Log.e(e.getClass().getName(), e.getMessage(), e);
                        }
                        photoDialog.dismiss();
                    }
                });
        // The delete option is shown only while an image is selected, and it calls clearImage.
        if(selectedBitmap != null){
            root_button_layout.findViewById(R.id.delete_photo_button).setBackgroundColor(app.accentColor);
            root_button_layout.findViewById(R.id.delete_photo_button).setVisibility(View.VISIBLE);
            TextView deletePhotoText = root_button_layout.findViewById(R.id.delete_photo_button_text);
            deletePhotoText.setTextColor(Color.WHITE);
            root_button_layout.findViewById(R.id.delete_photo_button)
                    .setOnClickListener(new View.OnClickListener() { // action
                        public void onClick(View view) {
                            clearImage();
                            photoDialog.dismiss();
                        }
                    });

        }

        root_button_layout.findViewById(R.id.button_cancel).setBackgroundColor(app.accentColor);
        TextView cancel = root_button_layout.findViewById(R.id.button_cancel_text);
        cancel.setTextColor(Color.WHITE);
        root_button_layout.findViewById(R.id.button_cancel)
                .setOnClickListener(new View.OnClickListener() { // action
                    public void onClick(View view) {
                        photoDialog.dismiss();
                    }
                });

        ((FrameLayout)adb.root.findViewById(R.id.customPanel)).addView(v);

        // create is called only after the custom panel has been added, so the finished dialog
        // includes the buttons.
        photoDialog  = adb.create();

        photoDialog.show();

        // changement d'état du flag
        photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                photoDialogShown = false;
            }
        });
    }

    /**
     * Starts a full-size capture into a new file. If no activity can handle the intent, or if
     * app.createImageFile throws, nothing happens and no message is shown.
     */
    public void launchCamera(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = app.createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string has to match a FileProvider declared for the app, or
                // getUriForFile throws. The camera result (code 6) decodes app.photoPath, so that
                // path has to name this same file.
                cameraImageUri = FileProvider.getUriForFile(this, "fr.solmetra.messenger.fileprovider", photoFile);
                Log.e("photo", cameraImageUri.toString());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(takePictureIntent, 6);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // liste des participants de la discussion
            case R.id.participants:
                // Passes the group and the admin flag to the participants screen; onActivityResult
                // has no branch for request 1, so its result only reaches the superclass.
                Intent listeParticipants = new Intent(this, ListeParticipantsDiscussionView.class);
                listeParticipants.putExtra("Discussion", group);
                listeParticipants.putExtra("AdminDeLaConversation", isAdmin);
                startActivityForResult(listeParticipants, 1);
                return true;

            case R.id.action_search:
                // Shows the search bar that onCreate wired up; its cancel button hides and clears
                // it again.
                findViewById(R.id.recherche_layout).setVisibility(View.VISIBLE);
                return true;

            case R.id.rename_group:
                // renameDialogShown is set before the dialog is built so that a second tap does
                // not stack another one; the flag is handed to the dismiss listener set after
                // show.
                if(!renameDialogShown) {
                    renameDialogShown = true;

                    // création du dialogue
                    QustomDialogBuilder adb = new QustomDialogBuilder(this);

                    adb.setTitleText(R.string.title_rename_discussion_group);
                    adb.messageView.setText(R.string.message_renommer_groupe_de_discussion);

                    int colorAccent = app.accentColor;
                    adb.iconView.setCircleBackgroundColor(colorAccent);

                    adb.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
                    adb.hideTitleDivider();
                    adb.messageView.setTextColor(Color.parseColor("#000000"));
                    adb.setIconFromResource(R.drawable.ic_edit_white_48dp);

                    // configuration de la vue personnalisée
                    View v = View.inflate(this, R.layout.dialog_renommer_groupe_de_discussion, null);

                    // root
                    LinearLayout root_button_layout = v.findViewById(R.id.root_button_layout);

                    // get View Items
                    // get Button
                    LinearLayout renameGroupButton = root_button_layout.findViewById(R.id.rename_group_button);

                    // get TextView
                    TextView renameGroupText = root_button_layout.findViewById(R.id.rename_group_button_text);

                    EditText renameGroupEditText = root_button_layout.findViewById(R.id.rename_group_edit);

                    // Set an background, color and action

                    // background
                    renameGroupButton.setBackground(app.getColoredDrawable(R.drawable.background_arrondi,
                            app.colorHex));

                    // texte
                    renameGroupText.setTextColor(Color.WHITE);
                    renameGroupText.setText(R.string.button_validate);

                    // nom actuel du groupe
                    renameGroupEditText.setText(group.name);
                    // action
                    renameGroupButton
                            .setOnClickListener(new DiscussionRenameListener(this, renameGroupEditText));

                    // Bouton Annuler
                    // background
                    root_button_layout.findViewById(R.id.button_cancel).setBackground(
                            app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
                    // Texte
                    TextView cancel = root_button_layout.findViewById(R.id.button_cancel_text);

                    cancel.setTextColor(Color.WHITE);

                    // action
                    root_button_layout.findViewById(R.id.button_cancel)
                            .setOnClickListener(new DiscussionCancelListener(this));

                    // ajout de la vue personnalisée au contenu du dialogue
                    ((FrameLayout) adb.root.findViewById(R.id.customPanel)).addView(v);

                    renameDialog = adb.create();

                    // affichage du dialogue
                    renameDialog.show();

                    // changement d'état du flag
                    renameDialog.setOnDismissListener(new DiscussionRenameDismissListener(this));
                }
                return true;

            case R.id.delete_group:
                // Same single-instance guard as rename. The yes button's listener starts the
                // delete, and a successful answer closes the activity in onApiResponse.
                if(!deleteDialogShown) {
                    deleteDialogShown = true;

                    // création du dialogue
                    QustomDialogBuilder adb = new QustomDialogBuilder(this);

                    adb.setTitleText(R.string.title_delete_notification);
                    adb.messageView.setText(R.string.message_delete_groupe_de_discussion);

                    adb.iconView.setCircleBackgroundColorResource(R.color.couleurError);

                    adb.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
                    adb.messageView.setTextColor(Color.parseColor("#000000"));
                    adb.setIconFromResource(R.drawable.ic_edit_white_48dp);

                    // configuration de la vue personnalisée
                    View v = View.inflate(this, R.layout.dialog_supprimer_groupe_de_discussion, null);

                    // root
                    LinearLayout root_button_layout = v.findViewById(R.id.root_button_layout);

                    // get View Items
                    // get Button
                    LinearLayout leftButton = root_button_layout.findViewById(R.id.button_left);

                    // get TextView
                    TextView leftText = root_button_layout.findViewById(R.id.button_left_text);

                    // Set an background, color and action

                    // background
                    leftButton.setBackground(
                            app.getColorResDrawable(R.drawable.background_arrondi, R.color.couleurDeleteOui));

                    // texte
                    leftText.setTextColor(Color.WHITE);
                    leftText.setText(R.string.button_oui);

                    // action
                    root_button_layout.findViewById(R.id.button_left)
                            .setOnClickListener(new DeleteDiscussionClickListener(this));

                    // Bouton Non
                    // background
                    root_button_layout.findViewById(R.id.button_right)
                            .setBackground(app.getColorResDrawable(R.drawable.background_arrondi, R.color.couleurDeleteNon));

                    // Texte
                    TextView rightText = root_button_layout.findViewById(R.id.button_right_text);
                    rightText.setTextColor(Color.WHITE);
                    rightText.setText(R.string.button_non);

                    // action
                    root_button_layout.findViewById(R.id.button_right)
                            .setOnClickListener(new DiscussionCloseDialogListener(this));

                    // ajout de la vue personnalisée au contenu du dialogue
                    ((FrameLayout)adb.root.findViewById(R.id.customPanel)).addView(v);

                    deleteDialog = adb.create();

                    // affichage du dialogue
                    deleteDialog.show();

                    // changement d'état du flag
                    deleteDialog.setOnDismissListener(new DiscussionDeleteDismissListener(this));
                }
                return true;

            // The answer to this request matches none of the branches in onApiResponse, so apart
            // from resetting the progress, its only effect there is a log line.
            case R.id.send_by_mail:
                // création de la requête
                HttpRequest r = new HttpRequest(app.serverUrl + sendByMailUrl);

                // auth
                String token = settingsPrefs.getString("Token", "");
                r.addParam("Token", token);
                int idSociete = societePrefs.getInt("IdSociete", 0);
                r.addParam("IdSociete", idSociete + "");

                // paramètres
                r.addParam("IdDiscussion", group.id);

                // envoi
                currentTask = new HttpRequestTask(this);
                currentTask.execute(r);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void clearImage(){

            // Does nothing when no image is selected; otherwise it drops both bitmaps, empties the
            // preview and shows the attach button again.
            if(selectedBitmap != null) {
                selectedBitmap = null;
                scaledBitmap = null;

                //modifier la visibilité du bouton
                imagePreviewButton.setVisibility(View.GONE);

                // modifier l'image du bouton
                imagePreviewButton.setImageBitmap(scaledBitmap);

                //modifier la visibilité du bouton
                attachButton.setVisibility(View.VISIBLE);
            }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera capture: the full-size file at app.photoPath is decoded. If decodeFile returns
        // null, showPreviewImage throws and the catch only prints the trace.
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                try {
                    // récupérer l'image prise par l'appareil photo
                    selectedBitmap = BitmapFactory.decodeFile(app.photoPath);

                    showPreviewImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == 7) {
            if(resultCode == RESULT_OK){
                try {

                    // selectedBitmap is not reset before decoding, so if nothing below produces a
                    // bitmap, the previous image, if any, stays selected and its preview is shown
                    // again.
                    if (data != null) {
                        // Get the Image from data

                        Bundle extras = data.getExtras();
                        // When the picker returned a bitmap in the "data" extra, it is used and
                        // the URI is not.
                        if(extras != null && extras.getParcelable("data") != null) {
                            Log.e("extras", "non null");
                            selectedBitmap = extras.getParcelable("data");
                        }
                        else {
                            Log.e("extras", "null");
                            Uri uri = data.getData();

                            if(uri != null) {
                                String url = uri.toString();
                                Log.e("url", url);
                                InputStream input;

                                // The content URI prefix decides how the image is read: Google
                                // Photos URIs are read as a stream, document-provider URIs through
                                // app.getPathFromUri, and media-store URIs through their DATA
                                // column. Any other URI leaves selectedBitmap unchanged.
                                if (url.startsWith("content://com.google.android.apps.photos.content"))
                                {
                                    try {
                                        input = getContentResolver().openInputStream(uri);
                                        if (input != null) {
                                            selectedBitmap = BitmapFactory.decodeStream(input);
                                            input.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                                else if (url.startsWith("content://com.android.providers.media.documents"))
                                {
                                    try {
                                        selectedBitmap = BitmapFactory.decodeFile(app.getPathFromUri(uri));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else if(url.startsWith("content://media/external")){
                                    try {
                                        String[] proj       = { MediaStore.Images.Media.DATA };
                                        Cursor cursor       = getContentResolver().query(uri, proj, null, null, null);

                                        if (cursor != null) {

                                            String realPath;
                                            try {
                                                // If the cursor is empty, getString throws; the
                                                // finally block still closes the cursor and the
                                                // outer catch prints the error.
                                                cursor.moveToFirst();

                                                int columnIndex     = cursor.getColumnIndex(proj[0]);
                                                realPath            = cursor.getString(columnIndex);
                                            } finally {
                                                cursor.close();
                                            }

                                            selectedBitmap = BitmapFactory.decodeFile(realPath);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    } else {
                        Log.e("data", "null");
                        Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
                    }

                    // Called even when data was null and the toast was shown; if no bitmap is
                    // selected, the exception that follows is caught below and turned into a
                    // second toast.
                    showPreviewImage();
                } catch (Exception e) {
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Search is hidden when the menu is built. The admin items show once the load answer
        // has said so.
        getMenuInflater().inflate(R.menu.menu_discussion, menu);
        // masquage du menu de recherche
        menu.findItem(R.id.action_search).setVisible(false);
        // Covers the case where the load answer arrived before the menu was built; when the menu
        // already exists, onApiResponse shows these items itself.
        if (isAdmin) {
            menu.findItem(R.id.rename_group).setVisible(true);
            menu.findItem(R.id.delete_group).setVisible(true);
            menu.findItem(R.id.send_by_mail).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 3 reopens the photo dialog and code 7 launches the camera, but only when
        // app.handlePermissionResult returns true; other codes are ignored.
        if(requestCode == 3 && app.handlePermissionResult(requestCode, permissions, grantResults))
            showPhotoDialog();

        else if(requestCode == 7 && app.handlePermissionResult(requestCode, permissions, grantResults))
            launchCamera();
    }
}
