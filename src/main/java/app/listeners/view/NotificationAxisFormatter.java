package app.listeners.view;

import fr.solmetra.messenger.Activity.ElementView.NotificationStatistiqueItemView;

/**
 * Formateur d'axe pour le graphique des notifications
 */
public class NotificationAxisFormatter implements c.d.b.a.f.c_2 {
    public final NotificationStatistiqueItemView view;

    public NotificationAxisFormatter(NotificationStatistiqueItemView view) {
        this.view = view;
    }

    // libellé correspondant à la valeur de l'axe
    @Override
    public String a(float value, c.d.b.a.d.a_2 axis) {
        // The float is truncated to an index, so 2.9 reads axisLabels[2]; values outside the array
        // throw.
        return view.axisLabels[(int) value];
    }
}
