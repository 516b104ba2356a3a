/*
 * Stand-in for Google Analytics v4's Tracker (play-services-analytics): adds its own fields
 * (tracking id, screen, app name and version, under their Measurement Protocol names) to each hit.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics mAnalytics;
    private final Map<String, String> mParams = new HashMap<String, String>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        mAnalytics = analytics;
        mParams.put("tid", trackingId);
    }

    public void setScreenName(String screenName) {
        mParams.put("cd", screenName);
    }

    public void setAppName(String appName) {
        mParams.put("an", appName);
    }

    public void setAppVersion(String appVersion) {
        mParams.put("av", appVersion);
    }

    public void send(Map<String, String> params) {
        Map<String, String> _hit = new HashMap<String, String>(mParams);
        _hit.putAll(params);
        mAnalytics.send(_hit);
    }
}
