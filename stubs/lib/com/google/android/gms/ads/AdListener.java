// Stand-in for the Play Services ads listener. No ad service is reachable here, so no ad ever
// loads and onAdLoaded() is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when an ad has loaded. */
    public void onAdLoaded() {
    }
}
