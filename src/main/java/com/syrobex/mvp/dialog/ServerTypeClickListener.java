/*
 * Forwards a tap on a ServerTypeDialog row to the host activity, passing the RespawnType constant
 * whose ordinal equals the tapped row index.
 */
package com.syrobex.mvp.dialog;

import android.content.DialogInterface;

import com.syrobex.mvp.data.RespawnType;

class ServerTypeClickListener implements DialogInterface.OnClickListener {
    final ServerTypeDialog dialog;

    ServerTypeClickListener(ServerTypeDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        ((ServerTypeDialog.ServerTypeSelectedListener) this.dialog.getActivity()).onServerTypeSelected(RespawnType.values()[which]);
    }
}
