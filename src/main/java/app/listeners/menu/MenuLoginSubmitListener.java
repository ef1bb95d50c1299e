/*
 * Handles the submit click on AccueilMenu. It builds a server check URL from the selected
 * protocol, the typed address and menu.checkServerPath, then hands it to an HttpRequestTask stored
 * in menu.currentTask. The menu's requestRunning flag keeps a second click from starting another
 * task.
 */
package app.listeners.menu;

import android.util.Log;
import android.view.View;

import fr.solmetra.messenger.Activity.Menus.AccueilMenu;
import fr.solmetra.messenger.R;

import app.model.HttpRequest;
import app.core.HttpRequestTask;

/**
 * Listener of {@link fr.solmetra.messenger.Activity.Menus.AccueilMenu} for the submit button,
 * starting the HTTP task on the entered server address
 */
public class MenuLoginSubmitListener implements View.OnClickListener {

    public final AccueilMenu menu;

    /**
     * Public constructor for MenuLoginSubmitListener
     *
     * @param menu The current AccueilMenu instance
     */
    public MenuLoginSubmitListener(AccueilMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.app.flashView(v);
        // requestRunning is set before the task starts and is not cleared here, so later clicks
        // only flash the view.
        if (!menu.requestRunning) {
            menu.requestRunning = true;
            menu.app.bindProgress(R.id.settings_form, R.id.progress);
            menu.app.showProgress(true);
            String bitSurl = menu.serverUrlField.getText().toString();
            String protocol = menu.protocolSpinner.getSelectedItem().toString();
            // The three parts are joined as they are, with no separator or trimming added.
            String surl = protocol + bitSurl + menu.checkServerPath;
            HttpRequest request = new HttpRequest(surl);
            try {
                Log.e(menu.tag, "demarrage HttpTask");
                menu.currentTask = new HttpRequestTask(menu);
                menu.currentTask.execute(request);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(menu.tag,"ERREUR: "+ e.getMessage());
            }
        }
    }
}
