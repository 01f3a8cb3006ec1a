// Stand-in for the AppBrain ad SDK, which no registry serves here: no ad is ever served.
package com.appbrain;

import android.content.Context;

public class AppBrain {
    public static void initApp(Context context) {
    }
}
