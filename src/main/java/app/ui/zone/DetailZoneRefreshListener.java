package app.ui.zone;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.solmetra.messenger.Activity.ZoneIncident.DetailZoneIncidentView;

/**
 * Listener de rafraîchissement pour la vue détail zone
 */
public class DetailZoneRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final DetailZoneIncidentView view;

    public DetailZoneRefreshListener(DetailZoneIncidentView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        this.view.loadZoneUsers();
        // The spinner is turned off as soon as loadZoneUsers returns, so it never stays on after a
        // pull.
        this.view.swipeRefreshLayout.setRefreshing(false);
    }
}
