/*
 * Moves a gigapixel board's picture so that it ends up centered when it is smaller than the board,
 * or flush with an edge when it leaves a gap. run computes the x and y shift once from the target
 * scale and origin. It then animates the shift over mDuration milliseconds or applies it at once,
 * writing into the board's current matrix and asking for a redraw. The ICenter listener hears of
 * the start, of each step and, unless the move is cancelled, of the end.
 */
package com.jallelia.visorlibrary.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.jallelia.visorlibrary.interfaces.ICenter;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;

public class CenteringGigapixelRunnable implements Runnable {
    /**
     * Volatile so that a setCancel call from another thread is seen by the running loop.
     */
    private volatile boolean cancel = false;

    public static final float DURATION_ANIMATION = 400.0f;
    // parameters
    private boolean animated = true;
    private final float scale;
    private final PointF origin;
    private final boolean processZoom;
    private final boolean processDrag;
    private IGigapixelBoard mBoardView;
    private final ICenter mCenterListener;
    private Interpolator mInterpolator;
    public final float mDuration;

    /**
     * duration is unboxed into mDuration, so null throws a NullPointerException; scale and origin
     * describe the picture state that getIncsFloats measures.
     */
    public CenteringGigapixelRunnable(final IGigapixelBoard boardView,
                                      final Interpolator interpolator,
                                      final ICenter listener,
                                      final float scale,
                                      final PointF origin,
                                      final boolean processZoom,
                                      final boolean processDrag,
                                      final boolean animated,
                                      final Float duration) {
        this.scale = scale;
        this.origin = origin;
        this.processZoom = processZoom;
        this.processDrag = processDrag;
        this.animated = animated;
        this.mBoardView = boardView;
        this.mCenterListener = listener;
        this.mInterpolator = interpolator;
        this.mDuration = duration;
    }

    public CenteringGigapixelRunnable(final IGigapixelBoard boardView,
                                      final Interpolator interpolator,
                                      final ICenter listener,
                                      final float scale,
                                      final PointF origin,
                                      final boolean processZoom,
                                      final boolean processDrag,
                                      final Float duration) {
        this(boardView, interpolator, listener, scale, origin, processZoom, processDrag, true, duration);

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
                // Reached only when Helper.Round to three places leaves some shift; otherwise
                // nothing moves and only the start and end callbacks fire.
                mBoardView.IsMoving(true);

                if (animated) {
                    doTraslateAnimation(_inc);
                } else {
                    mBoardView.getCurrentMatrix().postTranslate(_inc[0], _inc[1]);
                    //refrescamos
                    if (mCenterListener != null)
                        mCenterListener.onCentering(Helper.getScaleFactor(mBoardView.getCurrentMatrix())
                                , Helper.getOriginPoint(mBoardView.getCurrentMatrix()));
                    mBoardView.needPostInvalidate();

                }
            }
            // A cancelled run skips onEndCentering; the listener receives the constructor's scale,
            // origin and flags, not values read from the moved matrix.
            if (!cancel) {
                //llamamos al listeners
                if (mCenterListener != null)
                    mCenterListener.onEndCentering(scale, origin, processZoom, processDrag);
            }


        } finally {
            // Runs even if a callback throws, so the moving flag is cleared.
            mBoardView.IsMoving(false);
        }

    }

    private void doTraslateAnimation(float[] _inc) {
        final long _startEventTime = System.currentTimeMillis();
        float _percentElapsed;
        float _percentValue;
        boolean _canRun = true;
        // Each frame starts from this copy of the starting matrix and adds a fraction of the whole
        // shift, so steps don't add up and the last frame lands exactly on the target.
        Matrix _matrixTmp = new Matrix(mBoardView.getCurrentMatrix());
        final Matrix _matrix = new Matrix();

        while (_canRun && !cancel) {
            _matrix.set(_matrixTmp);

            //calculamos porcentaje del tiempo transcurrido
            _percentElapsed = (System.currentTimeMillis() - _startEventTime) / mDuration;
            if (_percentElapsed > 1f) {
                _percentElapsed = 1f;
                _canRun = false;
            }
            _percentValue = mInterpolator.getInterpolation(_percentElapsed);

            //aplicamos traslacion
            _matrix.postTranslate(_inc[0] * _percentValue, _inc[1] * _percentValue);
            mBoardView.getCurrentMatrix().set(_matrix);
            //refrescamos
            mBoardView.needPostInvalidate();

            //publicamos progreso
            if (mCenterListener != null)
                mCenterListener.onCentering(Helper.getScaleFactor(mBoardView.getCurrentMatrix()), Helper.getOriginPoint(mBoardView.getCurrentMatrix()));

            // Sleeps about 5 ms between frames, so the running thread is blocked for roughly the
            // duration; an interrupt only cuts one pause short.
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
     * Y example with the board at screen y 0 and 1000 px high: a 400 px picture at scale 2 is 800,
     * which fits, so from origin.y 50 it gets 0-50+100 = 50. At a scaled height of 1600, origin.y
     * 20 gets -20; from -700 the bottom is at 900, giving 1000+700-1600 = 100; from -300 it covers
     * both edges and gets 0.
     */
    public float[] getIncsFloats() {
        int[] _location = new int[2];
        mBoardView.getBoardLocationOnScreen(_location);
        final float _width = scale * mBoardView.getWidthPicture();
        final float _height = scale * mBoardView.getHeightPicture();
        float[] _inc = new float[2];

        //CALCULAMOS INCREMENTO Y
        if (_height <= mBoardView.getHeight()) {
            _inc[1] = _location[1] - origin.y + ((mBoardView.getHeight() - _height) / 2);
        } else if (origin.y > _location[1]) { //hay espacio arriba
            _inc[1] = _location[1] - origin.y;
        } else if (_location[1] + mBoardView.getHeight() > origin.y + _height) {//hay espacio abajo
            _inc[1] = _location[1] + mBoardView.getHeight() - origin.y - _height;
        } else _inc[1] = 0;

        //CALCULAMOS INCREMENTO X
        if (_width <= mBoardView.getWidth()) {
            _inc[0] = _location[0] - origin.x + ((mBoardView.getWidth() - _width) / 2);
        } else if (origin.x > _location[0]) { //hay espacio izquierda
            _inc[0] = _location[0] - origin.x;
        } else if (_location[0] + mBoardView.getWidth() > origin.x + _width) {//hay espacio derecha
            _inc[0] = _location[0] + mBoardView.getWidth() - origin.x - _width;

        } else _inc[0] = 0;


        return _inc;
    }


}
