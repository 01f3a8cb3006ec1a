// Stand-in for the Pandora ad SDK, which no registry serves here: no ad service answers.
package com.prirovio.utils;

import android.content.SharedPreferences;

/** Counts the requests made, kept in the given store. */
public class RequestCounter {
    private final SharedPreferences storeData;

    public RequestCounter(SharedPreferences storeData) {
        this.storeData = storeData;
    }

    /** Counts one more request and returns the count. */
    public int get() {
        int count = storeData.getInt("request_count", 0) + 1;
        storeData.edit().putInt("request_count", count).apply();
        return count;
    }
}
