package app.listeners.view;

import android.view.View;

import fr.solmetra.messenger.Activity.ElementView.NotificationEnvoyerDetailRenvoiView;

public class RenvoiToggleAllListener implements View.OnClickListener {
    public final NotificationEnvoyerDetailRenvoiView view;

    public RenvoiToggleAllListener(NotificationEnvoyerDetailRenvoiView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Unselects everything when every list is already fully selected, selects everything otherwise
        boolean checked;
        // A null adapter counts as fully selected, so a missing channel never forces a select. A
        // state of 2 or more is treated as fully selected.
        if ((view.smsAdapter == null || view.smsAdapter.computeSelectionState() >= 2) &&
                (view.emailAdapter == null || view.emailAdapter.computeSelectionState() >= 2) &&
                (view.pushNonLuAdapter == null || view.pushNonLuAdapter.computeSelectionState() >= 2) &&
                (view.pushLuAdapter == null || view.pushLuAdapter.computeSelectionState() >= 2)) {
            checked = false;
        } else {
            checked = true;
        }
        // Only channels with a positive count are changed and reported through updateCheckIcon. The
        // dialog closes after all four are handled, whatever the result.
        if (view.smsCount > 0) {
            view.smsAdapter.selectAll(checked);
            view.updateCheckIcon("SMS");
        }
        if (view.emailCount > 0) {
            view.emailAdapter.selectAll(checked);
            view.updateCheckIcon("Email");
        }
        if (view.pushLuCount > 0) {
            view.pushLuAdapter.selectAll(checked);
            view.updateCheckIcon("PushLu");
        }
        if (view.pushNonLuCount > 0) {
            view.pushNonLuAdapter.selectAll(checked);
            view.updateCheckIcon("PushNonLu");
        }
        this.view.dialog.dismiss();
    }
}
