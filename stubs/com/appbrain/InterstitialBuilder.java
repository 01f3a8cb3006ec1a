// Stand-in for the AppBrain ad SDK, which no registry serves here: no ad is ever served.
package com.appbrain;

import android.content.Context;

public class InterstitialBuilder {
    /** How often the app asked for an interstitial; none is shown. */
    public static int showCalls;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        return this;
    }

    public boolean show(Context context) {
        showCalls++;
        return false;
    }
}
