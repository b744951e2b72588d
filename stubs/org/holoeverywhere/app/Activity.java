// Stand-in for the Holo theme library's Activity (not served by any registry): an AppCompatActivity.
package org.holoeverywhere.app;

import android.support.v7.app.AppCompatActivity;

public class Activity extends AppCompatActivity {
}
