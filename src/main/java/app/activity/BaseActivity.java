/*
 * Abstract base activity that opens the shared preference files, a SessionManager and an
 * ActivityHelper in onCreate, and handles HttpRequest replies in onApiResponse. onApiResponse
 * shows error dialogs first, then dispatches by URL path (logout, company list, position update).
 * For every other successful reply it either records TokenDate or, on code 666, shows one
 * session-expired dialog that ends in logout(). A company switch arrives as the changeIdSociete
 * extra: onCreate stores the Id, loadSocieties reads the cached list and fetchSocieties asks the
 * server, and the reply flows through applySelectedSociety and saveConfiguration, which restarts
 * the activity. Each request started here replaces currentTask.
 */
package app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import fr.solmetra.messenger.Activity.AccueilActivity;
import fr.solmetra.messenger.Activity.Menus.AccueilMenu;
import fr.solmetra.messenger.R;

import app.core.ActivityHelper;
import app.core.HttpRequestTask;
import app.core.QustomDialogBuilder;
import app.core.SessionManager;

import app.model.HttpRequest;
import app.model.NamedCounter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity
{

    /**
     * Replaced by each request started in this class and set to null by logout(), so it only
     * refers to the most recent task.
     */
    public HttpRequestTask currentTask = null;
    /**
     * Wraps this activity and supplies the dialogs, server URL, GPS state and location used
     * throughout this class.
     */
    public ActivityHelper app;
    public boolean dialogCancelled;
    public SharedPreferences configurationPrefs;
    /**
     * When false, onCreateOptionsMenu still stores the menu but skips app.refreshMenu().
     */
    public boolean menuRefreshEnabled = true;
    /**
     * These paths are appended to app.serverUrl when requests are built and compared with
     * reponse.url.getPath() in onApiResponse.
     */
    public String logoutUrl = "/api/authentification/logout";
    /**
     * Set while a session-expired dialog is up and cleared when that dialog is dismissed.
     */
    public boolean sessionExpiredShown;
    public String checkTokenUrl = "/api/authentification/checkToken";
    public String updatePositionUrl = "/api/users/updatePosition";
    public String societiesUrl = "/api/users/recupereSocietes";
    /**
     * Preference files are opened in onCreate (Societe, parametres, utilisateur, config_perso,
     * Configuration) and stay null before it runs.
     */
    public SharedPreferences societePrefs;
    public SessionManager session;
    public SharedPreferences settingsPrefs;
    public SharedPreferences personalConfigPrefs;
    public SharedPreferences userPrefs;
    /**
     * Filled by loadSocieties from the cached TabSociete JSON, each entry built from the item's
     * Id, Nom and its index in the array.
     */
    public ArrayList<NamedCounter> societies;
    /**
     * Target of a changeIdSociete extra; applySelectedSociety compares its name with each fetched
     * Id.
     */
    public NamedCounter currentSociety;
    public Menu menu;
    
    public String tag;
    /**
     * Set by checkIntentExtras for a getPosition action or by DeferredPositionTask; sendPosition
     * sends only while it is true, and the position-update success dialog clears it.
     */
    public boolean positionRequested = false;
    public boolean positionChangeRequested = false;
    
    public BaseActivity()
    {
        societies = new ArrayList<>();
        // getClass() resolves to the concrete subclass at run time, so tag is that screen's simple
        // name and log lines show which screen wrote them.
        tag = getClass().getSimpleName();
    }
            
    public void onApiResponse(Object... obj)
    {
        // Only a single HttpRequest argument is handled; a null array or any other argument count
        // does nothing.
        if (obj != null && obj.length==1)
        {
            HttpRequest reponse = (HttpRequest) obj[0];
            JSONObject o_json = reponse.getJson();
            // A set error takes priority and no body is parsed on this path. Statuses 404 and 500
            // get fixed messages. An error whose class is exactly JSONException gets the JSON
            // message; a subclass falls to the last branch. Any other error shows its own message
            // text.
            if (reponse.error != null)
            {
                Log.e(tag, "reponse code = " + reponse.statusCode);
                if (reponse.statusCode == 404)
                {
                    Log.e(tag, "erreur 404");
                    app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false)
                       .setMessage(R.string.message_erreur_404).show();
                }
                else if (reponse.statusCode == 500)
                {
                    Log.e(tag, "erreur 500");
                    app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false)
                       .setMessage(R.string.message_erreur_500).show();
                }
                else if (reponse.error != null && reponse.error.getClass() == JSONException.class)
                {
                    Log.e(tag, "affichage du message d'erreur json");
                    app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false)
                       .setMessage(R.string.message_erreur_json).show();
                }
                else if (reponse.error != null)
                {
                    Log.e(tag, "affichage du message d'erreur IO");
                    app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false)
                       .setMessage(reponse.error.getMessage()).show();
                }
            }
            else
            {
                // Nothing below applies to the logout response, so its TokenDate stays 0.
                if (reponse.url.getPath().equals(logoutUrl))
                {
                    logout();
                    return;
                }

                // The company list is parsed only when the content type is exactly
                // application/json. It is applied only when both Data exists and Error.Code is
                // "0"; any other code is only logged.
                if (reponse.contentType.equals("application/json") && reponse.url.getPath().equals(societiesUrl))
                {
                    try
                    {
                        JSONObject json_data = reponse.getJson();
                        JSONObject jsonError = null;
                        if(json_data.has("Error"))
                            jsonError = json_data.getJSONObject("Error");
                        if(json_data.has("Data"))
                        {
                            JSONArray jsonDataArray = json_data.getJSONArray("Data");

                            if(jsonError != null && jsonError.getString("Code").equals("0"))
                            {
                                if(jsonDataArray!=null)
                                {
                                    Log.d("DataArrayJson", "non null");
                                    applySelectedSociety(jsonDataArray);
                                }
                            }
                            else if(jsonError!= null)
                            {
                                Log.d("Code ERROR: ", jsonError.getString("Code"));
                            }
                        }
                    }
                    catch (JSONException e_json)
                    {
                        // A missing key or wrong type while reading Error or Data lands here and
                        // shows the JSON error dialog.
                        app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, false)
                           .setMessage(R.string.message_erreur_json).show();
                    }
                }
                else if (reponse.url.getPath().equals(updatePositionUrl))
                {
                    // Unlike the company list, no content type check is made for the position
                    // reply.
                    JSONObject json_data = reponse.getJson();
                    try
                    {
                        JSONObject jsonError = null;
                        if (json_data.has("Error"))
                            jsonError = json_data.getJSONObject("Error");

                        // The success dialog appears only for a position the user asked for.
                        // Clearing positionRequested afterwards stops later updates from showing
                        // it again.
                        if (jsonError != null && jsonError.getString("Code").equals("0") && positionRequested)
                        {
                            QustomDialogBuilder dialog = app.createMessageDialog(R.drawable.ic_check_white_48dp, R.string.title_success, false);
                            dialog.setMessage(getString(R.string.message_demande_GPS));
                            dialog.show();
                            positionRequested = false;
                        }
                    } catch (Exception e2)
                    {
                        e2.printStackTrace();
                    }

                }
                // le code 666 signale une session expirée
                try
                {
                    // This runs for every successful response but the logout one. A missing Error
                    // object throws, is caught below and leaves TokenDate unchanged. Any code other
                    // than 666 sets TokenDate to now.
                    boolean error666 = o_json.getJSONObject("Error").getString("Code").equals("666");
                    if (error666)
                    {
                        // The flag keeps several code-666 replies that arrive before the first
                        // dialog is dismissed from stacking dialogs. Dismissing resets the flag
                        // and runs logout().
                        if(!sessionExpiredShown)
                        {
                            sessionExpiredShown = true;
                            app.createMessageDialog(R.drawable.ic_close_white_48dp, R.string.title_error, true)
                                .setMessage(R.string.message_session_expired);
                            app.dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                            {
                                @Override
                                public void onDismiss(DialogInterface dialog)
                                {
                                    sessionExpiredShown = false;
                                    //we need to logoff here

                                    logout();
                                }
                            });
                            app.dialog.show();
                        }

                    }
                    else
                    {
                        // Example: a check-token reply with Code "0" stores the current epoch
                        // milliseconds under TokenDate in app.activity's settingsPrefs.
                        app.activity.settingsPrefs.edit().putLong("TokenDate", new Date().getTime()).apply();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
    }
    
    /**
     * Clears the session and the stored Token, TokenDate (set to 0) and AndroidToken. It then
     * starts AccueilActivity with NEW_TASK and CLEAR_TASK so the task's other activities are
     * removed, and finishes this one.
     */
    public final void logout()
    {
        session.clearSession();
        app.activity.settingsPrefs.edit().putString("Token", "").putLong("TokenDate", 0L).putString("AndroidToken", "").apply();
        currentTask = null;
        Intent bck = new Intent(this, AccueilActivity.class);
        bck.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(bck);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hideKeyboard();
        
        // These must be created before the changeIdSociete handling below, which reads
        // societePrefs and settingsPrefs and uses app.serverUrl through fetchSocieties.
        session = new SessionManager(this);
        societePrefs = getSharedPreferences("Societe", Context.MODE_PRIVATE);
        settingsPrefs = getSharedPreferences("parametres", Context.MODE_PRIVATE);
        userPrefs = getSharedPreferences("utilisateur", Context.MODE_PRIVATE);
        personalConfigPrefs = getSharedPreferences("config_perso", Context.MODE_PRIVATE);
        configurationPrefs = getSharedPreferences("Configuration", Context.MODE_PRIVATE);
        app = new ActivityHelper(this);
        
        Log.e(tag, "onCreate");
        if (getIntent().hasExtra("changeIdSociete"))
        {
            Log.e(tag, "changeIdSociete");
            try
            {
                // The extra is a string Id. A non-numeric value throws NumberFormatException,
                // which the catch below logs. A missing stored IdSociete counts as 0, so an extra
                // of "0" with nothing stored changes nothing.
                int extraInt = Integer.parseInt(getIntent().getStringExtra("changeIdSociete"));
                Log.e(tag, "idsociete: " + societePrefs.getInt("IdSociete", 0));
                Log.e(tag, "changeIdSociete: " + extraInt);

                if (extraInt != societePrefs.getInt("IdSociete", 0))
                {
                    Log.e(tag, "IdSociete différent");
                    // on change la valeure
                    SharedPreferences.Editor edit = societePrefs.edit();
                    edit.putInt("IdSociete", extraInt);
                    edit.apply();
                    String changeIdSociete = getIntent().getStringExtra("changeIdSociete");
                    Log.e(tag, "changeEntrepriseNotification");
                    // The cached list is reloaded so the loop below can find the target. If it is
                    // not found, the placeholder with counter -1 stays as currentSociety.
                    loadSocieties();
                    // A company joined since the list was cached is still matched by its Id in
                    // the fetched list.
                    currentSociety = new NamedCounter(changeIdSociete, "", -1);
                    for (NamedCounter society : societies)
                    {
                        if (society.name.equals(changeIdSociete))
                        {
                            currentSociety = society;
                        }
                    }
                    // The company-list reply, in onApiResponse, passes its Data array to
                    // applySelectedSociety, which ends in saveConfiguration restarting the
                    // activity.
                    fetchSocieties();

                }
            } catch (Exception e)
            {
                Log.e(tag, "impossible de modifier l'ID d'entreprise, suppréssion de l'extra changeIdSociete");
            }
            // The extra is removed before any reply arrives. The activity restarted later from
            // getIntent() gets this same intent, so it does not repeat the switch.
            getIntent().removeExtra("changeIdSociete");
        }

        // couleur d'application de la société
        if (societePrefs.contains("CouleurHexApplication"))
        {
            // The stored string must be a color that Color.parseColor accepts, such as "#1E88E5".
            // The action bar is recolored only if one exists.
            String color = societePrefs.getString("CouleurHexApplication", null);
            android.graphics.drawable.ColorDrawable drawable = null;
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                drawable = new ColorDrawable(Color.parseColor(color));
                actionBar.setBackgroundDrawable(drawable);
            }
        }
    }

    @Override
    public void onResume()
    {
        // Registers this activity as the static current one; onPause clears it again.
        ActivityHelper.currentActivity = this;
        // The class checks are exact, so AccueilActivity and AccueilMenu skip the token check but
        // their subclasses would not. The check-token reply matches no specific path in
        // onApiResponse and only reaches the code-666/TokenDate step.
        if(getClass() != AccueilActivity.class && getClass() != AccueilMenu.class )
        {
            HttpRequest request = new HttpRequest(app.serverUrl + checkTokenUrl);
            request.addParam("Token", settingsPrefs.getString("Token", ""));
            currentTask = new HttpRequestTask(this);
            currentTask.execute(request);
        }

        super.onResume();
    }

    /**
     * Sends "latitude,longitude" to updatePositionUrl only when GPS sending is enabled,
     * app.checkGps passes, a location exists and positionRequested is true. With sending disabled
     * it shows the GPS-disabled dialog instead. Example: latitude 48.85 and longitude 2.35 send
     * Position=48.85,2.35.
     */
    public void sendPosition()
    {
        if (app.sendGpsPosition)
        {
            if (app.checkGps(true, positionRequested))
            {
                if (app.location != null && positionRequested)
                {
                    StringBuilder s2 = new StringBuilder().append("");
                    s2.append(app.location.getLatitude())
                      .append(",")
                      .append(app.location.getLongitude());
                    HttpRequest request = new HttpRequest(app.serverUrl + updatePositionUrl);
                    request.addParam("Token", settingsPrefs.getString("Token", ""));
                    request.addParam("Position",s2.toString());
                    currentTask = new HttpRequestTask(this);
                    currentTask.execute(request);
                }
            }
        }
        else
        {
            app.showGpsDisabledDialog();
        }
    }

    /**
     * Finds the fetched entry whose Id equals currentSociety.name and stores its Id as an int, its
     * name and its logo. When the entry has a Configuration it also stores the colors from it. It
     * then recolors the action bar and passes the Configuration to saveConfiguration. A
     * JSONException on one entry is printed and the loop moves on to the next entry.
     */
    public void applySelectedSociety(JSONArray json_data_array)
    {
        Log.e("CompareEntreprise", "passage");
        for (int i = 0; i < json_data_array.length(); i++)
        {
            try
            {
                JSONObject jsonCurrentSociety = json_data_array.getJSONObject(i);
                if (currentSociety.name.equals(jsonCurrentSociety.getString("Id")))
                {

                    SharedPreferences.Editor compare_edit = societePrefs.edit();
                    // on sauvegarde l'ID de la société
                    compare_edit.putInt("IdSociete", Integer.parseInt(jsonCurrentSociety.getString("Id")));
                    compare_edit.putString("NomSociete", jsonCurrentSociety.getString("Nom"));
                    compare_edit.putString("LogoSociete", jsonCurrentSociety.getString("Logo"));
                    // si la configuration applique personnalisé l'application
                    if (jsonCurrentSociety.has("Configuration"))
                    {
                        // The five color keys are overwritten only when Configuration exists;
                        // otherwise older values remain.
                        JSONObject jsonCurrentConfig = jsonCurrentSociety.getJSONObject("Configuration");
                        compare_edit.putString("CouleurHexApplication", jsonCurrentConfig.getString("CouleurApplication"));
                        compare_edit.putString("CouleurHexBoutonAlerter", jsonCurrentConfig.getString("CouleurBoutonAlerter"));
                        compare_edit.putString("CouleurHexGraphiqueNon", jsonCurrentConfig.getString("CouleurGraphiqueNon"));
                        compare_edit.putString("CouleurHexGraphiqueOui", jsonCurrentConfig.getString("CouleurGraphiqueOui"));
                        compare_edit.putString("CouleurHexGraphiquePasRepondu", jsonCurrentConfig.getString("CouleurGraphiquePasRepondu"));
                    }
                    // Applied before the check below, which reads the color back from
                    // societePrefs. apply() updates the in-memory values at once.
                    compare_edit.apply();
                    
                    if (societePrefs.contains("CouleurHexApplication"))
                    {
                        // Recolors right away, because onCreate's own color step ran before this
                        // reply arrived.
                        String color = societePrefs.getString("CouleurHexApplication", null);
                        android.graphics.drawable.ColorDrawable drawable = null;
                        ActionBar actionBar = getSupportActionBar();
                        if (actionBar != null)
                        {
                            drawable = new ColorDrawable(Color.parseColor(color));
                            actionBar.setBackgroundDrawable(drawable);
                        }
                        Log.d("app_color", "changement couleur");
                    }

                    // on garde les paramètres de la configurations
                    saveConfiguration(jsonCurrentSociety.getJSONObject("Configuration"));
                    // The first matching entry wins; later entries with the same Id are not read.
                    break;
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void hideKeyboard()
    {
        View view = this.getCurrentFocus();
        // Only a focused view whose class is exactly AppCompatEditText is handled.
        if (view != null && view.getClass() == AppCompatEditText.class)
        {

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    @Override
    public void finish()
    {
        // Hiding the keyboard first keeps it from staying up after this activity's window goes
        // away.
        hideKeyboard();
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The menu is stored so it can be updated after creation.
        this.menu = menu;
        if (this.menuRefreshEnabled)
            app.refreshMenu();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause()
    {
        ActivityHelper.currentActivity = null;
        super.onPause();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }


    /**
     * Reads only the Action extra: getPosition sets positionRequested and newPosition sets
     * positionChangeRequested. Other values and keys are ignored, and neither flag is cleared
     * here.
     */
    public void checkIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();
        Log.e(tag, "CheckIntent");

        if (bundle != null)
        {
            // demande une localisation
            // si l'action = getPosition
            for (String key : bundle.keySet())
            {
                if (key.equals("Action"))
                {
                    String action = bundle.getString(key);
                    if (action.equals("getPosition"))
                    {
                        positionRequested = true;
                    }
                    else if (action.equals("newPosition"))
                        positionChangeRequested = true;
                }
            }
        }
    }

    /**
     * Posts the stored token to the company-list endpoint; the reply drives applySelectedSociety.
     */
    public void fetchSocieties()
    {
        HttpRequest request = new HttpRequest(app.serverUrl + societiesUrl);
        request.addParam("Token", settingsPrefs.getString("Token", ""));
        currentTask = new HttpRequestTask(this);
        currentTask.execute(request);
    }

    /**
     * Rebuilds societies from the TabSociete JSON array in societePrefs. The list is cleared
     * first, so a JSONException leaves only the entries read before it. Example:
     * [{"Id":"7","Nom":"A"},{"Id":"9","Nom":"B"}] gives two entries with indexes 0 and 1.
     */
    public void loadSocieties()
    {
        String arrayJsonSociete = null;
        societies.clear();
        // on obtient la prefs Société
        arrayJsonSociete = societePrefs.getString("TabSociete", null);
        // on la met en tableau json
        
        try
        {
            // on obtient un tableau d'objet JSON
            JSONArray tabJsonSociete = new JSONArray(arrayJsonSociete);

            for (int i = 0; i < tabJsonSociete.length(); i++)
            {
                JSONObject json = tabJsonSociete.getJSONObject(i);
                NamedCounter counter = new NamedCounter(json.getString("Id"), json.getString("Nom"), i);
                societies.add(counter);
                
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Copies each key of the Configuration object into configurationPrefs. Boolean, Long and Float
     * values keep their type, and non-empty strings are stored as they are. It then derives the
     * personal contact overrides and restarts the activity.
     */
    public final void saveConfiguration(JSONObject json_data_configuration)
    {
        Log.d("configuration", "addConfiguration");

        SharedPreferences.Editor editor_configuration = configurationPrefs.edit();
        Iterator<String> iterator_configurations = json_data_configuration.keys();
        while (iterator_configurations.hasNext())
        {
            String key = iterator_configurations.next();
            // Each key is read and written on its own, so a JSONException on one key skips only
            // that key.
            try
            {
                Object value = json_data_configuration.get(key);
                if (value.getClass() == int.class)
                {
                    Log.d("int " + key, "" + value);
                    editor_configuration.putInt(key, (int) value);
                }
                else if (value.getClass() == String.class)
                {
                    // Empty strings are not written, so a previous value under that key survives.
                    if (value.toString().equals(""))
                        Log.d("String " + key, "vide");
                    else
                    {
                        editor_configuration.putString(key, (String) value);
                        Log.d("String " + key, value.toString());
                    }
                }
                else if (value.getClass() == Boolean.class)
                {
                    Log.d("Boolean " + key, "" + value);
                    editor_configuration.putBoolean(key, (Boolean) value);
                }
                else if (value.getClass() == Long.class)
                {
                    Log.d("Long " + key, "" + value);
                    editor_configuration.putLong(key, (Long) value);
                }
                else if (value.getClass() == Float.class)
                {
                    Log.d("Float " + key, "" + value);
                    editor_configuration.putFloat(key, (Float) value);
                }
                else
                {
                    // Values of any class not matched above, such as a nested JSONObject or
                    // JSONArray, are stored as their toString text.
                    editor_configuration.putString(key, value.toString());
                    Log.d("inconnu " + key, "" + value);
                    Log.d("classe: ", value.getClass().toString());

                }
                editor_configuration.apply();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // When modification is not allowed by the configuration just stored, the supplementary
        // phone number and email from it overwrite the personal ones, or become empty if absent.
        app.modificationAllowed = configurationPrefs.getString("AutoriserModificationConfiguration", "0").equals("1");
        if (app.modificationAllowed == false)
        {
            Log.e("modification", "non");
            SharedPreferences.Editor editor_config_perso = personalConfigPrefs.edit();
            editor_config_perso.putString("phone_number_sup", configurationPrefs.getString("NumeroSupplementaire", ""));
            editor_config_perso.putString("email_sup", configurationPrefs.getString("EmailSupplementaire", ""));
            editor_config_perso.apply();
        }
        // The activity finishes and starts again with its own intent, so the new instance's
        // onCreate applies the saved color. The changeIdSociete extra was already removed, so the
        // switch is not repeated.
        finish();
        startActivity(this.getIntent());

    }

}
