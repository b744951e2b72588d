// Stand-in for the Holo theme library's ArrayAdapter (not served by any registry): the framework's.
package org.holoeverywhere.widget;

import android.content.Context;

import java.util.List;

/**
 * Only three of the framework's six constructors exist here.
 */
public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {
    public ArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    public ArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public ArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
