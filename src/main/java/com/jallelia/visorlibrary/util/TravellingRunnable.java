/*
 * Animates the gigapixel board to a target scale and origin, reporting start, each frame and end
 * to an optional listener. The target is either given directly or derived from a Hotspot.
 * getScaleFinal fits and clamps the scale, one of two getFinalOriginPoint variants aligns the
 * hotspot inside the board, and correctFinalPoint keeps the picture covering the board.
 * makeTravelling then interpolates origin and scale together in doTraslateAnimation, overwriting
 * the board's current matrix each frame. setCancel from another thread, or an interrupt, stops it
 * early.
 */
package com.jallelia.visorlibrary.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.animation.Interpolator;

import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;
import com.jallelia.visorlibrary.interfaces.ITravelling;
import com.jallelia.visorlibrary.util.constants.Enumerations;

public class TravellingRunnable implements Runnable {

    private Hotspot hotspot;
    private ITravelling mTravellingListener;
    private IGigapixelBoard mBoardView;
    private Enumerations.TravellingHorizontalAlign mHorizontalAlign;
    private Enumerations.TravellingVerticalAlign mVerticalAlign;
    /**
     * Volatile so setCancel from another thread reaches the animation loop; it is also reported to
     * onEndTravelling.
     */
    private volatile boolean cancel = false;
    private Interpolator mInterpolator;
    private float durationMilis;
    /**
     * This field and scaleFinal are the target set by the second constructor; the first leaves
     * them null and zero, and the hotspot supplies the target instead.
     */
    private PointF originFinal;
    private float scaleFinal;


    public TravellingRunnable(IGigapixelBoard boardView, Interpolator interpolator, ITravelling travellingListener, Hotspot hotspot, float durationMilis, Enumerations.TravellingHorizontalAlign horizontalAlign, Enumerations.TravellingVerticalAlign verticalAlign) {
        this.hotspot = hotspot;
        this.durationMilis = durationMilis;
        mBoardView = boardView;
        mInterpolator = interpolator;
        mTravellingListener = travellingListener;
        mHorizontalAlign = horizontalAlign;
        mVerticalAlign = verticalAlign;
    }


