// Stand-in for the Play Services analytics screen view hit builder: it builds the hit map of one
// screen view, which the tracker completes with its screen name.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class h {

    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("type", "screenview");
        return hit;
    }
}
