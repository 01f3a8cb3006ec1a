// Stand-in for the Pandora ad SDK, which no registry serves here: no ad service answers.
package com.prirovio.utils;

import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.prirovio.config.AppConfig;
import com.prirovio.config.bgVal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {
    /** Attempts that a request may use up; a server error uses none. */
    static final int MAX_ATTEMPTS = 3;

    /** URL encoding; a missing value is sent empty. */
    public static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String encodeName(String value) {
        return encode(value.trim());
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(AppConfig.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean canAttempt(String requestType, int attempts) {
        return attempts < MAX_ATTEMPTS;
    }

    /** The server is a setting, the system property pandora.server; there is no fixed address. */
    public static String getServerUrl(String requestType) {
        return System.getProperty("pandora.server", "") + AppConfig.urlSuffix;
    }

    public static void saveServer(String server, String requestType) {
        bgVal.storeData.edit().putString("server_" + requestType, server).apply();
    }

    /** The server answered with nothing. */
    public static boolean isServerError(String result, String requestType, String url) {
        return result.isEmpty();
    }

    /** A reply is valid when it is a JSON object. */
    public static boolean isValidResult(String result, String requestType) {
        return result.trim().startsWith("{");
    }

    public static void logError(String message, Exception e) {
        Log.e("Pandora", message, e);
    }
}
