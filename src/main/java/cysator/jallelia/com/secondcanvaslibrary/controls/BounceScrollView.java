package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.util.AttributeSet;

import cysator.jallelia.com.secondcanvaslibrary.R;

/**
 * ObservableScrollView that over-scrolls past its ends by up to max_bounce_overscroll, so a pull
 * past the top gives negative scroll offsets. Each overScrollBy is also reported to the listener,
 * with that limit as maxOverScrollY. The over-scroll mode still decides whether it bounces.
 */
public class BounceScrollView extends ObservableScrollView {

    public interface OnBounceScrollViewListener {
        void overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
    }

    private OnBounceScrollViewListener mOnBounceScrollViewListener;
    private int mMaxYOverscrollDistance;

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxYOverscrollDistance = (int) context.getResources().getDimension(R.dimen.max_bounce_overscroll);
    }

    public void setOnBounceScrollViewListener(OnBounceScrollViewListener listener) {
        mOnBounceScrollViewListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (mOnBounceScrollViewListener != null) {
            mOnBounceScrollViewListener.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
    }
}
