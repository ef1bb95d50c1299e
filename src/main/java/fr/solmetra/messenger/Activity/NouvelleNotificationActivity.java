/*
 * Builds and sends a notification. onCreate shows progress and requests the load endpoint, then
 * wires the form rows to click listeners. onApiResponse routes each finished HttpRequest by URL
 * path: the load reply fills users, groups and phrases, sets serverSmsEnabled and rebuilds the
 * type list, and the send reply shows a success dialog. Picker activities return their edited
 * lists through onActivityResult under request codes 1 to 5, while codes 6 and 7 bring back a
 * camera or gallery image into photoBitmap. The send menu action joins every selected item with
 * "#####" and posts the result to the send endpoint.
 */
package fr.solmetra.messenger.Activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import fr.solmetra.messenger.Activity.Functions.ContactSearch;
import fr.solmetra.messenger.R;

import app.activity.BaseActivity;
import app.core.HttpRequestTask;
import app.core.QustomDialogBuilder;
import app.model.CaptionCounter;
import app.model.HttpRequest;
import app.model.LabelCounter;
import app.model.ListBundle;
import app.model.Marker;
import app.model.TitleCounter;
import app.ui.listeners.GroupSearchClickListener;
import app.ui.listeners.PhraseSearchClickListener;
import app.ui.listeners.ContactsPermissionClickListener;
import app.ui.listeners.StoragePermissionClickListener;
import app.ui.listeners.TypeSearchClickListener;
import app.ui.listeners.UserSearchClickListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The five lists hold selection state inside their items (selected, active or pinned), and each
 * picker result replaces a whole list. Any code reading a list should therefore read it again
 * after a result arrives rather than keep a reference to the old one.
 */
public class NouvelleNotificationActivity extends BaseActivity {

    /**
     * Base position for the entries built in populateTypes: E-mail gets 0, Push gets 1 and SMS
     * gets 2.
     */
    public static final int FIRST_TYPE_POSITION = 0;

    /**
     * Shared with the picker activities through the "List" extra, and read by
     * onOptionsItemSelected when building the send request.
     */
    public ArrayList<Marker> users = new ArrayList<>();
    public ArrayList<LabelCounter> groups = new ArrayList<>();
    public ArrayList<TitleCounter> phrases = new ArrayList<>();
    public ArrayList<CaptionCounter> types = new ArrayList<>();
    public ArrayList<ListBundle> contacts = new ArrayList<>();

    public LinearLayout usersLayout, groupsLayout, typeLayout, phrasesLayout, contactsLayout, imageLayout;
    public ImageView photoView, photoIconView;
    public EditText messageField;
    public TextView usersCountText, usersResultText, groupsCountText, groupsResultText, contactsResultText,
            contactsCountText, typeCountText, typeResultText;
    /**
     * photoBitmap is the full image that is base64-encoded on send. scaledPhotoBitmap is only the
     * 512-pixel-wide on-screen preview.
     */
    public Bitmap photoBitmap, scaledPhotoBitmap;
    /**
     * Set by openCamera as the camera's EXTRA_OUTPUT. The request-6 result branch decodes
     * app.photoPath, not this field.
     */
    public Uri photoUri;
    public AlertDialog photoDialog;

    /**
     * Each *Open flag stops a second dialog or picker from being launched while one is showing.
     * onActivityResult clears the picker flags for codes 1 to 5 whatever the result code, and the
     * photo dialog's dismiss listener clears photoDialogOpen. serverSmsEnabled decides whether
     * populateTypes offers SMS.
     */
    public boolean photoDialogOpen = false, contactSearchOpen = false, usersPickerOpen = false, groupsPickerOpen = false,
            phrasePickerOpen = false, typePickerOpen = false, serverSmsEnabled = false;

    /**
     * onApiResponse compares these strings with request.url.getPath() to tell the two replies
     * apart, so they must match the path part of the URL exactly.
     */
    public String loadNotificationPath = "/api/notifications/nouvelleNotification",
            sendNotificationPath = "/api/notifications/envoyerNotification";


