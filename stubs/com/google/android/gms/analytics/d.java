// Stand-in for the analytics service's hit builders, which can't be had here: each builds its hit
// as a map of parameters for the Tracker stand-in.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class d {

    public static class Hit {
        final Map<String, String> parameters = new HashMap<String, String>();

        /** Sets a custom dimension. */
        public Hit a(int index, String dimension) {
            parameters.put("dimension" + index, dimension);
            return this;
        }

        /** Builds the hit. */
        public Map<String, String> a() {
            return new HashMap<String, String>(parameters);
        }
    }

    /** An event hit. */
    public static class a extends Hit {
        public a(String action, String label) {
            parameters.put("type", "event");
            parameters.put("action", action);
            parameters.put("label", label);
        }

        /** Sets the key of the event's subject. */
        public a c(String key) {
            parameters.put("key", key);
            return this;
        }

        /** Sets the event's value. */
        public a a(long value) {
            parameters.put("value", Long.toString(value));
            return this;
        }
    }

    /** A session hit. */
    public static class d_2 extends Hit {
        public d_2() {
            parameters.put("type", "session");
        }

        /** Marks the hit as the start of a new session. */
        public d_2 b() {
            parameters.put("session", "start");
            return this;
        }
    }
}
