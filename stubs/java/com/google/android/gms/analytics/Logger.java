/*
 * Stand-in for Google Analytics v4's Logger (play-services-analytics): the level from which
 * GoogleAnalytics writes messages (0 verbose, 1 info, 2 warning, 3 error).
 */
package com.google.android.gms.analytics;

public interface Logger {

    void setLogLevel(int level);
}
