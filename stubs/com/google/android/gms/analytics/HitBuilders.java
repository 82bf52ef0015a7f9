// Stand-in for Google Play services' com.google.android.gms.analytics.HitBuilders (not served by any registry): builds event and screen-view hits.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/** A hit is a map of its fields: "t" (the hit type), then category, action and label for events. */
public final class HitBuilders {
    private HitBuilders() {
    }

    public static final class EventBuilder {
        private final Map<String, String> fields = new LinkedHashMap<>();

        public EventBuilder() {
            fields.put("t", "event");
        }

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

        public Map<String, String> build() {
            return new LinkedHashMap<>(fields);
        }
    }

    public static final class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("t", "screenview");
            return fields;
        }
    }
}
