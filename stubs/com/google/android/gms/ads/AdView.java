// Stand-in for Google Mobile Ads, which no registry serves here: no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    /** What isLoading answers: nothing loads here, so it changes only when a test sets it. */
    public boolean loading;
    /** The listener the app set, for a test to report a failed load through. */
    public AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library's, this loads nothing and never calls the listener.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }
}
