/*
 * Stand-in for Google Play services analytics (com.google.android.gms.analytics.HitBuilders): builds
 * an event hit as a map of its fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> fields = new HashMap<String, String>();

        public EventBuilder setCategory(String category) {
            fields.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            fields.put("value", Long.toString(value));
            return this;
        }

        /**
         * Keys the map by plain field names, unlike Play services, whose map uses "&ec", "&ea",
         * "&el" and "&ev" and adds the hit type.
         */
        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }
}
