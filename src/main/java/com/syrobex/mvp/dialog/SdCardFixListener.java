/*
 * Handles SdCardDialog's positive button: it saves the checkbox state first, then opens the system
 * application-details settings screen.
 */
package com.syrobex.mvp.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.syrobex.mvp.App;

class SdCardFixListener implements DialogInterface.OnClickListener {
    final SdCardDialog dialog;
    final View dialogView;

    SdCardFixListener(SdCardDialog dialog, View dialogView) {
        this.dialog = dialog;
        this.dialogView = dialogView;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.dialog.saveDontShowAgain(this.dialogView);
        // The "package:" URI built from App's package name chooses which app's details page the
        // settings screen shows.
        this.dialog.startActivity(new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + App.getInstance().getPackageName())));
    }
}
