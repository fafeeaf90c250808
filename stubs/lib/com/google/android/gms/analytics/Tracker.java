// Stand-in for the Play Services analytics Tracker: the same tracker that the code also names k;
// everything it does is in k.
package com.google.android.gms.analytics;

public class Tracker extends k {
}
