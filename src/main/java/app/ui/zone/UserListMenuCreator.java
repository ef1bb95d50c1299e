package app.ui.zone;

import android.graphics.Color;

import fr.solmetra.messenger.Activity.ZoneIncident.ListeUtilisateurZoneIncidentView;
import fr.solmetra.messenger.R;

/**
 * Création du menu pour la liste des utilisateurs dans les zones
 */
public class UserListMenuCreator implements c.c.a.c_2 {
    public final ListeUtilisateurZoneIncidentView view;

    public UserListMenuCreator(ListeUtilisateurZoneIncidentView view) {
        this.view = view;
    }

    @Override
    public void a(c.c.a.a_2 menu) {
        // Only menu.c 0 gets an item; any other value leaves the menu empty.
        switch (menu.c) {
            case 0: {
                int dp150 = 150;
                // One swipe item per row, labelled button_zone_zoom in white text.
                c.c.a.d_2 zoneItem = new c.c.a.d_2(view.getApplicationContext());
                zoneItem.a(R.color.couleurBoutonZoom);
                zoneItem.g = dp150;
                zoneItem.c(R.string.button_zone_zoom);
                zoneItem.f = 18;
                zoneItem.e = Color.WHITE;
                menu.b.add(zoneItem);
                break;
            }
        }
    }
}
