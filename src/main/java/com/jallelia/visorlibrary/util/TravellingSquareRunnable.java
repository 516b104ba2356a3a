/*
 * Animates a board view from its current scale and origin to a target that frames a hotspot, on
 * whatever thread runs it. run computes a target scale, clamps it with correctFinalScale, picks a
 * target origin through one of two alignment methods (both clamped by correctFinalPoint), and
 * makeTravelling then interpolates the board's current matrix over durationMilis. The listener
 * gets start, per-frame and end callbacks. setCancel, called from another thread, ends the frame
 * loop early, and run clears the board's moving flag in its finally block.
 */
package com.jallelia.visorlibrary.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;
import com.jallelia.visorlibrary.interfaces.ITravelling;
import com.jallelia.visorlibrary.util.constants.Enumerations;

public class TravellingSquareRunnable implements Runnable {
	private IGigapixelBoard mBoardView;
	private Hotspot hotspot;
	private ITravelling mTravellingListener;

	private float durationMilis = 0;
	private Interpolator mInterpolator = null;
	private Enumerations.TravellingHorizontalAlign mHorizontalAlign;
	private Enumerations.TravellingVerticalAlign mVerticalAlign;

	/**
	 * Volatile so that a cancel set from another thread is seen by the frame loop on its next
	 * check. The loop then stops without snapping to the target, and onEndTravelling receives
	 * true.
	 */
	private volatile boolean cancel = false;
    /**
     * Added to the bottom bound in correctFinalPoint only when the board has a custom bottom
     * padding.
     */
    private int mSoftButtonsBarHeight = 0;
	
	public TravellingSquareRunnable(IGigapixelBoard boardView, Interpolator interpolator, ITravelling travellingListener
            ,Hotspot hotspot, float durationMilis, Enumerations.TravellingHorizontalAlign horizontalAlign
            , Enumerations.TravellingVerticalAlign verticalAlign, int softButtonsBarHeight) {
		this.hotspot = hotspot;
		this.durationMilis = durationMilis;
		this.mBoardView = boardView;
		this.mInterpolator = interpolator;
		this.mTravellingListener = travellingListener;
		this.mHorizontalAlign = horizontalAlign;
		this.mVerticalAlign = verticalAlign;
        this.mSoftButtonsBarHeight = softButtonsBarHeight;
	}
	
	public void setCancel(boolean cancel){
		this.cancel = cancel;
	}

	@Override
	public void run() {
		try {
			if (mTravellingListener != null) {
				mTravellingListener.onStartTravelling();
			}
			float _scaleFinal = getScaleFinal();
			PointF _originFinal;
			// Uses the same test as getScaleFinal, so a hotspot with a final size uses
			// unconditional alignment, and any other hotspot gets alignment only along the roomier
			// axis.
			if(hotspot.getWidthFinal() > 0 && hotspot.getHeightFinal() > 0){
				_originFinal = this.getFinalOriginPoint1(_scaleFinal);
			} else {
				_originFinal = this.getFinalOriginPoint(_scaleFinal);
			}
			
			this.makeTravelling(_scaleFinal, _originFinal, true);
		} finally {
			// Runs even if a listener callback or the animation throws, so the moving flag is
			// never left set.
			mBoardView.IsMoving(false);
		}
	}
	
	private void makeTravelling(float scaleFinal, PointF originFinal, boolean includeLocation){
		PointF _origin = this.mBoardView.getOriginPoint();
		float _currentScale = this.mBoardView.getScaleFactor();

		int[] _location = new int[2];
		if(includeLocation){
			this.mBoardView.getBoardLocationOnScreen(_location);
		}
		
		// Origins from correctFinalPoint are board-relative, so the screen location is added back.
		// For example, with location (0, 50), current origin (0, 0) and final (-100, -20), the
		// deltas are -100 and 30.
		float _incX = _location[0] + originFinal.x - _origin.x; 
		
		float _incY = _location[1] + originFinal.y - _origin.y;

		float[] _incTotal = new float[2];
		_incTotal[0] = _incX;
		_incTotal[1] = _incY;
		
		float _incScale = scaleFinal - _currentScale;

		// Rounding to three decimals skips the animation on float residue. With no change, no
		// frame is drawn, but onEndTravelling still fires.
		if(Helper.Round(_incX, 3) != 0 || Helper.Round(_incY, 3) != 0 || Helper.Round(_incScale, 3) != 0){
			mBoardView.IsMoving(true);
			this.doTraslateAnimation(_incTotal, _incScale, _currentScale, _origin);
		}
		
		// Re-read because a cancelled loop stops short of the target; the listener gets the values
		// the board actually holds.
		_origin = this.mBoardView.getOriginPoint();
		_currentScale =  mBoardView.getScaleFactor();
		
		if(mTravellingListener != null){
			this.mTravellingListener.onEndTravelling(_currentScale, _origin, this.cancel);
		}
	}
	
