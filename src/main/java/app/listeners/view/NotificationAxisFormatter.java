package app.listeners.view;

import fr.solmetra.messenger.Activity.ElementView.NotificationStatistiqueItemView;

/**
 * Formateur d'axe pour le graphique des notifications
 */
public class NotificationAxisFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {
    public final NotificationStatistiqueItemView view;

    public NotificationAxisFormatter(NotificationStatistiqueItemView view) {
        this.view = view;
    }

    // libellé correspondant à la valeur de l'axe
    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
        // The float is truncated to an index, so 2.9 reads legendLabels[2]; values outside the array
        // throw.
        return view.legendLabels[(int) value];
    }
}
