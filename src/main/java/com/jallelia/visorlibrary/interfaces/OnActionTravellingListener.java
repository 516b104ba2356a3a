package com.jallelia.visorlibrary.interfaces;

import android.graphics.PointF;

/**
 * Listener of a travelling started through executeTravelling.
 */
public interface OnActionTravellingListener {
    void onStartTravelling();

    void onTravelling(float scale, PointF origin);

    void onEndTravelling();
}