	private float getScaleFinal() {
		float _scaleFinal;
		if(hotspot.getWidthFinal() > 0 && hotspot.getHeightFinal() > 0){
			// The smaller ratio keeps both final dimensions in bounds. For example, 200x100
			// growing to 400x150 gives 2 and 1.5, and 1.5 is chosen.
			float _scaleX = hotspot.getWidthFinal() / hotspot.getWidth0();
			float _scaleY = hotspot.getHeightFinal() / hotspot.getHeight0();

			if (_scaleX <= _scaleY) {
				_scaleFinal = _scaleX;
			} else {
				_scaleFinal = _scaleY;
			}
		}else{
			// Without a final size, the hotspot's initial size is fitted along the board's smaller
			// padded side. For example, an unpadded 1080x1920 board gives 1080 / width0.
			if (mBoardView.getWidth() - mBoardView.getCustomPaddingRight() < mBoardView
					.getHeight()
					- mBoardView.getCustomPaddingBottom()) {
				_scaleFinal = (mBoardView.getWidth() - mBoardView.getCustomPaddingRight())
						/ hotspot.getWidth0();
			} else {
				_scaleFinal = (mBoardView.getHeight() - mBoardView.getCustomPaddingBottom())
						/ hotspot.getHeight0();
			}
		}
		
		return correctFinalScale(_scaleFinal);
	}

	/**
	 * Keeps the final scale between the minimum and the maximum allowed picture sizes
	 */
	public float correctFinalScale(float scaleFinal){
		// The scale changes only when both dimensions overflow the maximum or both fall below the
		// minimum. For example, with a 1000x500 picture, a 1080x1920 board and maxScale 4, the
		// minimum is 1080x1920 and the maximum is 4000x2000. Scale 0.5 gives 500x250, both below,
		// so the ratios are 1.08 and 3.84, and 1.08 is chosen.
		float _scaleOK;
		float _widthFinal = scaleFinal * this.mBoardView.getWidthPicture();
		float _heightFinal = scaleFinal * this.mBoardView.getHeightPicture();
		
		float _minWidth = Math.max(this.mBoardView.getWidthPicture(), this.mBoardView.getWidth());
		float _minHeight = Math.max(this.mBoardView.getHeightPicture(), this.mBoardView.getHeight());
		
		float _maxWidth = Math.max(_minWidth, this.mBoardView.getMaxScale() * this.mBoardView.getWidthPicture());
		float _maxHeight = Math.max(_minHeight, this.mBoardView.getMaxScale() * this.mBoardView.getHeightPicture());
		
		// Taking the smaller ratio keeps both dimensions within the maximum.
		if(_widthFinal > _maxWidth && _heightFinal > _maxHeight){
			float _xScale = _maxWidth / this.mBoardView.getWidthPicture();
			float _yScale = _maxHeight / this.mBoardView.getHeightPicture();
			
			float _scale;
			if(_xScale <= _yScale){
				_scale = _xScale;
			} else {
				_scale = _yScale;
			}
			_scaleOK = _scale;
		} else if(_widthFinal < _minWidth && _heightFinal < _minHeight){
			float _xScale = _minWidth / this.mBoardView.getWidthPicture();
			float _yScale = _minHeight / this.mBoardView.getHeightPicture();

			if(_xScale <= _yScale){
				_scaleOK = _xScale;
			} else {
				_scaleOK = _yScale;
			}
			
		} else {
			_scaleOK = scaleFinal;
		}
		
		
		return _scaleOK;
	}

