/*
 * Opens a 24-hour time picker preset to the current time and passes the chosen hour and minute to
 * the hosting AjouterZone screen through showTime.
 */
package app.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import fr.solmetra.messenger.Activity.ZoneIncident.AjouterZone;

import java.util.Calendar;
import java.util.TimeZone;

public class TimePickerFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle bundle){
        Calendar c = Calendar.getInstance();
        // The preset is read in GMT, not the device zone, e.g. 14:05 on a device two hours ahead
        // of GMT shows as 12:05.
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        int h = c.get(c.HOUR_OF_DAY);
        int m = c.get(c.MINUTE);
        return new TimePickerDialog(getActivity(), onTimeSetListener, h, m, true);
    }

    public TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener(){
        public void onTimeSet(TimePicker view, int h, int m){
            // Exact class check: only an AjouterZone host, not a subclass, receives the time.
            if(getActivity().getClass()== AjouterZone.class)
                ((AjouterZone)getActivity()).showTime(h, m);
        }
    };
}
