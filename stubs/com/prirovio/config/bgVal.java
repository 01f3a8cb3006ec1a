// Stand-in for the Pandora ad SDK, which no registry serves here: no ad service answers.
package com.prirovio.config;

import android.content.SharedPreferences;

public class bgVal {
    public static SharedPreferences storeData;
    public static String deviceId = "";
}
