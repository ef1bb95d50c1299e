package app.ui.zone;

import android.graphics.Color;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import fr.solmetra.messenger.Activity.ZoneIncident.ListeUtilisateurZoneIncidentView;
import fr.solmetra.messenger.R;

/**
 * Création du menu pour la liste des utilisateurs dans les zones
 */
public class UserListMenuCreator implements SwipeMenuCreator {
    public final ListeUtilisateurZoneIncidentView view;

    public UserListMenuCreator(ListeUtilisateurZoneIncidentView view) {
        this.view = view;
    }

    @Override
    public void create(SwipeMenu menu) {
        // Only view type 0 gets an item; any other value leaves the menu empty.
        switch (menu.getViewType()) {
            case 0: {
                int dp150 = 150;
                // One swipe item per row, labelled button_zone_zoom in white text.
                SwipeMenuItem zoneItem = new SwipeMenuItem(view.getApplicationContext());
                zoneItem.setBackground(R.color.couleurBoutonZoom);
                zoneItem.setWidth(dp150);
                zoneItem.setTitle(R.string.button_zone_zoom);
                zoneItem.setTitleSize(18);
                zoneItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(zoneItem);
                break;
            }
        }
    }
}
