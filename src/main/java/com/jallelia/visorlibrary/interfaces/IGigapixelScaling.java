/*
 * Brackets a scaling animation; the end call gives the final scale, the origin and whether it was
 * cancelled.
 */
package com.jallelia.visorlibrary.interfaces;

import android.graphics.PointF;

/**
 * Callbacks of ScalingGigapixelRunnable.
 */
public interface IGigapixelScaling {
    void onStartScaling();

    void onEndScaling(float scale, PointF origin, boolean cancelled);
}
