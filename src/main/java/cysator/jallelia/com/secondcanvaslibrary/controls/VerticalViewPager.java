package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages vertically. Each page is moved back over the pager and slid along y
 * instead of x, and touches reach ViewPager with their x and y swapped, so a vertical drag pages.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Swaps the event's x and y, scaled to the pager's size. Applied twice it gives back the
     * original event.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float _width = getWidth();
        float _height = getHeight();

        ev.setLocation((ev.getY() / _height) * _width, (ev.getX() / _width) * _height);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean _intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return _intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean _handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return _handled;
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                // Off screen.
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                // Cancels the horizontal slide and slides the page vertically instead.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }
}
