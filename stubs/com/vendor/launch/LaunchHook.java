// Stand-in for the vendor's launch hook, which can't be had here: it notes the launch in the log.
package com.vendor.launch;

import android.app.Activity;
import android.util.Log;

public class LaunchHook {
    public static void onAppLaunched(Activity activity) {
        Log.i("LaunchHook", "launched " + activity.getClass().getSimpleName());
    }
}
