/*
 * Runs the login screen. onCreate sets up Firebase, finds the form views, attaches their
 * listeners, writes default preferences and calls refreshView, which paints company branding from
 * societePrefs and refills saved credentials from settingsPrefs. A sign-in goes through the static
 * attemptLogin, which checks the server settings and the form fields. It then posts the login
 * request on an HttpRequestTask stored in currentTask, and only one such task may run at a time.
 * onApiResponse clears currentTask, stores the returned configuration, company, zones, user and
 * token, and calls openListeActions to replace this screen; onStart takes the same exit when a
 * token is already stored.
 */
package fr.solmetra.messenger.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import jp.wasabeef.blurry.Blurry;

import fr.solmetra.messenger.Activity.Menus.AccueilMenu;
import fr.solmetra.messenger.R;
import fr.solmetra.messenger.Services.MyFirebaseMessagingService;

import app.activity.BaseActivity;
import app.core.HttpRequestTask;
import app.core.QustomDialogBuilder;
import app.core.SecureTransformationMethod;
import app.core.SessionManager;
import app.model.HttpRequest;
import app.ui.listeners.AccueilDismissListener;
import app.ui.listeners.AppUrlClickListener;
import app.ui.listeners.ConfirmHomeListener;
import app.ui.listeners.DebugModeListener;
import app.ui.listeners.DismissDialogListener;
import app.ui.listeners.SignInClickListener;
import app.ui.listeners.OpenHomeResultListener;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cette fenêtre est la page d'accueil
 */
public class AccueilActivity extends BaseActivity {

    /**
     * Form and layout views, all looked up in onCreate; every other method assumes onCreate has
     * already run.
     */
    public EditText emailField;
    public EditText passwordField;
    public ImageView logoImage;
    public RelativeLayout bodyLayout;
    /**
     * Captured before refreshView first changes the field, so the plain password display can be
     * restored whenever the secure option is off.
     */
    public TransformationMethod defaultTransformationMethod;
    /**
     * Mirrors the mdp_saved preference and is reloaded by each refreshView; saveCredentials writes
     * username and password only when it is true.
     */
    public Boolean rememberPassword;
    /**
     * Launched with request code 1 from the settings item; a RESULT_OK for code 1 triggers
     * refreshView.
     */
    public Intent menuIntent;
    public Button signInButton;
    public TextView appUrlView;

