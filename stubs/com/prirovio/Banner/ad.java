// Stand-in for the Pandora ad SDK, which no registry serves here: no ad service answers.
package com.prirovio.Banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ad extends View {
    public ad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
