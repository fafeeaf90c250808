// Stand-in for the Play Services banner ad view. No ad service is reachable here: a load finds no
// ad, so the banner stays empty and takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks for a banner; with no ad service there is none. */
    public void loadAd(AdRequest request) {
    }
}
