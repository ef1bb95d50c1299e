/*
 * Reloads the zone list on a pull-to-refresh by calling loadZones.
 */
package app.ui.zone;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.solmetra.messenger.Activity.ZoneIncident.ListeZoneIncidentView;

/**
 * Listener pour le rafraîchissement de la liste des zones
 */
public class ZoneListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ListeZoneIncidentView view;

    public ZoneListRefreshListener(ListeZoneIncidentView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        this.view.loadZones();
        // The spinner is switched off right after loadZones returns.
        this.view.refreshLayout.setRefreshing(false);
    }
}
