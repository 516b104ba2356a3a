/*
 * Recenters an image board by the same rules as the gigapixel variant. The origin is measured
 * relative to the view itself, and the picture size is the given bitmap width and height times
 * scale. run computes one x/y shift, then animates it over a fixed 400 ms or applies it at once,
 * each time passing a translated matrix to setCurrentMatrix1 and reporting progress to the ICenter
 * listener. getIncsFloats logs its inputs and result at debug level on every call.
 */
package com.jallelia.visorlibrary.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.animation.Interpolator;

import com.jallelia.visorlibrary.interfaces.ICenter;
import com.jallelia.visorlibrary.interfaces.IImageBoard;

public class CenteringImageRunnable implements Runnable {
    private static final float DURATION_ANIMATION = 400.0f;
    private static final String TAG = CenteringImageRunnable.class.getName();


    /**
     * Checked on every frame of the animation loop; volatile so that a setCancel call from another
     * thread is seen.
     */
    private volatile boolean cancel = false;
    // parameters
    private boolean animated = true;
    private final float scale;
    private final PointF origin;
    private IImageBoard mBoardView;
    private final ICenter mCenterListener;
    private Interpolator mInterpolator;
    private final int mBitmapWidth;
    private final int mBitmapHeight;

    public CenteringImageRunnable(final IImageBoard boardView, final Interpolator interpolator, final ICenter listener, final float scale, final PointF origin, final int bitmapWidth, final int bitmapHeight, final boolean animated) {
        this.scale = scale;
        this.origin = origin;
        this.animated = animated;
        this.mBoardView = boardView;
        this.mCenterListener = listener;
        this.mInterpolator = interpolator;
        this.mBitmapWidth = bitmapWidth;
        this.mBitmapHeight = bitmapHeight;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public void run() {
        try {
            //llamamos al listener
            if (mCenterListener != null) mCenterListener.onStartCentering();
            //obtenemos neuvo posicion
            final float[] _inc = getIncsFloats();
            //efectuamos movimiento
            if (Helper.Round(_inc[0], 3) != 0 || Helper.Round(_inc[1], 3) != 0) {
                // Reached only when one of the increments survives rounding to three places;
                // otherwise only the start and end callbacks run.
                mBoardView.IsMoving(true);
                if (animated) {
                    doTraslateAnimation(_inc);
                } else {
                    centerImage(_inc);
                    //refrescamos
                    if (mCenterListener != null)
                        mCenterListener.onCentering(Helper.getScaleFactor(mBoardView.getCurrentMatrix1())
                                , Helper.getOriginPoint(mBoardView.getCurrentMatrix1()));
                }
            }
            // Unlike the gigapixel variant, the end callback reports the scale and origin of the
            // matrix after the move, with both process flags false.
            if (!cancel) {//llamamos al listeners
                if (mCenterListener != null)
                    mCenterListener.onEndCentering(Helper.getScaleFactor(mBoardView.getCurrentMatrix1()), Helper.getOriginPoint(mBoardView.getCurrentMatrix1()), false, false);
            }

        } finally {
            mBoardView.IsMoving(false);
        }

    }

    private void centerImage(float[] _inc) {
        // Uses five decimal places rather than the three that run checks.
        if (Helper.Round(_inc[0], 5) != 0 || Helper.Round(_inc[1], 5) != 0) {
            // Reads the matrix, translates it and writes it back, so this works whether
            // getCurrentMatrix1 returns the live matrix or a copy.
            Matrix _matrix = mBoardView.getCurrentMatrix1();
            _matrix.postTranslate(_inc[0], _inc[1]);
            mBoardView.setCurrentMatrix1(_matrix);
        }
    }


    /**
     * X example with a board 1080 px wide: a 500 px bitmap at scale 1.5 is 750 wide, which fits,
     * so from origin.x 0 it gets (1080-750)/2 = 165. At scale 3 it is 1500 wide: from origin.x 40
     * it gets -40; from -600 the right edge is at 900, giving 1080+600-1500 = 180; from -200 it
     * spans the board and gets 0.
     */
    public float[] getIncsFloats() {
        final float _widthImage = scale * mBitmapWidth;
        final float _heightImage = scale * mBitmapHeight;
        float[] _inc = new float[2];
        //CALCULAMOS INCREMENTO Y
        if (_heightImage <= mBoardView.getHeight()) {
            _inc[1] = (-origin.y) + ((mBoardView.getHeight() - _heightImage) / 2);
        } else if (origin.y > 0) { //hay espacio arriba
            _inc[1] = -origin.y;
        } else if (mBoardView.getHeight() > origin.y + _heightImage) {//hay espacio abajo
            _inc[1] = mBoardView.getHeight() - origin.y - _heightImage;
        } else
            _inc[1] = 0;

        //CALCULAMOS INCREMENTO X
        if (_widthImage <= mBoardView.getWidth()) {
            _inc[0] = (-origin.x) + ((mBoardView.getWidth() - _widthImage) / 2);
        } else if (origin.x > 0) { //hay espacio izquierda
            _inc[0] = -origin.x;
        } else if (mBoardView.getWidth() > origin.x + _widthImage) {//hay espacio derecha
            _inc[0] = mBoardView.getWidth() - origin.x - _widthImage;
        } else
            _inc[0] = 0;

        Log.d(TAG, "_widthImage=" + _widthImage);
        Log.d(TAG, "origin.x=" + origin.x);
        Log.d(TAG, "mBoardView.getWidth()=" + mBoardView.getWidth());
        Log.d(TAG, "_heightImage=" + _heightImage);
        Log.d(TAG, "origin.y=" + origin.y);
        Log.d(TAG, "mBoardView.getHeight()=" + mBoardView.getHeight());
        Log.d(TAG, "ajuste x=" + _inc[0]);
        Log.d(TAG, "ajuste y=" + _inc[1]);
        Log.d(TAG, "_____________________________________________");
        return _inc;
    }


    private void doTraslateAnimation(float[] _inc) {
        final long _startEventTime = System.currentTimeMillis();
        float _percentElapsed;
        float _percentValue;
        boolean _canRun = true;
        // Copy of the starting matrix; each frame resets _matrix to it and adds the interpolated
        // shift, so frames don't build on each other.
        Matrix _matrixTmp = new Matrix(mBoardView.getCurrentMatrix1());
        final Matrix _matrix = new Matrix();

        while (_canRun && !cancel) {
            _matrix.set(_matrixTmp);

            //calculamos porcentaje del tiempo transcurrido
            _percentElapsed = (System.currentTimeMillis() - _startEventTime) / DURATION_ANIMATION;
            if (_percentElapsed > 1f) {
                _percentElapsed = 1f;
                _canRun = false;
            }
            _percentValue = mInterpolator.getInterpolation(_percentElapsed);

            //aplicamos traslacion
            _matrix.postTranslate(_inc[0] * _percentValue, _inc[1] * _percentValue);

            // The same _matrix instance is passed on every frame, and no redraw call is made here,
            // unlike the gigapixel variant.
            mBoardView.setCurrentMatrix1(_matrix);

            //publicamos progreso
            if (mCenterListener != null)
                mCenterListener.onCentering(Helper.getScaleFactor(_matrix), Helper.getOriginPoint(_matrix));

            // Pauses about 5 ms between frames and swallows interrupts.
            if (_percentElapsed < 1) {
                try {
                    Thread.sleep(5);
                    Thread.yield();
                } catch (InterruptedException e) {
                }
            }
        }
    }

}
