// Stand-in for the Pandora ad SDK, which no registry serves here: no ad service answers.
package com.prirovio;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.prirovio.config.AppConfig;
import com.prirovio.config.bgVal;

import java.util.UUID;

/**
 * With no ad service every code is 0, exchange ads are off and nothing is ready; the answers are
 * plain fields that a test may set. Display calls only count, and the parsers' replies are kept.
 */
public class Pandora {
    private static Pandora instance = new Pandora();

    public int bannerCode, splashCode, applistCode;
    public boolean exchangeAds, bannerCodeReady, applistStatusReady, applistStatus;
    public boolean spacialApplistReady, spacialApplist;
    public String shareAddress;
    public int appListCalls, endSplashCalls;
    public String generalReply, splashReply, appListReply, bannerReply;

    /** Starts a new session for the app and fills what RequestSender reads. */
    public static Pandora create(Activity activity, String id) {
        Context context = activity.getApplicationContext();
        AppConfig.context = context;
        AppConfig.appName = id;
        AppConfig.appLabel = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        try {
            AppConfig.version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppConfig.version = "";
        }
        bgVal.storeData = context.getSharedPreferences("pandora", Context.MODE_PRIVATE);
        bgVal.deviceId = bgVal.storeData.getString("device_id", UUID.randomUUID().toString());
        bgVal.storeData.edit().putString("device_id", bgVal.deviceId).apply();
        instance = new Pandora();
        // the app's store page, so that sharing the app works without the service
        instance.shareAddress = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        return instance;
    }

    public static Pandora get() {
        return instance;
    }

    public Pandora active_end_splash() {
        return this;
    }

    public Pandora active_middle_splash() {
        return this;
    }

    public Pandora active_app_list() {
        return this;
    }

    public Pandora active_banner() {
        return this;
    }

    public boolean is_ShareAddress_Ready() {
        return shareAddress != null;
    }

    public String get_ShareAddress() {
        return shareAddress;
    }

    public int get_Banner_Code() {
        return bannerCode;
    }

    public boolean is_Banner_Code_Ready() {
        return bannerCodeReady;
    }

    public int get_Splash_Code() {
        return splashCode;
    }

    public boolean showExchangeAds() {
        return exchangeAds;
    }

    public int get_Applist_Code() {
        return applistCode;
    }

    public boolean is_ApplistStatus_Ready() {
        return applistStatusReady;
    }

    public boolean get_ApplistStatus() {
        return applistStatus;
    }

    public boolean is_SpacialApplist_Ready() {
        return spacialApplistReady;
    }

    public boolean get_spacialApplist() {
        return spacialApplist;
    }

    public void displayAppList() {
        appListCalls++;
    }

    public void displayEndSplash() {
        endSplashCalls++;
    }
}
