// Stand-in for the Holo theme library's radial time picker (not served by any registry): the
// framework's TimePicker.
package org.holoeverywhere.widget.datetimepicker.time;

import android.content.Context;
import android.widget.TimePicker;

public class RadialPickerLayout extends TimePicker {
    /**
     * It has no (Context, AttributeSet) constructor, so unlike the library's it can't be inflated
     * from XML.
     */
    public RadialPickerLayout(Context context) {
        super(context);
    }
}
