/*
 * Turns an hour and minute from the time picker into a past timestamp for the callback.
 */
package com.syrobex.mvp.list;

import com.syrobex.mvp.MainActivity;

import java.util.Calendar;

import org.holoeverywhere.widget.datetimepicker.time.RadialPickerLayout;
import org.holoeverywhere.widget.datetimepicker.time.TimePickerDialog;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final BossListFragment owner;
    final MainActivity.Listener callback;

    TimeSetListener(BossListFragment owner, MainActivity.Listener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        Calendar now = Calendar.getInstance();
        // Cloning now keeps today's date and the current seconds and milliseconds.
        Calendar selected = (Calendar) now.clone();
        selected.set(Calendar.HOUR_OF_DAY, hourOfDay);
        selected.set(Calendar.MINUTE, minute);
        // A time later than now is taken as yesterday, so at 00:05 choosing 23:50 gives 23:50
        // yesterday. Choosing the current minute equals now, not after it, so it stays today.
        if(selected.after(now)) {
            selected.add(Calendar.DAY_OF_MONTH, -1);
        }
        callback.onTimeSelected(selected.getTimeInMillis());
    }
}
