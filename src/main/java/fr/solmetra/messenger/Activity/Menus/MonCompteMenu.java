/*
 * Loads the signed-in user's account from the server into a form, lets the user change it and pick
 * a civility, and posts the edited values back. onCreate binds the views, seeds four civility
 * entries and sends the load request. onApiResponse routes each reply by its URL path, either to
 * fillForm or to a success dialog. The civilites list is shared state: the entry with visible set
 * is the chosen civility, set by fillForm or onActivityResult and read when saving.
 * autoriserModificationCompte comes from the server and, through updateFieldsState, decides
 * whether email and phone fields are editable and required.
 */
package fr.solmetra.messenger.Activity.Menus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import app.listeners.menu.AccountCiviliteSearchListener;
import app.activity.BaseActivity;
import app.core.HttpRequestTask;
import app.core.QustomDialogBuilder;
import app.model.HttpRequest;
import app.model.NamedFlag;
import common.util.StringUtils;

import fr.solmetra.messenger.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Uses app, settingsPrefs, societePrefs and currentTask from BaseActivity; each request runs
 * through a new HttpRequestTask stored in currentTask, and its reply arrives in onApiResponse.
 */
public class MonCompteMenu extends BaseActivity {


    /**
     * Tapping this row is handled by AccountCiviliteSearchListener, built with this activity in
     * onCreate.
     */
    public LinearLayout civiliteLayout;
    /**
     * Shows the label of the chosen civility, not its code.
     */
    public TextView resultatText;
    public TextInputEditText nomInput;
    public TextView nomLabel;
    public TextInputEditText prenomInput;
    public TextView prenomLabel;
    /**
     * Login is shown read-only and is never sent back on save.
     */
    public TextView identifiantText;
    public TextInputEditText passwordInput;
    public TextView passwordLabel;
    public TextInputEditText passwordVerifInput;
    public TextView passwordVerifLabel;
    public TextInputEditText telephoneInput;
    public TextView telephoneLabel;
    public TextInputEditText telephoneMobileInput;
    public TextView telephoneMobileLabel;
    public TextInputEditText emailInput;
    public TextView emailLabel;
    public TextInputEditText reponseSecreteInput;
    public TextView reponseSecreteLabel;
    public TextInputEditText questionSecreteInput;
    public TextView questionSecreteLabel;
    //variables qui definissent si l'on peut modifier les informations de comptes
    public boolean autoriserModificationCompte = false;
    /**
     * Both paths are appended to the server base URL, and onApiResponse compares the reply's URL
     * path to them with exact string equality, so they also act as routing keys.
     */
    public String myAccountUrl = "/api/users/myAccount";
    public String saveMyAccountUrl = "/api/users/saveMyAccount";
    /**
     * Each entry's name is the code sent as Data[civilite], and label is the text shown.
     */
    public ArrayList<NamedFlag> civilites = new ArrayList<>();

