/*
 * Opens a date picker preset to today and, when the user confirms, passes year, month and day to
 * the hosting AjouterZone screen through showDate.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import fr.solmetra.messenger.Activity.ZoneIncident.AjouterZone;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle bundle){
        // Calendar.getInstance uses the device's default time zone, so the preset is the local
        // date.
        final Calendar c = Calendar.getInstance();
        int y = c.get(c.YEAR);
        int m = c.get(c.MONTH);
        int d = c.get(c.DAY_OF_MONTH);
        // onDateSetListener is a field initialised at construction, so it is already set when the
        // dialog is built here.
        return new DatePickerDialog(getActivity(), onDateSetListener, y, m, d);
    }

    public DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener(){
        public void onDateSet(DatePicker view, int y, int m, int d){
            // The month reaches showDate still zero-based. This is an exact class check.
            if(getActivity().getClass()== AjouterZone.class)
                ((AjouterZone)getActivity()).showDate(y, m, d);
        }
    };
}
