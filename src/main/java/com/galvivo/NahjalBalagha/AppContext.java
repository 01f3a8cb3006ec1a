/*
 * Application subclass that stores itself in a static field on creation. It then starts AppBrain
 * and the Google Mobile Ads SDK, passing the app id read from string resources.
 */
package com.galvivo.NahjalBalagha;

import android.app.Application;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.MobileAds;

public class AppContext extends Application {

    public static AppContext GlobalContext = null;
    public static String pack = "";

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext = this;

        AppBrain.initApp(this);

        MobileAds.initialize(this, getResources().getString(R.string.admob_appid));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
