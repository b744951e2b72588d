// Stand-in for the crash report service, which can't be had here: reports go to the log.
package com.a.a;

import android.util.Log;

public class d {
    public static void a(Throwable throwable) {
        Log.e("CrashReport", "handled exception", throwable);
    }
}
