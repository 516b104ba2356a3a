package com.jallelia.visorlibrary.interfaces;

import android.graphics.PointF;

/**
 * Callbacks of the centering runnables. onEndCentering is not called when the centering is
 * cancelled.
 */
public interface ICenter {
    void onStartCentering();

    void onCentering(float scale, PointF origin);

    void onEndCentering(float scale, PointF origin, boolean processZoom, boolean processDrag);
}
