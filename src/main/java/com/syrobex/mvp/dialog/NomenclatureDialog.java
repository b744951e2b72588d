/*
 * Shows a non-cancelable list of two naming choices and reports the chosen Server to the host
 * activity through NomenclatureSelectedListener. onAttach rejects hosts that lack the interface,
 * so the cast NomenclatureClickListener makes on getActivity() does not fail later.
 */
package com.syrobex.mvp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.syrobex.mvp.R;
import com.syrobex.mvp.data.Server;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ArrayAdapter;

public class NomenclatureDialog extends DialogFragment {

    public interface NomenclatureSelectedListener {
        public void onNomenclatureSelected(Server server);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(!(activity instanceof NomenclatureSelectedListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implement NomenclatureSelectedListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel is turned off, so the user leaves the dialog by picking a row.
        setCancelable(false);
        // Row order must follow Server declaration order, because the click listener maps the row
        // index straight to Server.values()[which].
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mvp_names)
                .setAdapter(
                        new ArrayAdapter<String>(
                            getActivity(),
                            android.R.layout.simple_list_item_1,
                            new String[] {getString(R.string.kro), getString(R.string.iro)}
                        ),
                        new NomenclatureClickListener(this)
                )
                .create();
    }

}