    public TravellingRunnable(IGigapixelBoard boardView, Interpolator interpolator, ITravelling travellingListener, PointF originFinal, float scaleFinal, float durationMilis, Enumerations.TravellingHorizontalAlign horizontalAlign, Enumerations.TravellingVerticalAlign verticalAlign) {
        this.durationMilis = durationMilis;
        mBoardView = boardView;
        mInterpolator = interpolator;
        mTravellingListener = travellingListener;
        mHorizontalAlign = horizontalAlign;
        mVerticalAlign = verticalAlign;
        this.originFinal = originFinal;
        this.scaleFinal = scaleFinal;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public void run() {
        try {
            if (mTravellingListener != null) {
                mTravellingListener.onStartTravelling();
            }
            // Without a hotspot the given origin is used without adding the board's on-screen
            // location; the hotspot path adds it because correctFinalPoint returns board-relative
            // coordinates.
            if (this.hotspot == null) {
                makeTravelling(scaleFinal, originFinal, false);
            } else {
                float scaleFinal = getScaleFinal();
                PointF originFinal;
                if (this.hotspot.getWidthFinal() > 0 && this.hotspot.getHeightFinal() > 0) {
                    originFinal = getFinalOriginPoint1(scaleFinal);
                } else {
                    originFinal = getFinalOriginPoint(scaleFinal);
                }
                makeTravelling(scaleFinal, originFinal, true);
            }
        } finally {
            // Cleared in finally, so the moving flag is reset even when no animation ran or a
            // callback threw.
            mBoardView.IsMoving(false);
        }
    }

    /**
     * Computes the total change from the board's current origin and scale to the target, and
     * animates only if some part of it, rounded to three decimals, is non-zero. The end callback
     * reads origin and scale back from the board, so after a cancel it reports where the motion
     * stopped.
     */
    private void makeTravelling(float scaleFinal, PointF originFinal, boolean includeLocation) {
        PointF _origin = mBoardView.getOriginPoint();
        float _currentScale = mBoardView.getScaleFactor();

        int[] _location = new int[2];
        // The array starts as zeros, so without includeLocation the target is not shifted.
        if (includeLocation) {
            mBoardView.getBoardLocationOnScreen(_location);
        }
        float _incX = _location[0] + originFinal.x - _origin.x;
        float _incY = _location[1] + originFinal.y - _origin.y;
        float[] _incTotal = new float[]{_incX, _incY};
        float _incScale = scaleFinal - _currentScale;
        if (Helper.Round(_incX, 3) != 0
                || Helper.Round(_incY, 3) != 0
                || Helper.Round(_incScale, 3) != 0) {
            mBoardView.IsMoving(true);
            doTraslateAnimation(_incTotal, _incScale, _currentScale, _origin);
        }
        _origin = mBoardView.getOriginPoint();
        _currentScale = mBoardView.getScaleFactor();

        if (mTravellingListener != null) {
            mTravellingListener.onEndTravelling(_currentScale, _origin, cancel);
        }
    }

    /**
     * When the hotspot has a final box, the scale is the smaller of the width and height ratios so
     * the whole box fits. For example, a final 400x300 over an original 100x50 gives min(4, 6) =
     * 4. Without one, the hotspot fills the board's width on a portrait board and its height
     * otherwise. The result is clamped by correctFinalScale.
     */
    private float getScaleFinal() {
        float scaleFinal;
        if (this.hotspot.getWidthFinal() > 0 && this.hotspot.getHeightFinal() > 0) {
            float scaleX = this.hotspot.getWidthFinal() / this.hotspot.getWidth0();
            float scaleY = this.hotspot.getHeightFinal() / this.hotspot.getHeight0();
            scaleFinal = scaleX <= scaleY ? scaleX : scaleY;
        } else {
            if(mBoardView.getWidth() < mBoardView.getHeight()) {
                scaleFinal = mBoardView.getWidth() / this.hotspot.getWidth0();
            }else{
                scaleFinal = mBoardView.getHeight() / this.hotspot.getHeight0();
            }
        }
        return correctFinalScale(scaleFinal);

    }

    /**
     * Returns an absolute scale. On each axis the allowed picture size runs from the larger of
     * picture and board up to the larger of that and maxScale times the picture. The scale is
     * replaced by the smaller of the two limit ratios only when both axes are above, or both
     * below, their limits; a request out of range on one axis alone is kept. Example: picture
     * 1000x500, board 800x600, request 0.5 gives 500x250, both too small, ratios 1 and 1.2, so the
     * result is 1.
     */
    public float correctFinalScale(float scaleFinal) {

        float _widthFinal = scaleFinal * mBoardView.getWidthPicture();
        float _heightFinal = scaleFinal * mBoardView.getHeightPicture();

        float _minWidth = Math.max(mBoardView.getWidthPicture(), mBoardView.getWidth());
        float _minHeight = Math.max(mBoardView.getHeightPicture(), mBoardView.getHeight());
        float _maxWidth = Math.max(_minWidth, mBoardView.getMaxScale() * mBoardView.getWidthPicture());
        float _maxHeight = Math.max(_minHeight, mBoardView.getMaxScale() * mBoardView.getHeightPicture());

        float _scaleOK;
        if ((_widthFinal > _maxWidth) && (_heightFinal > _maxHeight)) {
            float _xScale = _maxWidth / mBoardView.getWidthPicture();
            float _yScale = _maxHeight / mBoardView.getHeightPicture();
            float _scale = _xScale <= _yScale ? _xScale : _yScale;
            _scaleOK = _scale;
        } else if ((_widthFinal < _minWidth) && (_heightFinal < _minHeight)) {
            //Estamos pidiendo un valor por debajo del limite, asi que nos fijamos cual es el escalado para el menor valor
            float _xScale = _minWidth / mBoardView.getWidthPicture();
            float _yScale = _minHeight / mBoardView.getHeightPicture();
            _scaleOK = _xScale <= _yScale ? _xScale : _yScale;
        } else {
            _scaleOK = scaleFinal;
        }

        return _scaleOK;
    }

    /**
     * The start point negates the hotspot's original position times the scale, which puts its
     * top-left corner at the board's top-left. The alignment switches then add part of the space
     * the scaled hotspot leaves free. Example: board 800 wide, hotspot 100 wide at scale 4: CENTER
     * adds (800 - 400) / 2 = 200.
     */
    private PointF getFinalOriginPoint1(float scaleFinal) {

        PointF _retPoint = new PointF(-this.hotspot.getOrigin0X() * scaleFinal, -this.hotspot.getOrigin0Y() * scaleFinal);

        switch (mHorizontalAlign) {
            case LEFT: //Propiedad por defecto
                break;
            case CENTER:
                _retPoint.x += (mBoardView.getWidth() - (this.hotspot.getWidth0() * scaleFinal)) / 2;
                break;
            case RIGHT:
                _retPoint.x += mBoardView.getWidth() - (this.hotspot.getWidth0() * scaleFinal);
                break;
            default:
                break;
        }

        switch (mVerticalAlign) {
            case TOP: //Propiedad por defecto
                break;
            case CENTER:
                _retPoint.y += (mBoardView.getHeight() - (this.hotspot.getHeight0() * scaleFinal)) / 2;
                break;
            case BOTTOM:
                _retPoint.y += mBoardView.getHeight() - (this.hotspot.getHeight0() * scaleFinal);
                break;
            default:
                break;
        }

        return correctFinalPoint(_retPoint, scaleFinal);
    }

    /**
     * Works like getFinalOriginPoint1, except that horizontal alignment applies only on a
     * landscape board and vertical alignment only on a portrait one. In those cases getScaleFinal
     * makes the hotspot fill the other axis, so free space exists only along the aligned axis. On
     * a square board neither alignment applies.
     */
    private PointF getFinalOriginPoint(float scaleFinal) {
        PointF _retPoint = new PointF(-this.hotspot.getOrigin0X() * scaleFinal, -this.hotspot.getOrigin0Y() * scaleFinal);
        switch (mHorizontalAlign) {
            case LEFT: //Propiedad por defecto
                break;
            case CENTER:
                if(mBoardView.getWidth() > mBoardView.getHeight()) {
                    _retPoint.x += (mBoardView.getWidth() - (this.hotspot.getWidth0() * scaleFinal)) / 2;
                }
                break;
            case RIGHT:
                if(mBoardView.getWidth() > mBoardView.getHeight()) {
                    _retPoint.x += (mBoardView.getWidth() - (this.hotspot.getWidth0() * scaleFinal));
                }
                break;
            default:
                break;
        }

        switch (mVerticalAlign) {
            case TOP: //Propiedad por defecto
                break;
            case CENTER:
                if(mBoardView.getWidth() < mBoardView.getHeight()) {
                    _retPoint.y += (mBoardView.getHeight() - (this.hotspot.getHeight0() * scaleFinal)) / 2;
                }
                break;
            case BOTTOM:
                if(mBoardView.getWidth() < mBoardView.getHeight()) {
                    _retPoint.y += (mBoardView.getHeight() - (this.hotspot.getHeight0() * scaleFinal));
                }
                break;
            default:
                break;
        }


        return correctFinalPoint(_retPoint, scaleFinal);
    }

    /**
     * Each frame builds a new matrix from absolute values: it translates to the interpolated
     * origin, then scales about that same point. The picture's corner therefore stays on that
     * origin, and the matrix holds only scale and translation. Origin and scale share one
     * interpolated fraction, so both arrive together at fraction 1.
     */
    private void doTraslateAnimation(float[] incTraslate, float incScale, float currentScale, PointF currentOrigin) {
        long _startEventTime = System.currentTimeMillis();
        boolean _canRun = true;

        while (_canRun && !cancel && !Thread.currentThread().isInterrupted()) {
            Log.d("TEST", String.valueOf(cancel));
            Matrix _matrix = new Matrix();
            // Clamped at 1 so the loop ends on an exact final frame, unless cancel or an interrupt
            // stops it first.
            float _percentElapsed = (System.currentTimeMillis() - _startEventTime) / (durationMilis);
            if (_percentElapsed > 1) {
                _percentElapsed = 1;
                _canRun = false;
            }
            float _percentValue = (mInterpolator.getInterpolation(_percentElapsed));
            float scaleBucle = currentScale + (incScale * _percentValue);
            PointF _pointToTraslate = new PointF(currentOrigin.x + incTraslate[0] * _percentValue, currentOrigin.y + incTraslate[1] * _percentValue);
            _matrix.postTranslate(_pointToTraslate.x, _pointToTraslate.y);
            _matrix.postScale(scaleBucle, scaleBucle, _pointToTraslate.x, _pointToTraslate.y);

            mBoardView.getCurrentMatrix().set(_matrix);
            if (mTravellingListener != null) {
                mTravellingListener.onFrameTravelling(scaleBucle, _pointToTraslate);
            }

            if (_percentElapsed < 1) {
                try {
                    Thread.sleep(5);
                    Thread.yield();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that sleep cleared, so the loop condition sees
                    // it and stops.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }


    /**
     * Takes and mutates a board-relative origin: it adds the board location to work in screen
     * coordinates and subtracts it again before returning. The picture size includes the custom
     * right and bottom padding. On each axis, a picture larger than the board is moved so no gap
     * shows at either edge, and a smaller one is centred. Example: board at x 0, width 800,
     * picture 1200 wide at origin -600: its right edge at 600 falls short of 800, so x becomes
     * -400.
     */
    private PointF correctFinalPoint(PointF _finalOriginPoint, float _finalScaleFactor) {
        int[] _location = new int[2];
        mBoardView.getBoardLocationOnScreen(_location);

        float _widthImage = mBoardView.getWidthPicture() * _finalScaleFactor + mBoardView.getCustomPaddingRight();
        float _heightImage = mBoardView.getHeightPicture() * _finalScaleFactor + mBoardView.getCustomPaddingBottom();

        _finalOriginPoint.set(_finalOriginPoint.x + _location[0], _finalOriginPoint.y + _location[1]);

        //Caso en que la imagen es mayor que la vista donde se muestra
        //La idea es que la caja exterior se mantenga en el area visible y si esta por detras de la zona de visibilidad que se desplace hasta encajar
        if (_widthImage > mBoardView.getWidth()) {
            if (_finalOriginPoint.x + _widthImage < _location[0] + mBoardView.getWidth()) {
                _finalOriginPoint.x = _location[0] + mBoardView.getWidth() - _widthImage;
            }
            // Cannot apply after the previous fix: a picture wider than the board that left a
            // right-hand gap now starts left of the board.
            if (_finalOriginPoint.x > _location[0]) {
                _finalOriginPoint.x = _location[0];
            }
        } else {
            _finalOriginPoint.x = _location[0] + (mBoardView.getWidth() - _widthImage) / 2;
        }
        if (_heightImage > mBoardView.getHeight()) {
            if (_finalOriginPoint.y + _heightImage < _location[1] + mBoardView.getHeight()) {
                _finalOriginPoint.y = _location[1] + mBoardView.getHeight() - _heightImage;
            }
            if (_finalOriginPoint.y > _location[1]) {
                _finalOriginPoint.y = _location[1];
            }
        } else {
            _finalOriginPoint.y = _location[1] + (mBoardView.getHeight() - _heightImage) / 2;
        }

        _finalOriginPoint.set(_finalOriginPoint.x - _location[0], _finalOriginPoint.y - _location[1]);

        return _finalOriginPoint;
    }
}
