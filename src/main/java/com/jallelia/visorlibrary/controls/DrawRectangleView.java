package com.jallelia.visorlibrary.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jallelia.visorlibrary.util.Helper;

/**
 * Overlay of MapaGigapixel: draws the outline of the part of the gigapixel that the board shows,
 * in the map's coordinates.
 */
public class DrawRectangleView extends View {

    /**
     * Volatile because the travelling and centering threads set it; onDraw reads it on the UI
     * thread.
     */
    private volatile Rect mRectangleToDraw;
    private final Paint mPaint = new Paint();

    public DrawRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(Helper.dpToPx(context, 2f));
        mPaint.setAntiAlias(true);
    }

    /**
     * Only stores the rectangle; the caller invalidates the view.
     */
    public void setRectangleToDraw(Rect rectangleToDraw) {
        this.mRectangleToDraw = rectangleToDraw;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect _rectangle = mRectangleToDraw;
        if (_rectangle != null) {
            canvas.drawRect(_rectangle, mPaint);
        }
    }
}
