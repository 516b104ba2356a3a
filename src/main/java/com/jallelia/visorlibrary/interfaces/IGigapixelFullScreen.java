/*
 * Brackets a full-screen animation; the end call gives the final scale, the origin and whether it
 * was cancelled.
 */
package com.jallelia.visorlibrary.interfaces;

import android.graphics.PointF;

/**
 * Callbacks of FullScreenGigapixelRunnable.
 */
public interface IGigapixelFullScreen {
    void onStartFullScreen();

    void onEndFullScreen(float scale, PointF origin, boolean cancelled);
}