    @Override
    public void onApiResponse(Object... params) {
        // Only a single HttpRequest parameter is handled. Any other shape skips straight to hiding
        // the progress view.
        super.onApiResponse(params);

        if(params != null && params.length == 1) {
            HttpRequest request = (HttpRequest)params[0];

            // A request that failed at transport level is not parsed, but progress is still hidden
            // at the end.
            if(request.error == null) {
                if (request.url.getPath().equals(loadNotificationPath)) {
                    JSONObject entry = request.getJson();

                    try {
                        // An empty Error.Message marks success. A non-empty message leaves users,
                        // groups and phrases empty and serverSmsEnabled unchanged.
                        if (entry.getJSONObject("Error").getString("Message").isEmpty()) {

                            entry = entry.getJSONObject("Data");

                            //info user
                            loadUsers(entry.getJSONArray("DestinataireDeLEntreprise"));

                            //info groups
                            JSONArray groupsListArray = entry.getJSONArray("Groupes");
                            // counter only advances when an entry parses, so positions stay
                            // contiguous. For example, if three groups arrive and the second
                            // fails, the two kept groups get positions 0 and 1.
                            for (int i = 0, counter  = 0; i < groupsListArray.length(); i++) {
                                try {
                                    JSONObject groupListItem = groupsListArray.getJSONObject(i);
                                    LabelCounter groupEntity = new LabelCounter(groupListItem.getString("IdGroupe"), groupListItem.getString("NomGroupe"), counter++);
                                    groups.add(groupEntity);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            JSONArray messagesListArray = entry.getJSONArray("PhrasesPreEnregistrees");
                            // Pre-recorded phrases shown by the phrase picker (request code 4).
                            // Positions skip failed entries in the same way as groups.
                            for (int i = 0, counter = 0; i < messagesListArray.length(); i++) {
                                try {
                                    JSONObject messageListItem = messagesListArray.getJSONObject(i);
                                    TitleCounter messageEntity = new TitleCounter(messageListItem.getString("Id"), messageListItem.getString("Phrase"), counter++);
                                    phrases.add(messageEntity);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Read last. If any earlier getJSONArray call throws, the outer catch
                            // skips this line and SMS stays off.
                            serverSmsEnabled = entry.getBoolean("ServerSMS");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing failed, so the type list is always rebuilt from the
                    // current serverSmsEnabled value. It also clears any type selection made
                    // before the reply arrived.
                    populateTypes();

                } else if (request.url.getPath().equals(sendNotificationPath)) {

                    JSONObject result = request.getJson();

                    try {
                        JSONObject error = result.getJSONObject("Error");

                        // The success dialog appears only when Code is "0" and a message is
                        // present. Any other code shows nothing here.
                        if (error.getString("Code").equals("0") && !error.getString("Message").isEmpty()) {
                            QustomDialogBuilder dialog = app.createMessageDialog(R.drawable.ic_check_white_48dp, R.string.title_success, true);
                            String message = error.getString("Message");
                            dialog.messageView.setText(message);
                            dialog.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.e("URL", request.url.getPath());
                }
            }
        }
        // Hides progress for every response, including failed requests and ones whose path matched
        // neither endpoint.
        app.showProgress(false);
    }

    /**
     * Scales photoBitmap to a width of 512 and keeps the aspect ratio. For example, 2048x1536
     * gives ratio 0.25 and a 512x384 preview, while a 256-wide image is scaled up by 2.
     * photoBitmap must be non-null, otherwise getWidth throws; both result branches that call this
     * catch that exception.
     */
    public void updatePhotoPreview() {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), this.photoBitmap);
        Bitmap image = drawable.getBitmap();
        int width = image.getWidth(), height = image.getHeight(), newWidth = 512;
        double ratio = (double) newWidth / (double) width;
        // The cast truncates, so a 1000x750 image gives 0.512 * 750 = 384.0 and a height of 384,
        // while an odd result such as 383.9 would become 383.
        int newHeight = (int) (ratio * height);

        this.scaledPhotoBitmap = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);

        // Swaps the placeholder icon for the preview. Deleting the photo in showPhotoDialog
        // reverses this swap.
        if (this.scaledPhotoBitmap != null) {
            photoIconView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            photoView.setImageBitmap(scaledPhotoBitmap);
        }
    }

    /**
     * Fills users from the server array. Fields map as id = Id, login = Login, commonId = IdCommun.
     * Positions skip entries that fail to parse.
     */
    public final void loadUsers(JSONArray usersArray){
        for (int i = 0, counter = 0; i < usersArray.length(); i++) {
            try {
                JSONObject item = usersArray.getJSONObject(i);

                Marker userItem = new Marker(item.getString("NomPrenom"), counter++);
                userItem.id = item.getInt("Id");
                userItem.login = item.getString("Login");
                userItem.commonId = item.getInt("IdCommun");

                users.add(userItem);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Users passed in through the "List" extra start out selected. They are matched on id,
        // the server Id, not on name or position.
        ArrayList<Marker> selectedUsersList = new ArrayList<>();

        // Without the extra the empty list is kept, so the block below is skipped and the label is
        // left untouched.
        if(getIntent().hasExtra("List"))
            selectedUsersList = getIntent().getParcelableArrayListExtra("List");

        if(selectedUsersList.size() != 0){

            Log.d(tag, "liste envoyé :" + selectedUsersList.size());

            // Nested search costs selected count times users count comparisons. break stops at the
            // first user with a matching id, so if users holds duplicate ids only the first copy
            // is marked.
            for (int i = 0; i < selectedUsersList.size(); i++) {
                for (int j = 0; j < users.size(); j++) {
                    if (selectedUsersList.get(i).id ==  users.get(j).id) {
                        Log.d(tag, "nom: " + users.get(j).name + ", id: " + users.get(j).id);
                        users.get(j).selected = true;
                        break;
                    }
                }
            }

            // Only needed when something was preselected, because the label starts empty.
            refreshUsersLabel();
        }
    }

    /**
     * Writes the selected users' names and their count into the two header views. Names are
     * appended while the text is shorter than 30 characters; later selections are still counted
     * but not shown, and "..." is added once the text passes 30. For example, three 12-character
     * names give 12, then 26, then 40 characters and end with "..."; a fourth would only raise the
     * count to (4). Text of exactly 30 characters gets no ellipsis and no further names.
     */
    public final void refreshUsersLabel() {
        String result = "", nbUsers = "";
        int i = 0;

        for (Marker user: users)
            if (user.selected) {
                if(result.isEmpty()) result = user.name;
                else if(result.length() < 30) result += ", "+user.name;
                ++i;
            }

        if(result.length() > 30) result = result + "...";
        usersResultText.setText(result);

        // The count view is cleared when nothing is selected, rather than showing "(0)".
        if(i != 0) nbUsers = "(" + i + ")";
        usersCountText.setText(nbUsers);
    }

    //--------------------------------------------DIALOGUE D'AJOUT D'IMAGE--------------------------------------

    public void showPhotoDialog() {

        // Re-entry guard: a second tap while the dialog is showing does nothing. The dismiss
        // listener set at the end clears the flag again.
        if (this.photoDialogOpen)
            return;

        this.photoDialogOpen = true;

        QustomDialogBuilder builder = new QustomDialogBuilder(this);

        builder.setTitleText(R.string.title_photo);
        builder.iconView.setCircleBackgroundColor(app.accentColor);
        builder.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
        builder.hideTitleDivider();
        builder.hideContent();

        builder.messageView.setTextColor(Color.parseColor("#000000"));
        builder.setIconFromResource(R.drawable.ic_camera_white_48dp);

        View view = View.inflate(this, R.layout.dialog_photo, null);

        LinearLayout root = view.findViewById(R.id.root_button_layout);

        View camera_button = root.findViewById(R.id.camera_button);
        camera_button.setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
        TextView cameraButtonText = root.findViewById(R.id.camera_button_text);
        cameraButtonText.setTextColor(Color.WHITE);
        root.findViewById(R.id.camera_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens only if checkPermission reports the permission with code 7.
                // Otherwise onRequestPermissionsResult opens it once code 7 is granted. The dialog
                // closes in both cases.
                if(app.checkPermission(true, Manifest.permission.CAMERA, 7))
                    openCamera();
                photoDialog.dismiss();
            }
        });

        View device_button = root.findViewById(R.id.device_button);
        device_button.setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
        TextView deviceButtonText = root.findViewById(R.id.device_button_text);
        deviceButtonText.setTextColor(Color.WHITE);
        root.findViewById(R.id.device_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("dialCameraMenuState(): ", "false");
                // Uses request code 7, the same as the file chooser below, so both sources are
                // handled by the same branch of onActivityResult.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                galleryIntent.setType("image/*");
                galleryIntent.putExtra("return-data", true);
                startActivityForResult(galleryIntent, 7);
                photoDialog.dismiss();
            }
        });

        View saved_image_button = root.findViewById(R.id.photo_saved_button);
        saved_image_button.setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
        TextView savedImageButton = root.findViewById(R.id.photo_saved_button_text);
        savedImageButton.setTextColor(Color.WHITE);
        root.findViewById(R.id.photo_saved_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent;
                try {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // The chooser lets the user pick any app that serves images. Its result comes
                    // back under code 7 and is parsed by content-URI prefix.
                    startActivityForResult(Intent.createChooser(intent, ""), 7);
                } catch (Exception e) {
                    Log.e(e.getClass().getName(), e.getMessage(), e);
                }
                photoDialog.dismiss();
            }
        });

        // The delete button is only made visible and wired when a photo already exists.
        if (this.photoBitmap != null) {
            View delete_button = root.findViewById(R.id.delete_photo_button);
            delete_button.setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
            root.findViewById(R.id.delete_photo_button).setVisibility(View.VISIBLE);

            TextView deleteButtonText = root.findViewById(R.id.delete_photo_button_text);
            deleteButtonText.setTextColor(Color.WHITE);

            root.findViewById(R.id.delete_photo_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears both the full and scaled bitmaps, so the next send carries an empty
                    // image string, and restores the placeholder icon.
                    if (photoBitmap != null) {
                        photoBitmap = null;
                        scaledPhotoBitmap = null;
                        photoIconView.setVisibility(View.VISIBLE);
                        photoView.setVisibility(View.GONE);
                        photoView.setImageBitmap(null);
                    }
                    photoDialog.dismiss();
                }
            });
        }

