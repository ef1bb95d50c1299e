package app.ui.zone;

import android.app.Activity;
import android.content.Intent;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import fr.solmetra.messenger.Activity.ZoneIncident.ListeUtilisateurZoneIncidentView;

import app.model.Marker;

/**
 * Listener pour les clics sur les items du menu de la liste utilisateur
 */
public class UserListMenuItemListener implements SwipeMenuListView.OnMenuItemClickListener {
    public final ListeUtilisateurZoneIncidentView view;

    public UserListMenuItemListener(ListeUtilisateurZoneIncidentView view) {
        this.view = view;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The adapter must hold Marker items, or this cast throws.
        Marker user = (Marker) view.userListView.getAdapter().getItem(position);

        // Other view types do nothing; the "User" key must match what the calling activity
        // reads.
        switch (menu.getViewType()) {
            case 0: {
                /* renvoie l'utilisateur sélectionné à l'activité appelante */
                Intent intent = new Intent();
                intent.putExtra("User", user);
                view.setResult(Activity.RESULT_OK, intent);
                view.finish();
                break;
            }
        }
        return false;
    }
}
