// Stand-in for the Holo theme library's ListView (not served by any registry): the framework's.
package org.holoeverywhere.widget;

import android.content.Context;

public class ListView extends android.widget.ListView {
    /**
     * It has no (Context, AttributeSet) constructor, so it can't be inflated from XML.
     */
    public ListView(Context context) {
        super(context);
    }
}
