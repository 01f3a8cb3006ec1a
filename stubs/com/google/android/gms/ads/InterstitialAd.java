// Stand-in for Google Mobile Ads, which no registry serves here: no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Nothing is ever loaded here. */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Unlike the library's, this shows nothing.
     */
    public void show() {
    }
}
