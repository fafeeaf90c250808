// Stand-in for the Play Services analytics Tracker (com.google.android.gms.analytics), which is
// not available here. It keeps the screen name and completes each hit with it, and sends nothing
// anywhere: no analytics service is reachable.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private String screenName;

    /** Sets the screen name that later hits carry. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Takes a hit built by HitBuilders; it is completed with the screen name and then dropped. */
    public void send(Map<String, String> hit) {
        Map<String, String> complete = new HashMap<String, String>(hit);
        if (screenName != null) {
            complete.put("screen", screenName);
        }
    }
}
