/*
 * Turns a row of the time-choice dialog into a time of death and passes it to the callback; the
 * last row opens the custom time picker.
 */
package com.syrobex.mvp.list;

import android.content.DialogInterface;

import com.syrobex.mvp.MainActivity;

class TimeChoiceClickListener implements DialogInterface.OnClickListener {
    final BossListFragment owner;
    final MainActivity.Listener callback;

    TimeChoiceClickListener(BossListFragment owner, MainActivity.Listener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int i) {
        // Offsets are subtracted from the current time, so row 3 at 12:00:30 gives 11:55:30.
        long timeOfDeath = System.currentTimeMillis();
        switch(i) {
        case 0:
            break;
        case 1:
            timeOfDeath -= 1 * 60000L;
            break;
        case 2:
            timeOfDeath -= 2 * 60000L;
            break;
        case 3:
            timeOfDeath -= 5 * 60000L;
            break;
        case 4:
            // Returns early: the callback fires later, from the picker.
            owner.showTimePicker(callback);
            return;
        default:
            throw new RuntimeException("wtf?");
        }
        callback.onTimeSelected(timeOfDeath);
    }
}
