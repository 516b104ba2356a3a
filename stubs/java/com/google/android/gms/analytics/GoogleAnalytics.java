/*
 * Stand-in for Google Analytics v4 (play-services-analytics; the served 8.4.0 has no public
 * initialize()). There is no Analytics server here: each hit that is not opted out or dry run
 * is written to the log, tag "GAv4", unless the log level is set above info.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class GoogleAnalytics {

    private static final String TAG = "GAv4";
    /** Levels of setLogLevel: 0 verbose, 1 info, 2 warning, 3 error. Hits are logged as info. */
    private static final int LEVEL_INFO = 1;

    private static GoogleAnalytics mInstance = null;

    private boolean mDryRun = false;
    private boolean mAppOptOut = false;
    private int mLogLevel = LEVEL_INFO;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GoogleAnalytics();
        }
        return mInstance;
    }

    public void initialize() {
    }

    /**
     * Hits are written as they are sent, so none wait for a dispatch.
     */
    public void setLocalDispatchPeriod(int seconds) {
    }

    public void dispatchLocalHits() {
    }

    public void setDryRun(boolean dryRun) {
        mDryRun = dryRun;
    }

    public void setAppOptOut(boolean optOut) {
        mAppOptOut = optOut;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public Logger getLogger() {
        return new Logger() {
            @Override
            public void setLogLevel(int level) {
                mLogLevel = level;
            }
        };
    }

    void send(Map<String, String> hit) {
        if (!mDryRun && !mAppOptOut && mLogLevel <= LEVEL_INFO) {
            Log.i(TAG, "hit " + hit);
        }
    }
}
