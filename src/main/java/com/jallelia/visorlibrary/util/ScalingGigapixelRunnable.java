/*
 * Animates a zoom of the gigapixel board from its current matrix toward a requested scale, then
 * reports the resulting scale and origin to an optional listener. run() turns the requested
 * absolute scale into a multiplier clamped to the board's size limits (correctFinalScale). It then
 * predicts how far the zoomed picture must shift to stay aligned with the board (getIncsFloats),
 * and interpolates zoom and shift together over time (doAnimation). The board's current matrix is
 * shared and is overwritten in place on every frame, and setCancel from another thread stops the
 * loop early.
 */
package com.jallelia.visorlibrary.util;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;
import com.jallelia.visorlibrary.interfaces.IGigapixelScaling;

public class ScalingGigapixelRunnable implements Runnable {
    private final float mFinalScale;
    private final float duration;
    private final IGigapixelScaling mScalingListener;
    /**
     * Volatile so a setCancel call from another thread is seen by the animation loop; it is also
     * passed to onEndScaling so the listener knows whether the zoom was cut short.
     */
    private volatile boolean cancel = false;
    private IGigapixelBoard mBoardView;
    private Interpolator mInterpolator;
    private Point mScreenDimension;
    private int mScaleDevice;

    public ScalingGigapixelRunnable(IGigapixelBoard boardView, Interpolator interpolator, IGigapixelScaling scalingListener, float finalScale, float duration, Point screenDimension, int scaleDevice) {
        mScreenDimension = screenDimension;
        mFinalScale = finalScale;
        this.duration = duration;
        mInterpolator = interpolator;
        mBoardView = boardView;
        mScalingListener = scalingListener;
        mScaleDevice = scaleDevice;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public void run() {

        try {
            if (mScalingListener != null) {
                mScalingListener.onStartScaling();
            }

            //Ajustamos la escala final en el caso que deberia quedarse fuera de los limites
            float _finalScale = correctFinalScale(mFinalScale);
            // The shift is computed from the matrix as it stands now, because doAnimation rebuilds
            // every frame from this same starting matrix.
            float[] _inc = getIncsFloats(_finalScale);
            // The animation runs only when the multiplier, rounded to three decimals, is non-zero;
            // the end callback and the finally block run either way.
            if (Helper.Round(_finalScale, 3) != 0) {
                // we now move to that location over time
                mBoardView.IsMoving(true);
                doAnimation(_inc, _finalScale);
            }
            if (mScalingListener != null) {
                PointF _origin = Helper.getOriginPoint(mBoardView.getCurrentMatrix());
                float _finalScaleTmp = Helper.getScaleFactor(mBoardView.getCurrentMatrix());
                mScalingListener.onEndScaling(_finalScaleTmp, _origin, cancel);
            }
        } finally {
            mBoardView.IsMoving(false);
        }
    }

    /**
     * Returns a multiplier for the current scale, not an absolute scale. On each axis the minimum
     * size is the larger of picture and view, and the maximum is the larger of that minimum and
     * maxScale times the picture. When both axes overshoot, or both undershoot, the smaller of the
     * two limit-to-current ratios is used. Otherwise it is the ratio of requested to current size.
     * Example: picture 1000x500, view 800x600, maxScale 4, current scale 2, request 5: limits
     * 4000x2000, requested 5000x2500, ratios 2 and 2, so the scale doubles to 4.
     */
    private float correctFinalScale(float scaleFinal) {

        float _currentWidth = mBoardView.getScaleFactor() * mBoardView.getWidthPicture();
        float _currentHeight = mBoardView.getScaleFactor() * mBoardView.getHeightPicture();

        float _width = scaleFinal * mBoardView.getWidthPicture();
        float _height = scaleFinal * mBoardView.getHeightPicture();

        float _minWidth = Math.max(mBoardView.getWidthPicture(), mBoardView.getWidth());
        float _minHeight = Math.max(mBoardView.getHeightPicture(), mBoardView.getHeight());
        float _maxWidth = Math.max(_minWidth, mBoardView.getMaxScale() * mBoardView.getWidthPicture());
        float _maxHeight = Math.max(_minHeight, mBoardView.getMaxScale() * mBoardView.getHeightPicture());

        float _scaleOK;
        if ((_width > _maxWidth) && (_height > _maxHeight)) {
            float _xScale = _maxWidth / _currentWidth;
            float _yScale = _maxHeight / _currentHeight;
            _scaleOK = _xScale <= _yScale ? _xScale : _yScale;
        } else if ((_width < _minWidth) && (_height < _minHeight)) {
            //Estamos pidiendo un valor por debajo del limite, asi que nos fijamos cual es el escalado para el menor valor
            float _xScale = _minWidth / _currentWidth;
            float _yScale = _minHeight / _currentHeight;
            _scaleOK = _xScale <= _yScale ? _xScale : _yScale;
        } else {
            float _xScale = _width / _currentWidth;
            float _yScale = _height / _currentHeight;
            _scaleOK = _xScale <= _yScale ? _xScale : _yScale;
        }

        return _scaleOK;
    }

    /**
     * Each frame restarts from a copy of the starting matrix and applies the interpolated fraction
     * of the whole change. Rounding therefore does not build up, and the frame at fraction 1 lands
     * exactly on the zoom and shift predicted by getIncsFloats.
     */
    private void doAnimation(float[] _inc, float _finalScaleInc) {
        int[] _location = new int[2];
        mBoardView.getBoardLocationOnScreen(_location);

        long _startEventTime = System.currentTimeMillis();
        boolean _canRun = true;
        Matrix _matrixTmp = new Matrix(mBoardView.getCurrentMatrix());
        Matrix _matrix = new Matrix();

        while (_canRun && !cancel) {
            _matrix.set(_matrixTmp);
            float _percentElapsed = (System.currentTimeMillis() - _startEventTime) / (duration);
            if (_percentElapsed > 1) {
                _percentElapsed = 1;
                _canRun = false;
            }
            float _percentValue = (mInterpolator.getInterpolation(_percentElapsed));

            // Scale runs from 1 (no change) at fraction 0 to the full multiplier at fraction 1;
            // for example, multiplier 2 at half progress with a linear interpolator gives 1.5.
            float _escala = 1 + ((_finalScaleInc - 1) * _percentValue);
            // This pivot must match the one in getIncsFloats, or the precomputed shift no longer
            // fits this zoom; the halves of the screen dimension use integer division.
            _matrix.postScale(_escala, _escala, _location[0] + (mScreenDimension.x / 2), _location[1] + ((mScreenDimension.y) / 2));

            _matrix.postTranslate(_inc[0] * _percentValue, _inc[1] * _percentValue);

            mBoardView.getCurrentMatrix().set(_matrix);

            mBoardView.needPostInvalidate();

            // The sleep is skipped after the final frame, and an interrupt during it is ignored,
            // so the loop continues until time runs out or cancel is set.
            if (_percentElapsed < 1) {
                try {
                    Thread.sleep(5);
                    Thread.yield();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Returns the x and y shift needed after zooming by finalScale about the screen-centre pivot.
     * On each axis, a zoomed picture that fits inside the board is centred. Otherwise a gap at the
     * leading edge is closed by aligning that edge, a gap at the trailing edge by aligning the
     * trailing edge, and with no gap the shift is 0. Example: board top 100, height 600, zoomed
     * height 400, predicted top 250: 100 - 250 + 100 = -50, so the top moves to 200, leaving 100
     * above and below.
     */
    private float[] getIncsFloats(float finalScale) {

        int[] _location = new int[2];
        mBoardView.getBoardLocationOnScreen(_location);

        // we now predict the final resting place of the image. It needs to land
        // at this location on the screen
        Matrix _matrixTmp = new Matrix(mBoardView.getCurrentMatrix());
        _matrixTmp.postScale(finalScale, finalScale, _location[0] + (mScreenDimension.x / 2), _location[1] + ((mScreenDimension.y) / 2));

        PointF origin = Helper.getOriginPoint(_matrixTmp);
        float _scale = Helper.getScaleFactor(_matrixTmp);
        float _width = _scale * mBoardView.getWidthPicture();
        float _height = _scale * mBoardView.getHeightPicture();

        float[] _inc = new float[2];
        if (_height <= mBoardView.getHeight()) {
            _inc[1] = _location[1] - origin.y + ((mBoardView.getHeight() - _height) / 2);
        } else if (origin.y > _location[1]) {
            _inc[1] = _location[1] - origin.y;
        } else if ((_location[1] + mBoardView.getHeight()) > (origin.y + _height)) {
            _inc[1] = _location[1] + mBoardView.getHeight() - origin.y - _height;
        } else {
            _inc[1] = 0;
        }
        if (_width <= mBoardView.getWidth()) {
            _inc[0] = _location[0] - origin.x + ((mBoardView.getWidth() - _width) / 2);
        } else if (origin.x > _location[0]) {
            _inc[0] = _location[0] - origin.x;
        } else if ((_location[0] + mBoardView.getWidth()) > (origin.x + _width)) {
            _inc[0] = _location[0] + mBoardView.getWidth() - origin.x - _width;
        } else {
            _inc[0] = 0;
        }
        return _inc;
    }
}
