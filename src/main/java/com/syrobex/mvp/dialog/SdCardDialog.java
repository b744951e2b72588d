/*
 * Shows an SD card notice whose layout holds a "don't show again" checkbox, with one button that
 * opens this app's system settings page and one that dismisses. Both buttons and a cancel call
 * saveDontShowAgain, which stores the checkbox state through AppPrefs.
 */
package com.syrobex.mvp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.syrobex.mvp.R;
import com.syrobex.mvp.util.AppPrefs;

import org.holoeverywhere.app.AlertDialog;

public class SdCardDialog extends DialogFragment {

    private AppPrefs preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded in onCreate so that preferences is set before any button or cancel handler calls
        // saveDontShowAgain.
        preferences = AppPrefs.getInstance(getActivity());
    }

    /**
     * Stores the flag only when the box is checked; an unchecked box leaves the stored value as it
     * was rather than clearing it. A null view is ignored.
     */
    final void saveDontShowAgain(View v) {
        if(v != null) {
            if(((CheckBox) v.findViewById(R.id.check)).isChecked()) {
                preferences.setDontShowSdDialog(true);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_sd, null);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_sd_title)
                .setView(dialogView)
                .setPositiveButton(R.string.dialog_sd_button_fix, new SdCardFixListener(this, dialogView))
                .setNegativeButton(R.string.dialog_sd_button_dismiss, new SdCardDismissListener(this, dialogView))
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // On cancel no listener holds dialogView, so the checkbox is found through the dialog
        // window's decor view, which contains the inflated layout.
        saveDontShowAgain(getDialog().getWindow().getDecorView());
        super.onCancel(dialog);
    }
}
