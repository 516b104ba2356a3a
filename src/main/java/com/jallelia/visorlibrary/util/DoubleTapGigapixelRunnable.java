/*
 * Animates a double-tap zoom on a gigapixel board by rewriting the board's current matrix frame by
 * frame on the thread that calls run. It first clamps the requested scale against the picture's
 * minimum and maximum size. It then tries to move the tapped point to the screen center while
 * scaling around it. If that end state would leave a gap between the image and the board edge, it
 * instead scales around the screen center and recenters or clamps the image. Both animation loops
 * read the volatile cancel flag on every frame, and the listener is told at the start and at the
 * end.
 */
package com.jallelia.visorlibrary.util;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;

public class DoubleTapGigapixelRunnable implements Runnable{

    /**
     * Written by setCancel, possibly from another thread, and read on every frame. A cancel stops
     * the loop after the current frame, the matrix keeps that frame, and onEndScaling reports
     * cancel as true.
     */
    private volatile boolean cancel = false;
    private final OnGigapixelScalingListener mScalingListener;
    private Interpolator mInterpolator;
    private final PointF mTapPoint;
    private IGigapixelBoard mBoardView;
    /**
     * Only half its width and height are used, with integer division, as the screen center offset
     * from the board's location. A width of 1081 gives 540.
     */
    private Point mScreenDimension;
    private final float mFinalScale;
    /**
     * Milliseconds, since it divides the elapsed System.currentTimeMillis difference to give the
     * animation fraction.
     */
    private final float duration;
    private int mScaleDevice;