	private PointF getFinalOriginPoint1(float scaleFinal) {
		// Puts the hotspot's top-left corner at the board's top-left at the target scale. LEFT and
		// TOP fall to the default branches and keep it there.
		PointF _retPoint = new PointF(-hotspot.getOrigin0X() * scaleFinal,
				-hotspot.getOrigin0Y() * scaleFinal);

		switch (mHorizontalAlign) {
		case CENTER:
			// Centres the scaled hotspot width in the board width minus the right padding.
			_retPoint.x += (
							mBoardView.getWidth()
							- mBoardView.getCustomPaddingRight()
							- hotspot.getWidth0()
							* scaleFinal) / 2;
			break;
		case RIGHT:
			_retPoint.x += mBoardView.getWidth()
										- mBoardView.getCustomPaddingRight()
										- hotspot.getWidth0() * scaleFinal;
			break;
		default:
			break;
		}

		switch (mVerticalAlign) {
		case CENTER:
			_retPoint.y += (
									mBoardView
											.getHeight()
									- mBoardView.getCustomPaddingBottom()
									- hotspot
											.getHeight0()
									* scaleFinal) / 2;
			break;
		case BOTTOM:
			_retPoint.y += 
									mBoardView
											.getHeight()
									- mBoardView.getCustomPaddingBottom()
									- hotspot
											.getHeight0()
									* scaleFinal;
			break;
		default:
			break;
		}

		return correctFinalPoint(_retPoint, scaleFinal);
	}

	
	private PointF getFinalOriginPoint(float scaleFinal) {
		// Alignment applies horizontally only when the padded width exceeds the padded height, and
		// vertically only in the reverse case. That axis is the one getScaleFinal did not fit to,
		// so it has spare room; equal sides get neither.
		PointF _retPoint = new PointF(-hotspot.getOrigin0X() * scaleFinal,
				-hotspot.getOrigin0Y() * scaleFinal);

		switch (mHorizontalAlign) {
		case CENTER:
			if (mBoardView.getWidth() - mBoardView.getCustomPaddingRight() > mBoardView
					.getHeight()
					- mBoardView.getCustomPaddingBottom()) {
				_retPoint.x += (mBoardView.getWidth()
										- mBoardView.getCustomPaddingRight()
										- hotspot.getWidth0() * scaleFinal) / 2;
			}
			break;
		case RIGHT:
			if (mBoardView.getWidth() - mBoardView.getCustomPaddingRight() > mBoardView
					.getHeight() - mBoardView.getCustomPaddingBottom()) {
				_retPoint.x += mBoardView.getWidth()
						- mBoardView.getCustomPaddingRight()
						- hotspot.getWidth0() * scaleFinal;
			}
			break;
		default:
			break;
		}

		switch (mVerticalAlign) {
		case CENTER:
			if (mBoardView.getWidth() - mBoardView.getCustomPaddingRight() < mBoardView
					.getHeight() - mBoardView.getCustomPaddingBottom()) {
				_retPoint.y += (mBoardView
										.getHeight()
										- mBoardView.getCustomPaddingBottom()
										- hotspot.getHeight0() * scaleFinal) / 2;
			}
			break;
		case BOTTOM:
			if (mBoardView.getWidth() - mBoardView.getCustomPaddingRight() < mBoardView.getHeight()
					- mBoardView.getCustomPaddingBottom()) {
				_retPoint.y += mBoardView.getHeight()
						- mBoardView.getCustomPaddingBottom()
						- hotspot.getHeight0() * scaleFinal;
			}
			break;
		default:
			break;
		}

		return correctFinalPoint(_retPoint, scaleFinal);
	}

	/**
	 * Interpolation with current Matrix and final result Matrix
	 */
	private void doTraslateAnimation(float[] _incTraslate, float _incScale,
                                     float _currentScale, PointF _currentOrigin) {
		// Progress comes from wall-clock time, so frame timing does not change the duration. With
		// durationMilis 300, after 150 ms the raw progress is 0.5 before interpolation.
		long _startEventTime = System.currentTimeMillis();

		boolean _canRun = true;
		while (_canRun && !cancel) {
			Matrix _matrix = new Matrix();

			float _percentElapsed = (System.currentTimeMillis() - _startEventTime)
					/ this.durationMilis;

			// Clamping lands the last frame exactly on the target, and clearing _canRun makes that
			// frame the final one.
			if (_percentElapsed > 1f) {
				_percentElapsed = 1f;
				_canRun = false;
			}

			float _percentValue = mInterpolator.getInterpolation(_percentElapsed);

			float scaleBucle = _currentScale + _incScale * _percentValue;

			PointF _pointToTraslate = new PointF(
					_currentOrigin.x + _incTraslate[0] * _percentValue,
					_currentOrigin.y + _incTraslate[1] * _percentValue);

			_matrix.postTranslate(_pointToTraslate.x, _pointToTraslate.y);
			// Pivoting on the translated point keeps it fixed, so the matrix maps the picture's
			// (0,0) to that point, scaled by scaleBucle.
			_matrix.postScale(scaleBucle, scaleBucle,
					_pointToTraslate.x, _pointToTraslate.y);

			// The board's matrix is overwritten in place each frame, not replaced.
			mBoardView.getCurrentMatrix().set(_matrix);
			if(mTravellingListener != null){
				this.mTravellingListener.onFrameTravelling(scaleBucle, _pointToTraslate);
			}

			// The sleep is skipped after the last frame so the loop exits at once.
			if (_percentElapsed < 1f)
				try {
					Thread.sleep(5);
					Thread.yield();
				} catch (InterruptedException ex) {
				}
		}
	}

