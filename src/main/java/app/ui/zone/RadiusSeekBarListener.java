/*
 * Turns seek bar drags into an AjouterZone radius that is a multiple of radiusStep, and moves the
 * thumb to that value on release.
 */
package app.ui.zone;

import android.widget.SeekBar;

import fr.solmetra.messenger.Activity.ZoneIncident.AjouterZone;

/**
 * Listener pour la barre de rayon
 */
public class RadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final AjouterZone zone;

    public RadiusSeekBarListener(AjouterZone zone) {
        this.zone = zone;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags recompute the radius, so the setProgress call on release does not feed
        // back.
        if (fromUser) {
            // With a step of 50, progress 149 gives 149 / 50 = 2, then 2 * 50 = 100.
            zone.radius = Math.round(progress / zone.radiusStep) * (zone.radiusStep);
            zone.updateRadiusText();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        /* aucune action nécessaire */
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.setProgress(zone.radius);
    }
}