    /**
     * Permission results are ignored here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }

    @Override
    public void onApiResponse(Object... resultat) {
        super.onApiResponse(resultat);
        // Only a single-element result is handled; null or any other length is only logged.
        if(resultat != null && resultat.length == 1)
        {
            HttpRequest httpRequest = (HttpRequest) resultat[0];
            // A transport error is only logged; the progress indicator is still hidden at the end.
            if(httpRequest.error != null){
                Log.e("ERREUR", "retour d'erreur");
            }
            else{
                JSONObject json;
                // Needs the content type to be exactly "application/json"; any other value, even
                // with extra parameters, falls through to the last branch and is only logged.
                if(httpRequest.contentType.equals("application/json") && httpRequest.url.getPath().equals(myAccountUrl)){
                    json = httpRequest.getJson();
                    try{
                        // A reply counts as success only when Error.Code is "0" and Error.Message
                        // is empty; a missing key throws a JSONException, which is caught and
                        // printed below.
                        JSONObject error = json.getJSONObject("Error");
                        if(error.getString("Code").equals("0") && error.getString("Message").isEmpty()){
                            JSONObject data = json.getJSONObject("Data");
                            fillForm(data);
                        }
                        else {
                            //Erreur de code
                            Log.e("errorJson", "message non vide");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if ( httpRequest.contentType.equals("application/json") && httpRequest.url.getPath().equals(saveMyAccountUrl)) {
                    json = httpRequest.getJson();
                    try {
                        JSONObject error = json.getJSONObject("Error");
                        if (error.getString("Code").equals("0") && error.getString("Message").isEmpty()) {
                            // Confirms a save with a dialog; the form is not reloaded.
                            QustomDialogBuilder qd = app.createMessageDialog(R.drawable.ic_check_white_48dp, R.string.title_success, true);
                            String message = getString(R.string.message_success_save);
                            qd.messageView.setText(message);
                            qd.show();
                        }
                        else {
                            // On a failed save the server's own message is shown to the user.
                            app.showError("ERREUR", error.getString("Message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Log.e("URL", httpRequest.url.getPath());
                }
            }
        }
        else{
            Log.e("resultat", "resultat null ou comportant 0 élément");
        }
        // Runs on every path, so the progress shown before each request is always cleared once a
        // reply arrives.
        app.showProgress(false);
    }

    /**
     * Copies server fields into the views. Keys are read in order, so a missing key throws, leaves
     * the later fields untouched and skips updateFieldsState.
     */
    public void fillForm(JSONObject jsonCompte){
        try{
            // Only the string "1" grants edit rights; "0", "true" or any other value leave it
            // false.
            autoriserModificationCompte = jsonCompte.getString("AutoriserModificationCompte").equals("1");
            String value;
            String civiliteValue;
            civiliteValue = jsonCompte.getString("civilite");
            // Marks the entry whose name matches the server code and shows its label. Other
            // entries are not reset, and if nothing matches resultatText keeps its previous text.
            for (NamedFlag civilite : civilites) {
                if (civilite.name.equals(civiliteValue)) {
                    Log.e("civilité", civiliteValue);
                    civilite.visible = true;
                    resultatText.setText(civilite.label);
                }
            }
            value = jsonCompte.getString("email");
            emailInput.setText(value);
            value = jsonCompte.getString("login");
            identifiantText.setText(value);
            value = jsonCompte.getString("nom");
            nomInput.setText(value);
            value = jsonCompte.getString("password");
            passwordInput.setText(value);
            // The same password goes into both fields, so the match check on save passes unless
            // the user edits one of them.
            passwordVerifInput.setText(value);
            value = jsonCompte.getString("prenom");
            prenomInput.setText(value);
            value = jsonCompte.getString("SecretQuestion");
            questionSecreteInput.setText(value);
            value = jsonCompte.getString("SecretAnswer");
            reponseSecreteInput.setText(value);
            value = jsonCompte.getString("telephone1");
            telephoneInput.setText(value);
            value = jsonCompte.getString("telephone2");
            telephoneMobileInput.setText(value);
            // Must follow the flag assignment above so the contact fields get the server's edit
            // rights.
            updateFieldsState();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // Only request code 1 is handled; any other result is ignored after the super call.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The returned list replaces the current one entirely, including every visible
                    // flag.
                    civilites = returnedIntent.getParcelableArrayListExtra("List");
                    // Cleared first so the emptiness test below can tell whether any returned
                    // entry was visible.
                    resultatText.setText("");
                    for (NamedFlag a : civilites) {
                        if (a.visible) {
                            resultatText.setText(a.label);
                            break;
                        }
                    }
                    if (resultatText.getText().toString().isEmpty()) {
                        // Index 3 is the fourth entry built in onCreate, code "4". This fallback
                        // relies on the returned list keeping that order and holding at least four
                        // entries.
                        civilites.get(3).visible = true;
                        resultatText.setText(civilites.get(3).label);
                    }
                }
                break;
        }
    }


    /**
     * Sends the account request first, then binds the views. fillForm writes to those views, so
     * the reply must only be handled once they are bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_mon_compte);
        app.setActionBarTitle(getString(R.string.title_activity_mon_compte));
        app.bindProgress(R.id.formulaire, R.id.progress);
        // Hides the form behind the progress view until onApiResponse turns it off.
        app.showProgress(true);
        //Appel de l'api pour charger les données du compte
        String server = settingsPrefs.getString("server_url", null);
        String protocol = settingsPrefs.getString("protocol", null);
        StringBuilder urlSb = StringUtils.buildUrl(protocol, server);
        urlSb.append(myAccountUrl);
        HttpRequest httpRequest = new HttpRequest(urlSb.toString());
        // Adds the Token preference as a request parameter; the builder it returns is passed on to
        // the IdSociete lookup.
        StringBuilder builder = StringUtils.addPrefParam(settingsPrefs, "Token", "",  httpRequest, "Token");
        httpRequest.addParam("IdSociete", StringUtils.getPrefValue(societePrefs, "IdSociete", 0, builder, ""));
        currentTask = new HttpRequestTask(this);
        currentTask.execute(httpRequest);

        civiliteLayout = (LinearLayout) findViewById(R.id.mon_compte_civilite_layout);
        resultatText = (TextView) findViewById(R.id.mon_compte_text_users_resultat);
        nomLabel = (TextView) findViewById(R.id.mon_compte_label_nom);
        prenomLabel = (TextView) findViewById(R.id.mon_compte_label_prenom);
        passwordLabel = (TextView) findViewById(R.id.mon_compte_label_password);
        passwordVerifLabel = (TextView) findViewById(R.id.mon_compte_label_password_verif);
        telephoneLabel = (TextView) findViewById(R.id.mon_compte_label_telephone);
        telephoneMobileLabel = (TextView) findViewById(R.id.mon_compte_label_telephone_mobile);
        emailLabel = (TextView) findViewById(R.id.mon_compte_label_email);
        reponseSecreteLabel = (TextView) findViewById(R.id.mon_compte_label_reponse_secrete);
        questionSecreteLabel = (TextView) findViewById(R.id.mon_compte_label_question_secrete);

        nomInput = (TextInputEditText) findViewById(R.id.mon_compte_text_nom);
        prenomInput = (TextInputEditText) findViewById(R.id.mon_compte_text_prenom);
        identifiantText = (TextView) findViewById(R.id.mon_compte_text_identifiant);
        passwordInput = (TextInputEditText) findViewById(R.id.mon_compte_text_password);
        passwordVerifInput = (TextInputEditText) findViewById(R.id.mon_compte_text_password_verif);
        telephoneInput = (TextInputEditText) findViewById(R.id.mon_compte_text_telephone);
        telephoneMobileInput = (TextInputEditText) findViewById(R.id.mon_compte_text_telephone_mobile);
        emailInput = (TextInputEditText) findViewById(R.id.mon_compte_text_email);
        questionSecreteInput = (TextInputEditText) findViewById(R.id.mon_compte_text_question_secrete);
        reponseSecreteInput = (TextInputEditText) findViewById(R.id.mon_compte_text_reponse_secrete);
        // Cleared so the list holds exactly these four entries, codes "1" to "4", even if onCreate
        // runs again.
        civilites.clear();
        civilites.add(new NamedFlag("1", getString(R.string.label_civilite_monsieur), 0));
        civilites.add(new NamedFlag("2", getString(R.string.label_civilite_madame), 1));
        civilites.add(new NamedFlag("3", getString(R.string.label_civilite_mademoiselle), 2));
        civilites.add(new NamedFlag("4", getString(R.string.label_civilite_inconnu), 3));
        // The flag is still false here, so email and phone start disabled until fillForm applies
        // the server value.
        updateFieldsState();
        civiliteLayout.setOnClickListener(new AccountCiviliteSearchListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflate the menu - this adds items to the action bar if it is present
        MenuInflater inflater = getMenuInflater();
        // The inflated menu holds the save action checked in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_configuration, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Validates the form and, only if every check passes, posts it to saveMyAccountUrl; other menu
     * items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        boolean hasError = false;
        String password;
        String reponseSecrete;
        String passwordVerif;
        String nom;
        String prenom;
        String email;
        String telephone;
        String telephoneMobile;
        String civilite = "";
        String questionSecrete;

        if (id == R.id.action_menu_save) {
            // No break, so if several entries are visible the last one in list order wins, unlike
            // onActivityResult, which takes the first.
            for (NamedFlag a : civilites) {
                if (a.visible) {
                    civilite = a.name;
                }
            }
            nom = nomInput.getText().toString();
            // Each check sets its own error and carries on instead of returning, so every problem
            // is flagged in one pass.
            if(nom.isEmpty()){
                nomInput.setError(getString(R.string.message_erreur_obligatoire));
                hasError = true;
            }
            prenom = prenomInput.getText().toString();
            if(prenom.isEmpty()){
                prenomInput.setError(getString(R.string.message_erreur_obligatoire));
                hasError = true;
            }
            reponseSecrete = reponseSecreteInput.getText().toString();
            if(reponseSecrete.isEmpty()){
                reponseSecreteInput.setError(getString(R.string.message_erreur_obligatoire));
                hasError = true;
            }
            questionSecrete = questionSecreteInput.getText().toString();
            if(questionSecrete.isEmpty()){
                questionSecreteInput.setError(getString(R.string.message_erreur_obligatoire));
                hasError = true;
            }
            password = passwordInput.getText().toString();
            if(password.isEmpty()){
                passwordInput.setError(getString(R.string.message_erreur_obligatoire));
                hasError = true;
            }
            passwordVerif = passwordVerifInput.getText().toString();
            if(passwordVerif.isEmpty()){
                passwordVerifInput.setError(getString(R.string.message_erreur_obligatoire));
                hasError = true;
            }
            // Mismatched values, for example "abc" and "abd", flag both fields; two empty fields
            // match here and are flagged only as missing above.
            if(!passwordVerif.equals(password)){
                passwordInput.setError(getString(R.string.message_erreur_same_password));
                passwordVerifInput.setError(getString(R.string.message_erreur_same_password));
                hasError = true;
            }

            email = emailInput.getText().toString();
            telephone = telephoneInput.getText().toString();
            telephoneMobile = telephoneMobileInput.getText().toString();
            // Email and phones are required only when the account may be changed; otherwise their
            // current values are still sent unchanged.
            if(this.autoriserModificationCompte){
                if(email.isEmpty()){
                    emailInput.setError(getString(R.string.message_erreur_obligatoire));
                    hasError = true;
                }
                if(telephone.isEmpty()){
                    telephoneInput.setError(getString(R.string.message_erreur_obligatoire));
                    hasError = true;
                }
                if(telephoneMobile.isEmpty()){
                    telephoneMobileInput.setError(getString(R.string.message_erreur_obligatoire));
                    hasError = true;
                }
            }
            // With no visible entry, the save falls back to code "4", the same entry
            // onActivityResult falls back to.
            if(civilite.isEmpty()){
                civilite = "4";
            }
            // On any validation error no request is sent, and the method still returns true.
            if(!hasError){
                app.showProgress(true);
                //api update Mon Compte
                String server = settingsPrefs.getString("server_url", null);
                String protocol = settingsPrefs.getString("protocol", null);
                StringBuilder urlSb = StringUtils.buildUrl(protocol, server);
                urlSb.append(saveMyAccountUrl);
                HttpRequest httpRequest = new HttpRequest(urlSb.toString());
                StringBuilder builder = StringUtils.addPrefParam(settingsPrefs, "Token", "",  httpRequest, "Token");
                httpRequest.addParam("IdSociete", StringUtils.getPrefValue(societePrefs, "IdSociete", 0, builder, ""));
                // Fields go under Data[...] keys next to Token and IdSociete; the login is not
                // among them.
                httpRequest.addParam("Data[telephone]", telephone);
                httpRequest.addParam("Data[reponseSecrete]", reponseSecrete);
                httpRequest.addParam("Data[email]", email);
                httpRequest.addParam("Data[motdepasse]", password);
                httpRequest.addParam("Data[nom]", nom);
                httpRequest.addParam("Data[questionSecrete]", questionSecrete);
                httpRequest.addParam("Data[civilite]", civilite);
                httpRequest.addParam("Data[telephoneportable]", telephoneMobile);
                httpRequest.addParam("Data[prenom]", prenom);
                // A new task per request, since currentTask was already used for the load.
                currentTask = new HttpRequestTask(this);
                currentTask.execute(httpRequest);
            }
        }
        else {
            return super.onOptionsItemSelected(item);
        }
        // Returns true for the save item so the superclass never sees it, whether or not a request
        // was sent.
        return true;
    }

    /**
     * Both branches enable name, password and secret question/answer in the active color; only
     * email and the two phones change with autoriserModificationCompte.
     */
    public void updateFieldsState(){
        int inactiveColor = this.getResources().getColor(R.color.couleurTextDisabled);
        int activeColor = this.getResources().getColor(R.color.couleurText);
        int okColor = this.getResources().getColor(R.color.couleurTextGris);

        if(this.autoriserModificationCompte) {
            nomInput.setEnabled(true);
            prenomInput.setEnabled(true);
            passwordInput.setEnabled(true);
            passwordVerifInput.setEnabled(true);
            questionSecreteInput.setEnabled(true);
            reponseSecreteInput.setEnabled(true);

            nomLabel.setTextColor(activeColor);
            prenomLabel.setTextColor(activeColor);
            passwordLabel.setTextColor(activeColor);
            passwordVerifLabel.setTextColor(activeColor);
            reponseSecreteLabel.setTextColor(activeColor);
            questionSecreteLabel.setTextColor(activeColor);
            nomInput.setTextColor(activeColor);
            prenomInput.setTextColor(activeColor);
            passwordInput.setTextColor(activeColor);
            passwordVerifInput.setTextColor(activeColor);
            questionSecreteInput.setTextColor(activeColor);
            reponseSecreteInput.setTextColor(activeColor);

            telephoneLabel.setTextColor(activeColor);
            telephoneMobileLabel.setTextColor(activeColor);
            emailLabel.setTextColor(activeColor);
            telephoneInput.setEnabled(true);
            telephoneMobileInput.setEnabled(true);
            emailInput.setEnabled(true);

            emailInput.setTextColor(activeColor);
            telephoneInput.setTextColor(activeColor);
            telephoneMobileInput.setTextColor(activeColor);
        }
        else {
            nomInput.setEnabled(true);
            prenomInput.setEnabled(true);
            passwordInput.setEnabled(true);
            passwordVerifInput.setEnabled(true);
            questionSecreteInput.setEnabled(true);
            reponseSecreteInput.setEnabled(true);

            nomLabel.setTextColor(activeColor);
            prenomLabel.setTextColor(activeColor);
            passwordLabel.setTextColor(activeColor);
            passwordVerifLabel.setTextColor(activeColor);
            reponseSecreteLabel.setTextColor(activeColor);
            questionSecreteLabel.setTextColor(activeColor);
            nomInput.setTextColor(activeColor);
            prenomInput.setTextColor(activeColor);
            passwordInput.setTextColor(activeColor);
            passwordVerifInput.setTextColor(activeColor);
            questionSecreteInput.setTextColor(activeColor);
            reponseSecreteInput.setTextColor(activeColor);

            // Without edit rights the contact fields are disabled and drawn in the disabled color,
            // labels included.
            emailInput.setEnabled(false);
            telephoneInput.setEnabled(false);
            telephoneMobileInput.setEnabled(false);

            emailLabel.setTextColor(inactiveColor);
            telephoneLabel.setTextColor(inactiveColor);
            telephoneMobileLabel.setTextColor(inactiveColor);
            emailInput.setTextColor(inactiveColor);
            telephoneInput.setTextColor(inactiveColor);
            telephoneMobileInput.setTextColor(inactiveColor);
        }
    }
}
