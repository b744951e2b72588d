// Stand-in for the Holo theme library's time picker dialog (not served by any registry): a support
// DialogFragment showing a time picker, which hands the chosen hour and minute to its listener.
package org.holoeverywhere.widget.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class TimePickerDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;
    /**
     * These are kept in fields, not saved state, so a re-created dialog starts at 0:00 with no
     * listener; the library restores the hour and minute.
     */
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;
    private RadialPickerLayout picker;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
            boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, "TimePickerDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        picker = new RadialPickerLayout(getActivity());
        picker.setIs24HourView(is24HourMode);
        picker.setCurrentHour(hourOfDay);
        picker.setCurrentMinute(minute);
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onTimeSet(picker, picker.getCurrentHour(), picker.getCurrentMinute());
        }
    }
}
