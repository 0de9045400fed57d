/*
 * Stand-in for a Google Analytics tracker, which runs only inside a phone's Play services: each
 * hit it is sent is written to the log under the tag "Tracker", with the screen name it is sent on.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    public static final String TAG = "Tracker";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> params = new TreeMap<>(hit);
        params.put("cd", screenName);
        Log.i(TAG, trackingId + " " + params);
    }
}
