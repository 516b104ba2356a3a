package com.jallelia.visorlibrary.interfaces;

import android.graphics.PointF;

/**
 * Callbacks of the travelling runnables, one onFrameTravelling per animation frame.
 */
public interface ITravelling {
    void onStartTravelling();

    void onFrameTravelling(float scale, PointF origin);

    void onEndTravelling(float scale, PointF origin, boolean cancelled);
}
