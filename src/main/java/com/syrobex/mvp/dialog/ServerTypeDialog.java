/*
 * Shows a non-cancelable list of the two server types and reports the chosen RespawnType to the
 * host activity through ServerTypeSelectedListener. onAttach rejects hosts that lack the
 * interface, so the cast ServerTypeClickListener makes on getActivity() does not fail later.
 */
package com.syrobex.mvp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.syrobex.mvp.R;
import com.syrobex.mvp.data.RespawnType;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ArrayAdapter;

public class ServerTypeDialog extends DialogFragment {

    public interface ServerTypeSelectedListener {
        public void onServerTypeSelected(RespawnType type);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(!(activity instanceof ServerTypeSelectedListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implement ServerTypeSelectedListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel is turned off, so the user leaves the dialog by picking a row.
        setCancelable(false);
        // Row order must follow RespawnType declaration order, because the click listener maps the
        // row index straight to RespawnType.values()[which].
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.server_type)
                .setAdapter(
                        new ArrayAdapter<String>(
                            getActivity(),
                            android.R.layout.simple_list_item_1,
                            new String[] {getString(R.string.prerenewal), getString(R.string.renewal)}
                        ),
                        new ServerTypeClickListener(this)
                )
                .create();
    }

}
