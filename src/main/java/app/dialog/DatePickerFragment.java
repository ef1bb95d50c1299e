package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import fr.solmetra.messenger.Activity.ZoneIncident.AjouterZone;

import java.util.Calendar;

public class DatePickerFragment extends b.k.a.c_2 {
    @Override
    public Dialog s0(Bundle bundle){
        // Calendar.MONTH is zero-based, and DatePickerDialog expects the same. The picker opens on
        // today's date with no adjustment.
        final Calendar c = Calendar.getInstance();
        int y = c.get(c.YEAR);
        int m = c.get(c.MONTH);
        int d = c.get(c.DAY_OF_MONTH);
        return new DatePickerDialog(j(), onDateSetListener, y, m, d);
    }

    public DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener(){
        public void onDateSet(DatePicker view, int y, int m, int d){
            // The month reaches setDate still zero-based. This is an exact class check.
            if(j().getClass()== AjouterZone.class)
                ((AjouterZone)j()).setDate(y, m, d);
        }
    };
}
