package com.syrobex.mvp;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;


import com.syrobex.mvp.data.Mob;
import com.syrobex.mvp.data.MobStore;
import com.syrobex.mvp.util.AppPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers shared by the tests. Robolectric keeps the app's static singletons from one test to the
 * next, while each test gets a fresh application, so they are pointed at the new one first.
 */
public final class Harness {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void freshInstall() throws Exception {
        setStatic(MobStore.class, "instance", null);
        setStatic(AppPrefs.class, "instance", null);
        setStatic(Mob.class, "settings", AppPrefs.getInstance(context()));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
    }

    /** Starts the activity that the manifest's launcher intent names, as the launcher does. */
    public static ActivityController<MainActivity> launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        @SuppressWarnings("unchecked")
        Class<MainActivity> activity = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(activity, intent).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The text of each row of the list, as its adapter draws it: the header, or the boss name. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.title);
            rows.add(title == null ? ((TextView) row).getText().toString() : title.getText().toString());
        }
        return rows;
    }
}
