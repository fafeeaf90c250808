// Stand-in for the Play Services analytics event hit builder (also named HitBuilders.EventBuilder):
// it builds the hit map of one event, nothing more.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class e {

    private final Map<String, String> hit = new HashMap<String, String>();

    public e() {
        hit.put("type", "event");
    }

    public e b(String category) {
        hit.put("category", category);
        return this;
    }

    public e a(String action) {
        hit.put("action", action);
        return this;
    }

    public e c(String label) {
        hit.put("label", label);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }

    public Map<String, String> build() {
        return a();
    }
}
