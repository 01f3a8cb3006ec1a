// Stand-in for the Pandora ad SDK, which no registry serves here: no ad service answers.
package com.prirovio.config;

import android.content.Context;

/** What Pandora.create learns of the app. */
public class AppConfig {
    public static Context context;
    public static String appName = "";
    public static String appLabel = "";
    public static String version = "";
    /** The path after the server's address on every request. */
    public static String urlSuffix = "/api/";
}