        View cancel_button = root.findViewById(R.id.button_cancel);
        cancel_button.setBackground(app.getColoredDrawable(R.drawable.background_arrondi, app.colorHex));
        TextView cancelButtonText = root.findViewById(R.id.button_cancel_text);
        cancelButtonText.setTextColor(Color.WHITE);
        root.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });

        // The inflated button layout goes into the builder's custom panel before create(), so it
        // is part of the dialog that gets shown.
        FrameLayout layout = builder.root.findViewById(R.id.customPanel);
        layout.addView(view);

        this.photoDialog = builder.create();
        this.photoDialog.show();

        // The listener also fires for back-press and outside-touch dismissals, so photoDialogOpen
        // is cleared however the dialog closes.
        photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("dismiss", "activé");
                photoDialogOpen = false;
            }
        });
    }

    /**
     * Launches the camera under request code 6 with a FileProvider URI as output. Nothing is
     * launched if no camera app resolves the intent or if creating the image file throws.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getPackageManager()) != null) {
            File file = null;

            try {
                file = app.createImageFile();
            } catch (IOException e) {
            }
            if (file != null) {

                // The authority string must match a FileProvider declared in the app manifest,
                // otherwise getUriForFile throws.
                this.photoUri = FileProvider.getUriForFile(this, "fr.solmetra.messenger.fileprovider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 6);
            }
        }
    }

    //--------------------------------------------DIALOGUE D'AJOUT D'IMAGE--------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes: 1 users, 2 groups, 3 types, 4 phrases, 5 contacts, 6 camera, 7 gallery or
        // chooser. Picker flags are cleared outside the RESULT_OK checks, so a cancelled picker
        // can be opened again.
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK)
            {
                // The returned list replaces users outright, and the label is then rebuilt from
                // its selected flags.
                users = intent.getParcelableArrayListExtra("List");
                refreshUsersLabel();
            }
            usersPickerOpen = false;
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String result = "", nbResults = "";
                int i = 0;
                // Same summary rules as refreshUsersLabel: names are appended under 30 characters,
                // "..." is added past 30, and the count is shown in parentheses.
                groups = intent.getParcelableArrayListExtra("List");

                for (LabelCounter group : groups) {
                    if (group.active) {
                        if(result.isEmpty()) result = group.label;
                        else if(result.length() < 30) result += ", "+ group.label;
                        ++i;
                    }
                }

                if(result.length() > 30) result = result + "...";
                this.groupsResultText.setText(result);

                if(i != 0) nbResults = "(" + i + ")";
                groupsCountText.setText(nbResults);
            }
            groupsPickerOpen = false;
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                String result = "", nbResults = "";
                int i = 0;
                // Replacing types here means a later populateTypes call, for example from a late
                // load reply, wipes these choices.
                types = intent.getParcelableArrayListExtra("List");

                for (CaptionCounter type: types) {
                    if (type.active) {
                        if(result.isEmpty()) result = type.label;
                        else if(result.length() < 30) result += ", "+ type.label;
                        ++i;
                    }
                }

                if(result.length() > 30) result = result + "...";
                this.typeResultText.setText(result);

                if(i != 0) nbResults = "(" + i + ")";
                typeCountText.setText(nbResults);
            }
            typePickerOpen = false;
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                phrases = intent.getParcelableArrayListExtra("List");

                // Only the first active phrase is copied into the message field, overwriting any
                // text typed there. Other active phrases are ignored.
                for (TitleCounter phrase : phrases) {
                    if (phrase.active) {
                        messageField.setText(phrase.label);
                        break;
                    }
                }
            }
            phrasePickerOpen = false;
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                String result = "", nbResults = "";
                int i = 0;
                contacts = intent.getParcelableArrayListExtra("List");

                for (ListBundle contact: contacts) {
                    if (contact.pinned) {
                        // Commas are stripped from each description so the ", " separator between
                        // contacts stays unambiguous.
                        if(result.isEmpty()) result = contact.description.replace(",", "");
                        else if(result.length() < 30) result += ", "+ contact.description.replace(",", "");
                        ++i;
                    }
                }

                if(result.length() > 30) result = result + "...";
                this.contactsResultText.setText(result);

                if(i != 0) nbResults = "(" + i + ")";
                contactsCountText.setText(nbResults);
            }
            contactSearchOpen = false;
        } else if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                try {
                    // Decodes the file the camera wrote. If decoding yields null,
                    // updatePhotoPreview throws and the exception is caught and logged.
                    this.photoBitmap = BitmapFactory.decodeFile(app.photoPath);
                    updatePhotoPreview();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 7) {
            if (resultCode == RESULT_OK) {

                try {
                    if (intent != null) {
                        Bundle bundle = intent.getExtras();

                        // The extras bundle is checked first, for pickers that return the image
                        // inline under "data". The data URI is used when there is no such image.
                        if(bundle != null && bundle.getParcelable("data") != null) {
                            Log.e("extras", "non null");

                            photoBitmap = bundle.getParcelable("data");

                        }
                        else{

                            Log.e("extras", "null");

                            // Only reached when the extras hold no inline bitmap. The URI prefix
                            // then picks how to read the image, and an unmatched prefix leaves
                            // photoBitmap as it was.
                            Uri imageUri = intent.getData();
                            String url;

                            if(imageUri != null) {

                                url = intent.getData().toString();
                                Log.e("url", url);

                                if (url.startsWith("content://com.google.android.apps.photos.content")) {

                                    try {
                                        // This provider is read as a stream rather than a file
                                        // path. The stream is closed only after a successful
                                        // decode.
                                        InputStream is = getContentResolver().openInputStream(imageUri);
                                        if (is != null) {
                                            photoBitmap = BitmapFactory.decodeStream(is);
                                            is.close();
                                        }

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else if (url.startsWith("content://com.android.providers.media.documents")) {

                                    try {
                                        // Resolves the document URI to a file path through
                                        // app.getPathFromUri before decoding.
                                        this.photoBitmap = BitmapFactory.decodeFile(app.getPathFromUri(imageUri));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if(url.startsWith("content://media/external")) {

                                    Log.e("essai", "avec curseur");
                                    try {
                                        // Asks the media store for the DATA column, which holds
                                        // the file path, then decodes that file.
                                        String[] filePathColumn = {MediaStore.Images.Media.DATA };

                                        // Get the cursor
                                        Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);

                                        if (cursor != null) {
                                            String imgDecodableString;
                                            try {
                                                // Move to first row
                                                cursor.moveToFirst();

                                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                                imgDecodableString = cursor.getString(columnIndex);
                                            } finally {
                                                // The cursor is closed in finally, so it is released
                                                // even if getColumnIndex or getString throws.
                                                cursor.close();
                                            }
                                            photoBitmap = BitmapFactory.decodeFile(imgDecodableString);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        // A null intent only shows a toast. Execution still continues to
                        // updatePhotoPreview below.
                        Log.e("data", "null");
                        Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
                    }

                    // Rebuilds the preview from whatever photoBitmap now holds. If it is null, the
                    // exception is caught below and the "Something went wrong" toast appears.
                    updatePhotoPreview();

                } catch (Exception e) {
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Progress is shown before the load request starts. onApiResponse hides it when the reply
        // arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nouvelle_notification);
        app.setActionBarTitle(getString(R.string.title_activity_nouvelle_notification));
        app.bindProgress(R.id.formulaire, R.id.progress);
        app.showProgress(true);

        //------------------------------------------request get-----------------------------------------

        HttpRequest loadNotificationRequest = new HttpRequest(app.serverUrl + loadNotificationPath);
        // Missing preferences fall back to an empty token and company id 0, and the request is
        // sent anyway.
        loadNotificationRequest.addParam("Token", this.settingsPrefs.getString("Token", ""));
        loadNotificationRequest.addParam("IdSociete", "" + this.societePrefs.getInt("IdSociete", 0));

        // currentTask is replaced again when a send request starts, so it always refers to the
        // latest request.
        this.currentTask = new HttpRequestTask(this);
        this.currentTask.execute(loadNotificationRequest);

        //------------------------------------------corps du layout-----------------------------------------

        this.usersLayout = findViewById(R.id.nouvelle_notification_users_layout);
        this.usersCountText = findViewById(R.id.nouvelle_notification_text_users_number);
        this.usersResultText = findViewById(R.id.nouvelle_notification_text_users_resultat);

        this.groupsLayout = findViewById(R.id.nouvelle_notification_groups_layout);
        this.groupsCountText = findViewById(R.id.nouvelle_notification_text_groups_number);
        this.groupsResultText = findViewById(R.id.nouvelle_notification_text_groups_resultat);

        this.contactsLayout = findViewById(R.id.nouvelle_notification_contacts_layout);
        this.contactsCountText = findViewById(R.id.nouvelle_notification_text_contacts_number);
        this.contactsResultText = findViewById(R.id.nouvelle_notification_text_contacts_resultat);

        this.typeLayout = findViewById(R.id.nouvelle_notification_type_layout);
        this.typeCountText = findViewById(R.id.nouvelle_notification_text_type_number);
        this.typeResultText = findViewById(R.id.nouvelle_notification_text_type_resultat);

        this.phrasesLayout = findViewById(R.id.nouvelle_notification_phrases_layout);
        this.messageField = findViewById(R.id.nouvelle_notification_text_message);

        this.imageLayout = findViewById(R.id.nouvelle_notification_image_layout);
        this.photoView = findViewById(R.id.nouvelle_notification_image);
        this.photoIconView = findViewById(R.id.nouvelle_notification_icone);

        // Builds E-mail and Push before the server replies, so the type row works at once. The
        // list is rebuilt, possibly with SMS added, when the load response arrives.
        populateTypes();

        //titre 'utilisateurs'
        TextView usersLabel = findViewById(R.id.nouvelle_notification_text_users);
        // The users row title can be overridden by a configuration preference, with the string
        // resource as fallback.
        String usersLabelString = (configurationPrefs.getString("LIBELLE_UTILISATEURS", getString(R.string.label_utilisateurs)));
        usersLabel.setText(usersLabelString);

        //onclick Listeners

        usersLayout.setOnClickListener(new UserSearchClickListener(this));
        // The contacts and image rows go through permission listeners. Their grants arrive in
        // onRequestPermissionsResult under codes 2 and 3.
        groupsLayout.setOnClickListener(new GroupSearchClickListener(this));
        typeLayout.setOnClickListener(new TypeSearchClickListener(this));
        phrasesLayout.setOnClickListener(new PhraseSearchClickListener(this));
        contactsLayout.setOnClickListener(new ContactsPermissionClickListener(this));
        imageLayout.setOnClickListener(new StoragePermissionClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each selection is joined with "#####". For example, selected users with ids 4 and 9 give
        // "4#####9", and E-mail plus Push give "E-mail#####Push".
        String destinataires = "";
        String groups = "";
        String types = "";
        String contacts = "";

        switch(item.getItemId()) {

            case R.id.action_new_notification_send_notification:
                Log.e("send notification", "envoi");

                //destinataires
                for (Marker user: this.users)
                    if(user.selected) {
                        if(!destinataires.isEmpty()) destinataires += "#####";
                        destinataires += user.id;
                    }

                //groupes
                for (LabelCounter group: this.groups)
                    if (group.active) {
                        if(!groups.isEmpty()) groups += "#####";
                        // Groups are sent by their name field, types by label and users by numeric
                        // id.
                        groups += group.name;
                    }

                //type
                for (CaptionCounter type: this.types)
                    if (type.active) {
                        if(!types.isEmpty()) types += "#####";
                        types += type.label;
                    }

                //contacts
                for (ListBundle contact: this.contacts)
                    if (contact.pinned)
                        for (String phone : contact.tags) {
                            if(!contacts.isEmpty()) contacts += "#####";
                            // Every tag of each pinned contact is sent, so a contact with two tags
                            // adds two entries.
                            contacts += phone;
                        }

                String message = this.messageField.getText().toString();

                // Checks run in order: the message must be non-empty, then at least one type must
                // be chosen, then at least one user, group or contact. Only the first failing
                // check is reported.
                if(message.isEmpty()) this.messageField.setError(getString(R.string.message_phrase_error));
                else {
                    QustomDialogBuilder dialog;
                    if(!types.isEmpty()){
                        if(destinataires.isEmpty() && contacts.isEmpty() && groups.isEmpty()){
                            int titleResourceId = R.string.title_error;
                            int messageResourceId = R.string.message_erreur_utilisateur_groupe_contact;

                            dialog = app.createMessageDialog(R.drawable.ic_close_white_48dp, titleResourceId, false);
                            dialog.messageView.setText(messageResourceId);
                            dialog.show();
                        }else {
                            app.showProgress(true);

                            String photoString = "";

                            // The full-size bitmap is sent, not the 512-wide preview. With no
                            // photo, an empty Image field is posted.
                            if (this.photoBitmap != null)
                                photoString = app.encodeBitmapBase64(this.photoBitmap);

                            HttpRequest sendNotificationRequest = new HttpRequest(app.serverUrl + sendNotificationPath);
                            sendNotificationRequest.addParam("Token", this.settingsPrefs.getString("Token", ""));
                            sendNotificationRequest.addParam("IdSociete", "" + this.societePrefs.getInt("IdSociete", 0));
                            sendNotificationRequest.addParam("Data[Image]", photoString);
                            sendNotificationRequest.addParam("Data[Message]", message);
                            sendNotificationRequest.addParam("Data[TypeAlerte]", types);
                            sendNotificationRequest.addParam("Data[GroupeDestinataires]", groups);
                            sendNotificationRequest.addParam("Data[AutresContacts]", contacts);
                            sendNotificationRequest.addParam("Data[Destinataires]", destinataires);

                            // The reply comes back through onApiResponse and is matched by
                            // sendNotificationPath.
                            this.currentTask = new HttpRequestTask(this);
                            this.currentTask.execute(sendNotificationRequest);
                        }
                    }else{
                        typeLayout.requestFocus();
                        int titleResourceId = R.string.title_error;
                        int messageResourceId = R.string.message_erreur_type;

                        dialog = app.createMessageDialog(R.drawable.ic_close_white_48dp, titleResourceId, false);
                        dialog.messageView.setText(messageResourceId);
                        dialog.show();
                    }

                }
                break;

            default:
                // Other menu items, including the home button, are passed to the base activity.
                return super.onOptionsItemSelected(item);
        }
        // True tells the framework the send item was handled, whether or not a request was
        // actually sent.
        return true;
    }

    /**
     * Clears and rebuilds the list, so any active flags set through the type picker are lost. With
     * serverSmsEnabled the list has positions 0, 1 and 2, otherwise only 0 and 1.
     */
    public final void populateTypes() {
        Log.e("createTypeList", "creation");
        this.types.clear();

        this.types.add(new CaptionCounter("0", "E-mail", FIRST_TYPE_POSITION));
        this.types.add(new CaptionCounter("1", "Push", FIRST_TYPE_POSITION + 1));

        if (serverSmsEnabled)
            this.types.add(new CaptionCounter("2", "SMS", FIRST_TYPE_POSITION + 2));
    }

    /**
     * Passes the current contacts so earlier picks stay pinned in the picker. The result returns
     * under code 5, which clears contactSearchOpen.
     */
    public final void openContactSearch(){
        if (!contactSearchOpen){

            contactSearchOpen = true;
            Intent intent = new Intent(NouvelleNotificationActivity.this, ContactSearch.class);
            intent.putExtra("List", contacts);
            NouvelleNotificationActivity.this.startActivityForResult(intent, 5);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_new_notification, menu);
        // Returns the base class result after inflating, so the base activity can add or veto
        // items.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.e("requestcode", "" + requestCode);

        // Code 2 opens the contact search, code 3 opens the photo dialog and code 7 opens the
        // camera. handlePermissionResult is only evaluated for the code being tested, because &&
        // stops at the first false operand.
        if (requestCode == 2 && app.handlePermissionResult(requestCode, permissions, grantResults)) {
            openContactSearch();
        } else if (requestCode == 3 && app.handlePermissionResult(requestCode, permissions, grantResults)) {
            showPhotoDialog();
        } else if (requestCode == 7 && app.handlePermissionResult(requestCode, permissions, grantResults))
            openCamera();
    }
}
