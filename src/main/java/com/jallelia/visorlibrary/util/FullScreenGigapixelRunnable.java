/*
 * Animates the gigapixel board's matrix from its current scale to one that makes the picture cover
 * the board, then reports the final scale and origin. run computes the target with getScaleFinal
 * and skips the animation when the target rounds to 0 at three decimals. The board is marked as
 * moving while the work runs, and the finally block clears that mark even if a step throws.
 * doAnimation blocks the calling thread for about duration milliseconds, sleeping between frames.
 * setCancel(true) stops the loop at the next frame, leaving the matrix at its last step, and the
 * flag is passed to onEndFullScreen.
 */
package com.jallelia.visorlibrary.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;
import com.jallelia.visorlibrary.interfaces.IGigapixelFullScreen;

public class FullScreenGigapixelRunnable implements Runnable {

    private IGigapixelBoard mBoardView;
    private Interpolator mInterpolator;
    private final IGigapixelFullScreen mFullScreenListener;
    /**
     * Animation length in milliseconds, compared against differences of System.currentTimeMillis.
     */
    private final float duration;
    private volatile boolean cancel = false;

    public FullScreenGigapixelRunnable(IGigapixelBoard boardView, Interpolator interpolator, IGigapixelFullScreen fullScreenListener, float duration) {
        this.duration = duration;
        mInterpolator = interpolator;
        mBoardView = boardView;
        mFullScreenListener = fullScreenListener;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public void run() {
        try {
            if (mFullScreenListener != null) {
                mFullScreenListener.onStartFullScreen();
            }

            float _scaleFinal = getScaleFinal();
            if (Helper.Round(_scaleFinal, 3) != 0) {
                mBoardView.IsMoving(true);
                doAnimation(_scaleFinal);
            }

            if (mFullScreenListener != null) {
                PointF _origin = Helper.getOriginPoint(mBoardView.getCurrentMatrix());
                mFullScreenListener.onEndFullScreen(_scaleFinal, _origin, cancel);
            }
        }finally {
            mBoardView.IsMoving(false);
        }
    }

    /**
     * Each frame rescales a copy of the starting matrix rather than the previous frame, so the
     * steps do not compound. The scale moves from 1 to the target through the interpolator,
     * pivoting on the board's centre in screen coordinates. With a target of 2.0, a duration of
     * 500 and a linear interpolator, the scale at 250 ms is 1.5.
     */
    private void doAnimation(final float _finalScaleInc) {
        int[] _location = new int[2];
        mBoardView.getBoardLocationOnScreen(_location);
        long _startEventTime = System.currentTimeMillis();
        boolean _canRun = true;
        Matrix _matrixTmp = new Matrix(mBoardView.getCurrentMatrix());
        Matrix _matrix = new Matrix();
        while (_canRun && !cancel) {
            _matrix.set(_matrixTmp);
            float _percentElapsed = (float) (System.currentTimeMillis() - _startEventTime) / duration;
            // Clamping to 1 makes the last frame land exactly on the target and ends the loop.
            if (_percentElapsed > 1.0f) {
                _percentElapsed = 1.0f;
                _canRun = false;
            }
            float _percentValue = mInterpolator.getInterpolation(_percentElapsed);
            float _escala = 1.0f + (_finalScaleInc - 1.0f) * _percentValue;
            _matrix.postScale(_escala, _escala, (_location[0] + (mBoardView.getWidth() / 2)), (_location[1] + (mBoardView.getHeight() / 2)));
            mBoardView.getCurrentMatrix().set(_matrix);
            mBoardView.needPostInvalidate();
            if (_percentElapsed < 1.0f) {
                try {
                    // About 5 ms between frames; an interrupt just moves on to the next frame.
                    Thread.sleep(5);
                    Thread.yield();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Returns the extra factor to apply on top of the current scale, since the picture size is
     * first multiplied by the current matrix's scale.
     */
    private float getScaleFinal() {
        float _currentScale = Helper.getScaleFactor(mBoardView.getCurrentMatrix());
        float _widthPicture = _currentScale * mBoardView.getWidthPicture();
        float _heightPicture = _currentScale * mBoardView.getHeightPicture();
        // Fits the width first. If the height after that fit is below the board height, it fits the
        // height instead. For example, a 1000x800 board with a 500x300 picture gives 800/300 ≈
        // 2.67.
        float _finalScale = mBoardView.getWidth() / _widthPicture;
        if (_heightPicture * _finalScale < mBoardView.getHeight()) {
            _finalScale = mBoardView.getHeight() / _heightPicture;
        }
        return _finalScale;
    }
}