    public DoubleTapGigapixelRunnable(PointF tapPoint, OnGigapixelScalingListener scalingListener, IGigapixelBoard boardView,
                                      Interpolator interpolator,
                                      float duration, float finalScale,
                                      Point screenDimension,
                                      int scaleDevice) {
        mScreenDimension = screenDimension;
        mFinalScale = finalScale;
        this.duration = duration;
        mInterpolator = interpolator;
        mBoardView = boardView;
        mScalingListener = scalingListener;
        mTapPoint = tapPoint;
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

            float _finalScale;
            float[] _inc;

            // The corrected value is a factor relative to the current scale, not an absolute
            // scale, because it is later passed to postScale on the current matrix.
            _finalScale = correctFinalScale(mFinalScale);

            // First attempt: find the translation that brings the tapped point to the screen
            // center. isIncAndScaleOK then checks whether that position, with the scale applied,
            // keeps the image covering the board.
            _inc = getIncsFloats(_finalScale, getFinalOriginPoint(mTapPoint));
            if (isIncAndScaleOK(_inc, _finalScale)) {
                // The animation is skipped only when the translation rounds to zero at three
                // decimals and the scale would not change.
                if (Helper.Round(_inc[0], 3) != 0 || Helper.Round(_inc[1], 3) != 0 || Helper.Round(_finalScale, 3) != 1) {
                    mBoardView.IsMoving(true);
                    doAnimation(_inc, _finalScale);
                }
            } else {
                // Fallback when the tap-centered result would expose the background: scale around
                // the screen center, then compute the shift that centers a smaller image or pulls
                // a larger one back to the board edges.
                _inc = getIncsFloats(_finalScale);
                if (Helper.Round(_finalScale, 3) != 0) {
                    mBoardView.IsMoving(true);
                    doAnimation1(_inc, _finalScale);
                }
            }

            if (mScalingListener != null) {
                // Scale and origin are read back from the board's matrix rather than taken from
                // the computed targets, so a cancelled run reports where the animation actually
                // stopped.
                float _finalScaleTmp = Helper.getScaleFactor(mBoardView.getCurrentMatrix());
                PointF _origin = Helper.getOriginPoint(mBoardView.getCurrentMatrix());
                mScalingListener.onEndScaling(_finalScaleTmp, _origin, cancel);
            }

        } finally {
            // Clears the moving flag even if a listener or board call throws, and also when no
            // animation was started.
            mBoardView.IsMoving(false);
        }

    }

    /**
     * Keeps the requested size unless both dimensions exceed the maximum or both fall below the
     * minimum; in those cases it uses the smaller axis ratio to that limit. The minimum is the
     * larger of picture and board size, and the maximum is the larger of that and maxScale times
     * the picture. Example: picture 1000 wide, board 800, current scale 1, maxScale 4 gives a
     * minimum of 1000 and a maximum of 4000. Requesting 5, with height also over its maximum,
     * yields 4000 / 1000 = 4, while requesting 2 yields 2.
     */
    private float correctFinalScale(float scaleFinal) {

        float _width;
        float _height;

        float _minWidth;
        float _minHeight;

        float _maxWidth;
        float _maxHeight;

        float _xScale;
        float _yScale;

        float _currentWidth;
        float _currentHeight;

        float _scaleOK;

        _currentWidth = mBoardView.getScaleFactor() * mBoardView.getWidthPicture();
        _currentHeight = mBoardView.getScaleFactor() * mBoardView.getHeightPicture();

        _width = scaleFinal * mBoardView.getWidthPicture();
        _height = scaleFinal * mBoardView.getHeightPicture();

        _minWidth = Math.max(mBoardView.getWidthPicture(), mBoardView.getWidth());
        _minHeight = Math.max(mBoardView.getHeightPicture(), mBoardView.getHeight());

        _maxWidth = Math.max(_minWidth, mBoardView.getMaxScale() * mBoardView.getWidthPicture());
        _maxHeight = Math.max(_minHeight, mBoardView.getMaxScale() * mBoardView.getHeightPicture());

        if (_width > _maxWidth && _height > _maxHeight) {
            _xScale = _maxWidth / _currentWidth;
            _yScale = _maxHeight / _currentHeight;
            if (_xScale <= _yScale) {
                _scaleOK = _xScale;
            } else {
                _scaleOK = _yScale;
            }

        } else if (_width < _minWidth && _height < _minHeight) {
            _xScale = _minWidth / _currentWidth;
            _yScale = _minHeight / _currentHeight;

            if (_xScale <= _yScale) {
                _scaleOK = _xScale;
            } else {
                _scaleOK = _yScale;
            }

        } else {
            _xScale = _width / _currentWidth;
            _yScale = _height / _currentHeight;
            if (_xScale <= _yScale) {
                _scaleOK = _xScale;
            } else {
                _scaleOK = _yScale;
            }
        }

        return _scaleOK;

    }

    /**
     * Simulates the end state on a copy of the board matrix, in the same translate-then-scale
     * order as doAnimation. The pivot is the tap point shifted by the translation, so the check
     * matches the last animated frame.
     */
    private boolean isIncAndScaleOK(float[] inc, float finalScale) {
        Matrix _matrixTmp;
        _matrixTmp = new Matrix(mBoardView.getCurrentMatrix());

        _matrixTmp.postTranslate(inc[0], inc[1]);
        _matrixTmp.postScale(finalScale, finalScale, mTapPoint.x + inc[0], mTapPoint.y + inc[1]);
        return isOriginPointOK(_matrixTmp);
    }


    /**
     * Each frame applies the interpolated scale around the screen center first and the translation
     * after it. This order matches getIncsFloats(float), whose offsets were measured after scaling
     * around that same center.
     */
    private void doAnimation1(float[] _inc, float _finalScaleInc) {
        long _startEventTime;
        boolean _canRun;
        float _escala;
        float _percentValue;
        float _percentElapsed;
        Matrix _matrixTmp;
        Matrix _matrix;

        int[] _location;
        _location = new int[2];
        mBoardView.getBoardLocationOnScreen(_location);

        _startEventTime = System.currentTimeMillis();
        _canRun = true;
        _matrixTmp = new Matrix(mBoardView.getCurrentMatrix());
        _matrix = new Matrix();
        while (_canRun && !cancel) {

            // Resetting to the starting matrix each frame makes the transform depend only on
            // progress, so rounding does not accumulate across frames.
            _matrix.set(_matrixTmp);

            // Example: a duration of 300 with 150 ms elapsed gives 0.5. With a linear interpolator
            // and a target factor of 2, the frame scale is 1 + (2 - 1) * 0.5 = 1.5.
            _percentElapsed = (System.currentTimeMillis() - _startEventTime) / duration;

            // Past the duration, the fraction is clamped to 1 and the loop ends after drawing this
            // exact final frame, so the end state hits the target however the frames were timed.
            if (_percentElapsed > 1f) {
                _percentElapsed = 1f;
                _canRun = false;
            }

            _percentValue = mInterpolator.getInterpolation(_percentElapsed);

            _escala = 1 + (_finalScaleInc - 1) * _percentValue;

            _matrix.postScale(_escala, _escala, _location[0] + (mScreenDimension.x / 2), _location[1] + (mScreenDimension.y / 2));
            _matrix.postTranslate(_inc[0] * _percentValue, _inc[1] * _percentValue);

            // Writes into the matrix object returned by the board rather than replacing it, then
            // asks for a redraw from this thread.
            mBoardView.getCurrentMatrix().set(_matrix);
            mBoardView.needPostInvalidate();
            // There is no pause after the final frame; between other frames, the 5 ms sleep keeps
            // the loop from spinning.
            if (_percentElapsed < 1f) {
                try {
                    Thread.sleep(5);
                    Thread.yield();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Uses the same frame loop as doAnimation1, but translates first and then scales around the
     * tap point moved by the same fraction of the translation. The tapped content therefore
     * travels toward the screen center while growing around itself.
     */
    private void doAnimation(float[] _inc, float _finalScaleInc) {
        long _startEventTime;
        boolean _canRun;
        float _escala;
        float _percentValue;
        float _percentElapsed;
        Matrix _matrixTmp;
        Matrix _matrix;

        int[] _location;
        _location = new int[2];
        mBoardView.getBoardLocationOnScreen(_location);

        _startEventTime = System.currentTimeMillis();
        _canRun = true;
        _matrixTmp = new Matrix(mBoardView.getCurrentMatrix());
        _matrix = new Matrix();
        while (_canRun && !cancel) {
            _matrix.set(_matrixTmp);

            _percentElapsed = (System.currentTimeMillis() - _startEventTime) / duration;

            if (_percentElapsed > 1f) {
                _percentElapsed = 1f;
                _canRun = false;
            }

            _percentValue = mInterpolator.getInterpolation(_percentElapsed);

            _escala = 1 + (_finalScaleInc - 1) * _percentValue;

            _matrix.postTranslate(_inc[0] * _percentValue, _inc[1] * _percentValue);
            _matrix.postScale(_escala, _escala, mTapPoint.x + _inc[0] * _percentValue,
                    mTapPoint.y + _inc[1] * _percentValue);

            mBoardView.getCurrentMatrix().set(_matrix);
            mBoardView.needPostInvalidate();

            if (_percentElapsed < 1f) {
                try {
                    Thread.sleep(5);
                    Thread.yield();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Returns the x and y shift from the board's origin to the target origin, with the board's
     * screen location added. The result is zeroed when the shift and the difference between
     * scaleFinal and the current scale all round to zero at three decimals.
     */
    private float[] getIncsFloats(float scaleFinal, PointF originFinal) {
        PointF _origin;
        float _incX;
        float _incY;
        float _incScale;
        float[] _incTotal;
        float _currentScale;
        int[] _location;

        _origin = mBoardView.getOriginPoint();

        _currentScale = mBoardView.getScaleFactor();
        _location = new int[2];
        mBoardView.getBoardLocationOnScreen(_location);

        _incX = _location[0] + originFinal.x - _origin.x;
        _incY = _location[1] + originFinal.y - _origin.y;

        _incScale = scaleFinal - _currentScale;

        if (Helper.Round(_incX, 3) == 0 && Helper.Round(_incY, 3) == 0 && Helper.Round(_incScale, 3) == 0) {
            _incTotal = new float[]{0, 0};
        } else {
            _incTotal = new float[]{_incX, _incY};
        }

        return _incTotal;
    }

    /**
     * Simulates scaling around the screen center, then computes per axis the shift that fixes the
     * edges. An image no larger than the board is centered; a larger one is aligned to the start
     * edge if a gap shows there, else to the end edge, else left in place. Example: board height
     * 1000 at y 0 and scaled height 600 with top at 100 give (0 - 100) + (1000 - 600) / 2 = 100,
     * leaving 200 above and below.
     */
    private float[] getIncsFloats(float finalScale) {
        float _width;
        float _height;
        float _scale;
        PointF origin;
        float[] _inc;
        Matrix _matrixTmp;

        int[] _location;
        _location = new int[2];
        mBoardView.getBoardLocationOnScreen(_location);

        _matrixTmp = new Matrix(mBoardView.getCurrentMatrix());
        _matrixTmp.postScale(finalScale, finalScale, _location[0] + (mScreenDimension.x / 2), _location[1] + (mScreenDimension.y / 2));

        origin = Helper.getOriginPoint(_matrixTmp);
        _scale = Helper.getScaleFactor(_matrixTmp);
        _width = _scale * mBoardView.getWidthPicture();
        _height = _scale * mBoardView.getHeightPicture();

        _inc = new float[2];

        if (_height <= (mBoardView.getHeight())) {
            _inc[1] = (_location[1] - origin.y) + (mBoardView.getHeight() - _height) / 2f;
        } else {
            // Larger than the board, but its top lies below the board's top: move it up so the two
            // edges meet.
            if (origin.y > _location[1]) {
                _inc[1] = _location[1] - origin.y;
            } else {
                // Bottom edge above the board's bottom: move it down just enough to close the gap.
                if ((_location[1] + (mBoardView.getHeight())) > (origin.y + _height)) {
                    _inc[1] = _location[1] + (mBoardView.getHeight()) - origin.y - _height;
                } else {
                    _inc[1] = 0f;
                }
            }
        }


        if (_width <= mBoardView.getWidth()) {
            _inc[0] = (_location[0] - origin.x) + (mBoardView.getWidth() - _width) / 2f;
        } else {
            if (origin.x > _location[0]) {
                _inc[0] = _location[0] - origin.x;
            } else {
                if ((_location[0] + mBoardView.getWidth()) > (origin.x + _width)) {
                    _inc[0] = _location[0] + mBoardView.getWidth() - origin.x - _width;
                } else {
                    _inc[0] = 0f;
                }
            }
        }

        return _inc;

    }

    /**
     * Returns true unless, on an axis where the scaled picture plus the custom right or bottom
     * padding exceeds the board, its start edge lies inside the board or its end edge stops short
     * of the board's end. An axis where it fits imposes no rule.
     */
    private boolean isOriginPointOK(Matrix matrix) {
        boolean _isOK;
        float _widthImage;
        float _heightImage;
        PointF _finalOriginPoint;
        float _finalScaleFactor;
        int[] _location;

        _isOK = true;

        _location = new int[2];
        mBoardView.getBoardLocationOnScreen(_location);

        _finalOriginPoint = Helper.getOriginPoint(matrix);
        _finalScaleFactor = Helper.getScaleFactor(matrix);


        _widthImage = (mBoardView.getWidthPicture() * _finalScaleFactor) + mBoardView.getCustomPaddingRight();
        _heightImage = (mBoardView.getHeightPicture() * _finalScaleFactor) + mBoardView.getCustomPaddingBottom();


        // Shifted by the board's screen location before being compared with the board edges taken
        // at that location.
        _finalOriginPoint.set(_finalOriginPoint.x + _location[0], _finalOriginPoint.y + _location[1]);

        if (_widthImage > (mBoardView.getWidth())) {

            if ((_finalOriginPoint.x + _widthImage) < (_location[0] + mBoardView.getWidth())) {
                _isOK = false;
            }
            if (_finalOriginPoint.x > _location[0]) {
                _isOK = false;
            }
        }

        if (_heightImage > mBoardView.getHeight()) {
            if ((_finalOriginPoint.y + _heightImage) < _location[1] + mBoardView.getHeight()) {
                _isOK = false;
            }

            if (_finalOriginPoint.y > _location[1]) {
                _isOK = false;
            }
        }

        return _isOK;

    }

    /**
     * Shifts the current origin by the distance from the tap point to the screen center. With a
     * 1080-wide screen and a tap at x 300, the origin moves 240 to the right.
     */
    private PointF getFinalOriginPoint(PointF tapPoint) {
        PointF _origin;
        PointF _finalOrigin;

        _origin = Helper.getOriginPoint(mBoardView.getCurrentMatrix());

        _finalOrigin = new PointF(_origin.x + ((mScreenDimension.x / 2) - tapPoint.x), _origin.y + ((mScreenDimension.y / 2) - tapPoint.y));

        return _finalOrigin;
    }

    /**
     * Both callbacks run on the thread executing run: onStartScaling before any change, and
     * onEndScaling after the loop with the matrix's scale and origin and the cancel state.
     */
    public interface OnGigapixelScalingListener {
        public void onStartScaling();

        public void onEndScaling(final float finalScale, final PointF originPoint, final boolean cancel);
    }

}
