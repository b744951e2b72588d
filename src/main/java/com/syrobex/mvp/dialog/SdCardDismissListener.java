/*
 * Handles SdCardDialog's negative button by saving the checkbox state from the inflated dialog
 * view before the dialog closes.
 */
package com.syrobex.mvp.dialog;

import android.content.DialogInterface;
import android.view.View;

class SdCardDismissListener implements DialogInterface.OnClickListener {
    final SdCardDialog dialog;
    final View dialogView;

    SdCardDismissListener(SdCardDialog dialog, View dialogView) {
        this.dialog = dialog;
        this.dialogView = dialogView;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.dialog.saveDontShowAgain(this.dialogView);
    }
}