	/**
	 * Limit user final point out of max or min scale. The final point must
	 * always limit borders of the screen
	 */
	private PointF correctFinalPoint(PointF _finalOriginPoint, float _finalScaleFactor) {
		// Clamping works in screen coordinates: the board location is added here and subtracted
		// again before returning. Image size includes the custom padding.
		int[] _location = new int[2];
		this.mBoardView.getBoardLocationOnScreen(_location);
		
		float _widthImage = this.mBoardView.getWidthPicture() * _finalScaleFactor + this.mBoardView.getCustomPaddingRight();
		float _heightImage = this.mBoardView.getHeightPicture() * _finalScaleFactor + this.mBoardView.getCustomPaddingBottom();
		
		_finalOriginPoint.set(_finalOriginPoint.x + _location[0], _finalOriginPoint.y + _location[1]);
		
		// A wider image keeps its left edge at or left of the board's left and its right edge at
		// or past the board's right. For example, with width 1080 and image 2000, x = -1500 leaves
		// 500 < 1080, so x becomes -920.
		if(_widthImage > this.mBoardView.getWidth()){
			// With right padding, the left clamp applies only when the image minus padding fits
			// and Helper reports it is not horizontally centred.
			if(this.mBoardView.getCustomPaddingRight() > 0){
				if(_widthImage - this.mBoardView.getCustomPaddingRight() <= this.mBoardView.getWidth()){
					if(!Helper.isHorizontalCentered(this.mBoardView, _finalOriginPoint, _location)){
						if(_finalOriginPoint.x > _location[0]) {
							_finalOriginPoint.x = _location[0];
						}
					}	
				}
			} else {
				if(_finalOriginPoint.x > _location[0]) {
					_finalOriginPoint.x = _location[0];
				}
			}
			if(_finalOriginPoint.x + _widthImage < _location[0] + this.mBoardView.getWidth()) {
				_finalOriginPoint.x = _location[0] + this.mBoardView.getWidth() - _widthImage;
			}
		} else {
			// A narrower image is centred. For example, width 1080 and image 880 give x = location
			// + 100.
			_finalOriginPoint.x = _location[0] + (this.mBoardView.getWidth() - _widthImage) / 2;
		}

		if(_heightImage > this.mBoardView.getHeight()){
			if(this.mBoardView.getCustomPaddingBottom() > 0){
				if(_heightImage - this.mBoardView.getCustomPaddingBottom() <= this.mBoardView.getHeight()){
					if(!Helper.isVerticalCentered(this.mBoardView, _finalOriginPoint, _location)) {
						if(_finalOriginPoint.y > _location[1]) {
							_finalOriginPoint.y = _location[1];
						}
					}	
				}
			} else {
				if(_finalOriginPoint.y > _location[1]) {
					_finalOriginPoint.y = _location[1];
				}
			}
			if( this.mBoardView.getCustomPaddingBottom() > 0){
				// With bottom padding, the bottom bound is extended by the soft buttons bar
				// height.
				if(_finalOriginPoint.y + _heightImage < _location[1] + this.mBoardView.getHeight() + mSoftButtonsBarHeight) {
					_finalOriginPoint.y = _location[1] + this.mBoardView.getHeight() - _heightImage + mSoftButtonsBarHeight;
				}	
			} else {
                if(_finalOriginPoint.y + _heightImage < _location[1] + this.mBoardView.getHeight()) {
                    _finalOriginPoint.y = _location[1] + this.mBoardView.getHeight() - _heightImage;
                }
            }
		} else {
			// The image is centred below the bottom-padding offset. For example, with height 1920,
			// padding 100 and scaled picture 1000, the image is 1100 and y = location + 100 + 360.
			_finalOriginPoint.y = _location[1] + this.mBoardView.getCustomPaddingBottom() + (this.mBoardView.getHeight() - _heightImage - this.mBoardView.getCustomPaddingBottom()) / 2;
		}
		
		
		// Returns board-relative coordinates, which makeTravelling offsets by the location again.
		_finalOriginPoint.set(_finalOriginPoint.x - _location[0], _finalOriginPoint.y - _location[1]);
		
		return _finalOriginPoint;
	}

}
