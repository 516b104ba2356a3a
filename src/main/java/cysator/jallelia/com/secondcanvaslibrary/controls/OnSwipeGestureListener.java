/*
 * A touch listener that turns a down/up pair into one of four swipe callbacks when the movement
 * along an axis passes MIN_DISTANCE pixels. Subclasses override the empty hooks they need. A
 * release whose vertical movement stays within the threshold, and that was not already handled as
 * a horizontal swipe, calls performClick on the view instead.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.view.MotionEvent;
import android.view.View;

public class OnSwipeGestureListener implements View.OnTouchListener {

    /**
     * Compared with raw event coordinates in pixels, so it is not scaled by screen density; 350
     * unless the int constructor sets another value.
     */
    int MIN_DISTANCE = 350;
    private float downX, downY, upX, upY;

    public OnSwipeGestureListener() {
        super();
    }

    public OnSwipeGestureListener(int _delta) {
        MIN_DISTANCE = _delta;
    }


    public void onRightToLeftSwipe(View v) {
    }

    public void onLeftToRightSwipe(View v) {
    }

    public void onTopToBottomSwipe(View v) {
    }

    public void onBottomToTopSwipe(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Returning true for ACTION_DOWN keeps the rest of the gesture, including
                // ACTION_UP, coming to this listener.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Deltas are down minus up, so a positive deltaX means the finger moved left. From
                // (500,500) to (100,450), deltaX is 400 and is over 350, so it counts as a
                // right-to-left swipe.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > MIN_DISTANCE) {

                    // left or right
                    if (deltaX < 0) {
                        // Horizontal is tested first, so a diagonal that passes both thresholds is
                        // reported only as horizontal.
                        this.onLeftToRightSwipe(v);
                        return true;
                    }
                    if (deltaX > 0) {
                        this.onRightToLeftSwipe(v);
                        return true;
                    }
                }

                // swipe vertical?
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    // top or down
                    if (deltaY < 0) {
                        this.onTopToBottomSwipe(v);
                        return true;
                    }
                    if (deltaY > 0) {
                        this.onBottomToTopSwipe(v);
                        return true;
                    }
                } else {
                    // Reached when vertical movement is 350 or less and no horizontal swipe
                    // returned earlier; exactly equal to the threshold still counts as a click.
                    v.performClick();
                }
                break;
            }
            default:
                break;
        }
        // Move, cancel and clicks end here and report the event as not consumed.
        return false;
    }

}
