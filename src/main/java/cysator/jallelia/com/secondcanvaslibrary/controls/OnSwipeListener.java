package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a vertical fling into onSwipeTop (finger moves up) or onSwipeBottom
 * (finger moves down). A fling counts when it is mostly vertical, travels more than the distance
 * threshold (pixels) and is faster than the velocity threshold (pixels per second). Subclasses
 * override the callbacks they need.
 */
public class OnSwipeListener implements View.OnTouchListener {

    private final GestureDetector mGestureDetector;
    private final int mSwipeThreshold;
    private final int mSwipeVelocityThreshold;

    public OnSwipeListener(Context context, int swipeThreshold, int swipeVelocityThreshold) {
        mSwipeThreshold = swipeThreshold;
        mSwipeVelocityThreshold = swipeVelocityThreshold;
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    public boolean onSwipeTop() {
        return false;
    }

    public boolean onSwipeBottom() {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float _diffX = e2.getX() - e1.getX();
            float _diffY = e2.getY() - e1.getY();

            if (Math.abs(_diffY) > Math.abs(_diffX) && Math.abs(_diffY) > mSwipeThreshold && Math.abs(velocityY) > mSwipeVelocityThreshold) {
                if (_diffY > 0) {
                    return onSwipeBottom();
                } else {
                    return onSwipeTop();
                }
            }
            return false;
        }
    }
}
