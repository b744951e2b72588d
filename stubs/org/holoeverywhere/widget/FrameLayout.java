// Stand-in for the Holo theme library's FrameLayout (not served by any registry): the framework's.
package org.holoeverywhere.widget;

import android.content.Context;

public class FrameLayout extends android.widget.FrameLayout {
    /**
     * It has no (Context, AttributeSet) constructor, so unlike the library's it can't be inflated
     * from XML.
     */
    public FrameLayout(Context context) {
        super(context);
    }
}
