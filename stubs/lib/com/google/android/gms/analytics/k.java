// Stand-in for the Play Services analytics tracker (com.google.android.gms.analytics), which is
// not available here. It keeps the screen name and completes each hit with it, and sends nothing
// anywhere: no analytics service is reachable.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class k {

    private String screenName;

    /** Sets the screen name that later hits carry. */
    public void b(String screenName) {
        this.screenName = screenName;
    }

    /** Takes a hit built by e or h; it is completed with the screen name and then dropped. */
    public void a(Map<String, String> hit) {
        Map<String, String> complete = new HashMap<String, String>(hit);
        if (screenName != null) {
            complete.put("screen", screenName);
        }
    }

    public void send(Map<String, String> hit) {
        a(hit);
    }
}
