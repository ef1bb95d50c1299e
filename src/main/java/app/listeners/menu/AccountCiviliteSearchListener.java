package app.listeners.menu;

import android.content.Intent;
import android.view.View;

import fr.solmetra.messenger.Activity.Functions.CiviliteSearch;
import fr.solmetra.messenger.Activity.Menus.MonCompteMenu;

/**
 * Listener of the searching button for the civilites.
 * <p>
 * This listener manages the searching button for the civilites and lead to the CiviliteSearch activity.
 *
 */
public class AccountCiviliteSearchListener implements View.OnClickListener {

    public final MonCompteMenu account;

    /**
     * Public constructor for AccountCiviliteSearchListener.
     *
     * @param account the current MonCompteMenu instance
     */
    public AccountCiviliteSearchListener(MonCompteMenu account) {
        this.account = account;
    }

    @Override
    public void onClick(View v) {
        account.app.flashView(v);
        // Starts CiviliteSearch, passing the current civilites under
        // "List" with request code 1. Repeated clicks are not guarded, so several searches can
        // open.
        Intent civiliteSearch = new Intent(account, CiviliteSearch.class);
        civiliteSearch.putExtra("List", account.civilites);
        account.startActivityForResult(civiliteSearch, 1);
    }

}
