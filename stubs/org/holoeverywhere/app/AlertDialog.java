// Stand-in for the Holo theme library's AlertDialog (not served by any registry): its Builder is the
// framework's.
package org.holoeverywhere.app;

import android.content.Context;

public class AlertDialog {
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
