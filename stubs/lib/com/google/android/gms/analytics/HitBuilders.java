// Stand-in for the Play Services analytics HitBuilders: its EventBuilder is the event builder that
// the code also names e; everything it does is in e.
package com.google.android.gms.analytics;

public class HitBuilders {

    public static class EventBuilder extends e {
    }
}
