package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import android.view.MotionEvent;

/**
 * Receives the touch events that the ficha forwards to the active viewer.
 */
public interface OnTouchInfoListener {
    void dispatchVisorTouchEvent(MotionEvent motionEvent);
}
