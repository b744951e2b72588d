/*
 * Forwards a tap on a NomenclatureDialog row to the host activity, passing the Server constant
 * whose ordinal equals the tapped row index.
 */
package com.syrobex.mvp.dialog;

import android.content.DialogInterface;

import com.syrobex.mvp.data.Server;

class NomenclatureClickListener implements DialogInterface.OnClickListener {
    final NomenclatureDialog dialog;

    NomenclatureClickListener(NomenclatureDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        ((NomenclatureDialog.NomenclatureSelectedListener) this.dialog.getActivity()).onNomenclatureSelected(Server.values()[which]);
    }
}
