// Stand-in for the AppBrain ad SDK, which no registry serves here: no ad is ever served.
package com.appbrain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AppBrainBanner extends View {
    public AppBrainBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