    /**
     * Appended to protocol and host to form the login URL, and compared with the response path in
     * onApiResponse to recognise the login reply.
     */
    public String loginPath = "/api/authentification/login";
    public int requestCounter = 0;
    public String defaultUrl = "http://www.vendor.example";
    /**
     * Receives the Zones array from a successful login, saves it, then loads it back.
     */
    public SessionManager zoneManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FirebaseApp.initializeApp(this);
        // The listener is bound to this activity, so the Tasks API drops it when the activity
        // stops; the token is only logged here.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                Log.e("newToken", instanceIdResult.getToken());
            }
        });
        // Force enable crash reporting
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        setContentView(R.layout.activity_accueil);

        String id = FirebaseInstanceId.getInstance().getId();


        Log.e(tag,"getId android :"+id);

        Log.e(tag,"getInstanceId :"+FirebaseInstanceId.getInstance().getInstanceId());

        menuRefreshEnabled = false;

        getSupportActionBar().hide();

        // Pairs the login form with the progress view; showProgress switches between the two while
        // a request runs.
        app.bindProgress(R.id.login_form,R.id.login_progress);

        menuIntent = new Intent(this, AccueilMenu.class);

        zoneManager = new SessionManager(this);

        // Set up the login form.
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        logoImage = (ImageView) findViewById(R.id.logo_entreprise);
        bodyLayout = (RelativeLayout) findViewById(R.id.body_accueil);
        signInButton = (Button) findViewById(R.id.email_sign_in_button);
        appUrlView = (TextView) findViewById(R.id.app_url);

        // Lets the keyboard action on the password field start a sign-in without the button;
        // returning true consumes the event.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.email || id == EditorInfo.IME_NULL) {
                    //j'appelle directement la fonction sans passer par le listener
                    AccueilActivity.attemptLogin(AccueilActivity.this);
                    return true;
                }
                return false;
            }
        });

        defaultTransformationMethod = passwordField.getTransformationMethod();

        // Seeds both options as false on first launch so refreshView reads an explicit value;
        // choices already saved are left untouched.
        if(!settingsPrefs.contains("mdp_secure"))
            settingsPrefs.edit().putBoolean("mdp_secure",false).apply();
        if(!settingsPrefs.contains("mdp_saved"))
            settingsPrefs.edit().putBoolean("mdp_saved",false).apply();
        // charger les préférences
        refreshView();

        appUrlView.setOnClickListener(new AppUrlClickListener(this));
        ((ImageView) findViewById(R.id.bouton_menu)).setOnClickListener(new OpenHomeResultListener(this));
        signInButton.setOnClickListener(new SignInClickListener(this));
        logoImage.setOnClickListener(new DebugModeListener(this));

        // Writes the default protocol and host when either value is missing, so attemptLogin
        // normally finds a complete address; both keys are rewritten even if only one was empty.
        String server_url = settingsPrefs.getString("server_url", "");
        String server_protocole = settingsPrefs.getString("protocol", "");
        if(server_protocole.isEmpty() || server_url.isEmpty()){
            Log.e("dev","informations vides");
            SharedPreferences.Editor editor = settingsPrefs.edit();
            editor.putString("protocol", "https://");
            editor.putString("server_url","app.vendor.example");
            editor.apply();
        }
        // Intent pour le service
        Log.e(tag,"StartService");
        Intent intent = new Intent(this,MyFirebaseMessagingService.class);
        // The messaging service is started here only below Android O; on O and later this call is
        // skipped.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O){
            this.startService(intent);
        }
        checkIntentExtras();
        // Add DEMANDE GPS
        app.checkPermission(true, Manifest.permission.ACCESS_FINE_LOCATION, 6);
    }

    /**
     * Runs after onCreate and on each return to the foreground; any non-empty stored Token sends
     * the user straight to ListeActionActivity and skips the form.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(tag,"send_gps_position: "+app.sendGpsPosition);
        String token = settingsPrefs.getString("Token", "");
        if(!token.isEmpty()){
            openListeActions();
        }

    }

    /**
     * Repaints the screen from preferences. It is called from onCreate, after a login reply brings
     * company data, and when the settings screen returns RESULT_OK. Each call resets the URL label
     * and reloads both fields, so a typed password is replaced by the saved one or cleared.
     */
    public final void refreshView(){
        String version = "v"+app.version;

        appUrlView.setText(defaultUrl);
        TextView tv = (TextView) findViewById(R.id.app_version);
        tv.setText(version);

        //custumiser la textbar en fonction des préférences de couleur
        if(societePrefs.contains("CouleurHexApplication")) {
            // The stored value goes to Color.parseColor, so it must be a colour string that method
            // accepts, such as a hash followed by six hex digits.
            String societe_color = societePrefs.getString("CouleurHexApplication", null);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                ColorDrawable customBackground = new ColorDrawable(Color.parseColor(societe_color));
                actionBar.setBackgroundDrawable(customBackground);
            }
        }

        if(societePrefs.contains("LogoSociete")){
            String source = societePrefs.getString("LogoSociete", "");
            try {
                // An empty source and the default logo path both fall back to the bundled white
                // logo; a load error leaves the current image in place.
                if(source.isEmpty() || source.equals("/Images/logo-default.png")){
                    Log.e(tag,"app_image vide");
                    logoImage.setImageResource(R.drawable.logo_mobile_blanc);
                }
                else{
                    logoImage.setImageBitmap(app.loadBitmap(source));
                }

            } catch (Exception e) {
                // le logo est ignoré s'il ne peut pas être chargé
            }

        }
        else logoImage.setImageResource(R.drawable.logo_mobile_blanc);

        // Uses the same fallback rule as the logo: a missing or empty value, or the default path,
        // gives the bundled background drawable.
        if(societePrefs.contains("imageBackgroundApplication")){
            Log.e(tag,"Societe contains imageBackgroundApplication");
            String source = societePrefs.getString("imageBackgroundApplication", "");
            try {
                if(source.isEmpty() || source.equals("/Images/logo-default.png")){
                    Log.e(tag,"imageBackgroundApplication vide");
                    bodyLayout.setBackgroundResource(R.drawable.touref);
                }
                else{
                    Log.e(tag,"imageBackgroundApplication non vide");
                    // l'image de fond passe par une ImageView temporaire avant d'être appliquée au layout
                    ImageView imageView = new ImageView(this);

                    Blurry.Composer myOptions = Blurry.with(this);

                    Bitmap source_bitmap = app.loadBitmap(source);
                    Blurry.BitmapComposer task = myOptions.from(source_bitmap);

                    // Blurry draws a blurred copy of the bitmap into the ImageView. The layout
                    // then takes whatever drawable the ImageView holds right after this call, and
                    // any load or blur failure is only printed.
                    task.into(imageView);

                    bodyLayout.setBackground(imageView.getDrawable());
                    imageView.invalidate();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else  {
            Log.e(tag,"imageBackgroundApplication vide");
            bodyLayout.setBackgroundResource(R.drawable.touref);
        }

        //montrer ou cacher les mot de passe
        Boolean isSecure = settingsPrefs.getBoolean("mdp_secure",false);
        if(isSecure)passwordField.setTransformationMethod(new SecureTransformationMethod());
        else passwordField.setTransformationMethod(defaultTransformationMethod);

        //enregistrer les mots de passe
        rememberPassword = settingsPrefs.getBoolean("mdp_saved",false);

        //charger les mots de passe sauvegarder
        String identifiant = settingsPrefs.getString("username","");
        if(!identifiant.isEmpty()){
            emailField.setText(identifiant);
        }
        // A saved username is always shown. The password is filled only when remembering is on;
        // for example, mdp_saved false with a stored password still leaves the field empty.
        String mdp = settingsPrefs.getString("password","");
        if(rememberPassword && !mdp.isEmpty()){//si on doit "se souvenir" et qu'il y a un mot de passe sauvegarder
            passwordField.setText(mdp);
        }else{
            passwordField.setText("");
        }

        //PARTIE SPECIFIQUE POUR LES FORMULAIRES
        //modifie l'image de fond des inputs traditionelles
        View vEmailBackground = findViewById(R.id.login_background);
        View vPasswordBackground = findViewById(R.id.password_background);


        // Both input backgrounds and the button get the same rounded shape, tinted with a colour
        // resource through app.getColorResDrawable.
        vEmailBackground.setBackground(app.getColorResDrawable(R.drawable.background_arrondi, R.color.blanc_transparent));
        vPasswordBackground.setBackground(app.getColorResDrawable(R.drawable.background_arrondi, R.color.blanc_transparent));
        // modifie l'image de fond des boutons
        signInButton.setBackground(app.getColorResDrawable(R.drawable.background_arrondi, R.color.iremos_transparent));
    }

    /**
     * Called only after the server answers with code 0, so rejected logins are never stored; it
     * writes the field text as it stands when the reply arrives.
     */
    public final void saveCredentials(){
        if(rememberPassword) {
            SharedPreferences.Editor  editor = settingsPrefs.edit();
            editor.putString("username", emailField.getText().toString());
            editor.putString("password", passwordField.getText().toString());
            editor.apply();
        }
    }

    /**
     * Set when the missing-server dialog first appears so that repeated sign-in attempts do not
     * stack dialogs; no code in this class sets it back to false.
     */
    public boolean errorShown = false;
    /**
     * Attempts to sign in the account specified by the login form.
     * If fields are missing, the errors are presented and no actual
     * login attempt is made.
     */
    public static void attemptLogin(AccueilActivity activity) {
        // Static and takes the activity, so listeners can call it directly. The server settings
        // are read first because no URL can be built without both parts.
        String server_url = activity.settingsPrefs.getString("server_url", "");
        String server_protocole = activity.settingsPrefs.getString("protocol", "");

        HttpRequest request;

        // onCreate fills in defaults for empty values, so this branch is reached only if they are
        // emptied later; the dialog offers the settings menu or a dismissal.
        if(server_protocole.isEmpty() || server_url.isEmpty()){
            if(!activity.errorShown) {
                activity.errorShown = true;
                QustomDialogBuilder dialogBuilder = new QustomDialogBuilder(activity);
                dialogBuilder.titleView.setText(activity.getString(R.string.title_error));
                dialogBuilder.iconView.setCircleBackgroundColor(activity.app.errorColor);
                dialogBuilder.titleDivider.setBackgroundColor(Color.parseColor("#2A3F57"));
                dialogBuilder.hideTitleDivider();

                dialogBuilder.messageView.setText(R.string.message_server_url_missing);
                dialogBuilder.messageView.setTextColor(Color.parseColor("#000000"));

                dialogBuilder.setIconFromResource(R.drawable.ic_close_white_48dp);

                AlertDialog dialog = dialogBuilder.create();

                dialogBuilder.showNeutralButton(R.string.button_setting_menu, new ConfirmHomeListener(activity, dialog));
                dialogBuilder.showPositiveButton(R.string.button_cancel, new DismissDialogListener(activity, dialog));

                dialog.show();

                dialog.setOnDismissListener(new AccueilDismissListener(activity));

                dialogBuilder.neutralButton.setTextColor(Color.parseColor("#869263"));
                dialogBuilder.negativeButton.setTextColor(Color.parseColor("#2A3F57"));
                dialogBuilder.positiveButton.setTextColor(Color.parseColor("#767B8E"));
            }
            return;
        }

        // Only one login request may be in flight: currentTask is set below and cleared in
        // onApiResponse, so extra taps while waiting do nothing.
        if(activity.currentTask != null)return;

        // Reset errors.
        activity.emailField.setError(null);
        activity.passwordField.setError(null);

        // Store values at the time of the login attempt.
        String identifiant = activity.emailField.getText().toString();
        String password = activity.passwordField.getText().toString();

        // Both fields are checked even after one fails, so each shows its own error. The email
        // check runs last, so with both empty the focus lands on the email field.
        boolean cancel = false;
        View focusView = null;

        // Check that a password was entered.
        if (TextUtils.isEmpty(password)) {
            activity.passwordField.setError(activity.getString(R.string.error_field_required));
            focusView = activity.passwordField;
            cancel = true;
        }

        // Check that an identifiant was entered.
        if (TextUtils.isEmpty(identifiant)) {
            activity.emailField.setError(activity.getString(R.string.error_field_required));
            focusView = activity.emailField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            activity.app.showProgress(true);

            request = new HttpRequest(server_protocole + server_url + activity.loginPath);
            request.addParam("Login", identifiant);
            request.addParam("Password", password);
            // Get token
            try {
                // If the Firebase token cannot be read, the error is logged and the request is
                // sent without Token_Android.
                FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
                request.addParam("Token_Android", instanceId.getToken());
                } catch (Exception e) {
                    Log.e(activity.tag,"erreur : "+e.getMessage());
                  e.printStackTrace();
             }

            // The task is stored before execute so the guard above blocks a second request; the
            // task reports back through onApiResponse.
            activity.currentTask = new HttpRequestTask(activity);
            activity.currentTask.execute(new HttpRequest[]{ request });
        }

    }

    /**
     * CLEAR_TASK with NEW_TASK starts the list screen in a new task, and finish removes this one,
     * so Back does not return to the login form. The two extras pass on inherited request flags.
     */
    public final void openListeActions(){
        Log.e("userLogged","passage");
        Intent intent = new Intent(this,ListeActionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        //redirection vers Demande position gps
        intent.putExtra("DemandeGPS", positionRequested);
        //redirection vers Demande redirectZoneIncident
        intent.putExtra("redirectZoneIncident", positionChangeRequested);
        this.startActivity(intent);
        finish();
    }

    @Override
    public void onApiResponse(Object... objects){

        Log.d(tag,"asynchCallBack: retour");

        super.onApiResponse(objects);

        // Cleared before any check so that a failed or malformed reply still allows the next
        // attempt.
        currentTask = null;

        // Exactly one HttpRequest is expected, and anything else is reported as a timeout; the
        // spinner is hidden here because this path returns early.
        if(objects == null ||  objects.length != 1){
            app.showError("ERREUR","La requête a expiré");

            app.showProgress(false);

            return;
        }

        HttpRequest request = (HttpRequest)objects[0];

        // A transport error is only logged; the spinner is still hidden at the end.
        if(request.error != null){
            Log.e(tag, "ERREUR: retour d'erreur");
        }
        //page d'autentification
        else if(request.url.getPath().equals(loginPath)){

            try{

                JSONObject received_json = request.getJson();
                JSONObject error = null;
                JSONObject data = null;
                JSONObject Configuration = null;
                JSONObject Societe = null;
                JSONArray Zones = null;
                JSONObject Utilisateur = null;


                if(received_json.has("Error")){
                    error = received_json.getJSONObject("Error");
                }

                // The class check ignores Data when it is an array, a string or JSON null, so data
                // stays null.
                if(received_json.has("Data") && received_json.get("Data").getClass() == JSONObject.class ){
                    data = received_json.getJSONObject("Data");
                }

                // A reply without an Error object is silently ignored, and only code "0" counts as
                // success.
                if(error != null){


                    if(error.getString("Code").equals("0")){
                        this.saveCredentials();

                        if(data != null){
                            // Each section is saved only when it is present with the expected JSON
                            // type; a missing section triggers no save call.
                            if(data.has("Configuration") && data.get("Configuration").getClass() == JSONObject.class ){
                                Configuration = data.getJSONObject("Configuration");
                                app.saveConfiguration(Configuration);
                                Log.d("configuration: ", data.get("Configuration").getClass().toString());
                            }

                            if(data.has("Societe") && data.get("Societe").getClass() == JSONObject.class ){
                                Societe = data.getJSONObject("Societe");
                                app.saveSociete(Societe);
                                // Company data can change the colours, logo and background, so the
                                // screen is repainted at once.
                                refreshView();
                                Log.d("configuration: ", data.get("Societe").getClass().toString());
                            }
                            if(data.has("Zones") && data.get("Zones").getClass() == JSONArray.class ){
                                Zones = data.getJSONArray("Zones");
                                zoneManager.saveZones(Zones);
                                zoneManager.loadZones();
                                Log.d("Zones: ", data.get("Zones").getClass().toString());
                            }
                            if(data.has("Utilisateur") && data.get("Utilisateur").getClass() == JSONObject.class ){
                                Utilisateur = data.getJSONObject("Utilisateur");
                                app.saveUtilisateur(Utilisateur);
                                Log.d("Utilisateur: ", data.get("Utilisateur").getClass().toString());
                            }
                        }

                        // The app moves on only when a Token comes back; a code 0 reply without
                        // one saves the data but stays here with no message. TokenDate records the
                        // save time in epoch milliseconds.
                        if(received_json.has("Token")){
                            SharedPreferences.Editor editor = settingsPrefs.edit();
                            editor.putString("Token", received_json.getString("Token"));
                            editor.putLong("TokenDate", new Date().getTime());
                            editor.apply();

                            openListeActions();
                        }
                    }
                    else{
                        Log.d("Code ERROR: ", error.getString("Code"));
                        // The server's Message text is shown exactly as received.
                        app.showError("ERREUR",error.getString("Message"));
                        Log.d("Code ERROR: ", error.getString("Message"));
                    }
                }
            }catch(Exception e){
                // Any JSON access or type error in the reply ends here with a generic message.
                e.printStackTrace();
                app.showError("ERREUR", getString(R.string.message_erreur_json));
            }

        }

        app.showProgress(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the settings menu started from onOptionsItemSelected; only RESULT_OK repaints.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            refreshView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_accueil, menu);

        this.menu = menu;

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.settings_button:
                this.startActivityForResult(this.menuIntent,1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {


        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean result = false;
        Log.e(tag,"onRequestPermissionsResult: "+requestCode);
        if(requestCode == 4)result = app.handlePermissionResult(requestCode, permissions, grantResults);
        // Each code reaches app.handlePermissionResult once: code 4 on the line above, and code 6,
        // the location request made in onCreate, through the right side of the ||.
        if(result || requestCode == 6 && app.handlePermissionResult(requestCode, permissions, grantResults)) {
            Log.e("demande GPS","retour de demande");
        }
    }

}
