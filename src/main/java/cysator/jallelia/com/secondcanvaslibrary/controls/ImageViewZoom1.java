/*
 * An ImageView that shows a ring of numbered frame images loaded from disk. The user can pan and
 * pinch-zoom it, or swipe between frames when the whole image fits on screen, and it can animate
 * ("travel") to a chosen frame and zoom region. init starts a HandlerThread worker that fills an
 * LRU cache of reduced frames and a circular doubly linked list of frame names, then posts to the
 * main handler to show the first frame with a fitted, centered matrix. Animations are loops on
 * that worker that mutate a Matrix and post setImageMatrix back to the main handler. mCentering
 * blocks touch input while they run, each AnimationHandler's cancel flag stops them, and a
 * listener receives load, spin, travelling and tap callbacks.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import com.jallelia.visorlibrary.interfaces.IDisposable;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import com.jallelia.visorlibrary.util.UtilOpenGL1;
import com.jallelia.visorlibrary.util.UtilOpenGL2;

public class ImageViewZoom1 extends ImageView implements IDisposable
{
	/**
	 * Gesture states stored in mMode: no gesture, one-finger drag or swipe, and two-finger pinch.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Horizontal distance in view pixels the finger must move past the last switch point before
	 * swipe mode shows the next frame.
	 */
	private static final int MIN_DISTANCE_TO_SWIPE = 5;
	/**
	 * Set on the main thread when loading fails; afterwards touches return false and
	 * makeTravelling does nothing.
	 */
	private boolean mFailed = false;
	/**
	 * Becomes true only after the first frame and its initial matrix are on screen; touches are
	 * ignored until then.
	 */
	private boolean mLoaded = false;
	/**
	 * Shared by all animation loops to turn the elapsed fraction into progress; with factor 1.0
	 * the curve is t squared, so at half the duration the motion is 25% done.
	 */
	final Interpolator mInterpolator = new AccelerateInterpolator(1.0f);
	private AnimationHandler mAnimationHandler=null;
	private final float FRAMES_TRAVELLING = 40.0f;
	/**
	 * Pause in milliseconds before a spin starts, before travelling when no spin is needed, and
	 * between the end of a spin and the travelling zoom.
	 */
	private final int DELAY_MS_BETWEEN_ANIMATION=300;
	/**
	 * Sleep in milliseconds between consecutive frames while spinToMatch walks the ring.
	 */
	private final int DELAY_MS_FRAMES_TRAVELLING=12;
	private final float FRAMES_TRAVELLING2 = 100.0f;
	private final int DELAY_MS_FRAMES_TRAVELLING2=10;
	/**
	 * Largest texture side reported by the GL utility; getBitmap shrinks any frame with a larger
	 * side, and 0 turns that check off.
	 */
	private int mMaxTextureSize;
	/**
	 * Width in pixels of the reduced frames kept in the cache and handed to the listener.
	 */
	private final int WIDTH_IMAGEN_REDUCIDA=480;
	/**
	 * Zoom cap as a multiple of the drawable's intrinsic size in correctZoomImage; showTravelling
	 * also uses it to bound its zoom step.
	 */
	private final int ZOOM_MAX = 4;

	/**
	 * Fit-and-center matrix built at load; mMatrix is seeded from it lazily, and setFullScreen
	 * shifts it together with mMatrix.
	 */
	private Matrix mInitMatrix;
	/**
	 * True while any animation owns the matrix, written from both the worker and main threads,
	 * hence volatile; onTouchEvent returns false while it is set.
	 */
	private volatile boolean mCentering = false;
	private MyWorkerThread mWorkerThread; 
	/**
	 * Time of the last ACTION_DOWN; an ACTION_UP within 200 ms of it counts as a tap.
	 */
	private long mLastDownEventTime=0;
	/**
	 * Frame names in ring order; mNodoActual is the frame currently shown or last swiped to.
	 */
	private ListaGenerica.ListaDoble mListaDoble;
	private ListaGenerica.Nodo mNodoActual=null;
	/**
	 * Screen size filled once in init; every fit, clamp and centering computation reads it.
	 */
	private DisplayMetrics mOutMetrics;
	/**
	 * View-local X where the last frame switch (or the touch) happened; swipe distance is measured
	 * from here.
	 */
	private float x1;
	/**
	 * Bound to the looper of the thread that constructs the view; workers post UI updates and
	 * listener calls through it.
	 */
	private Handler mHandler=new Handler();
	/**
	 * When true, the status bar height is passed negated to the touch re-centering, so the target
	 * center moves down by that height.
	 */
	private boolean mIsFullScreen;
	/**
	 * Raw screen position of the finger at ACTION_DOWN; each drag move translates by the total
	 * offset from it.
	 */
	private PointF mStart = new PointF();
	/**
	 * Finger spacing at ACTION_POINTER_DOWN; pinch scale is the current spacing divided by this.
	 */
	private float mOldDist = 1f;
	/**
	 * When true, drag, zoom and travelling skip their edge and zoom-limit corrections.
	 */
	public boolean mBCorreccionOffDrag = true;
	/**
	 * Matrix applied to the view; null until the first touch, travelling, or a load with a
	 * listener registered.
	 */
	private Matrix mMatrix = null;
	/**
	 * Snapshot taken at finger down; every move restarts from it so deltas don't accumulate.
	 */
	private Matrix mSavedMatrix = new Matrix();
	private int mMode = NONE;
	/**
	 * Pivot for pinch scaling; correctInitialZoom also scales about it, and it is still (0,0) at
	 * load if no pinch has happened.
	 */
	private PointF mMid = new PointF();
	private boolean mIsTablet = false;
	private OnCustomGestureListener onCustomGestureListener=null;
	/**
	 * Reduced frames keyed by frame name, filled only by configListaImagenes.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Edge-visibility snapshots with a 10 px tolerance inward (inner) and outward (outer), taken
	 * at finger down and after each drag correction.
	 */
	private SideVisibilityClass mSideInnerVisibilityClass, mSideOuterVisibilityClass;

	public ImageViewZoom1(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public ImageViewZoom1(Context context) 
	{
		super(context);
	}

	public ImageViewZoom1(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public void setOnCustomGestureListener(OnCustomGestureListener onCustomGestureListener)
	{
		this.onCustomGestureListener = onCustomGestureListener;
	}

	/**
	 * Must run before any touch or travelling because it creates the worker, the cache, the frame
	 * ring and mAnimationHandler. The worker does the disk work and then hands control to the main
	 * handler. The context must be an Activity because of the window-manager cast below.
	 */
	public void init(final boolean isTablet, final String patronImagenes, final int nFrames)
	{
		mWorkerThread = new MyWorkerThread("myWorkerThread");
		mWorkerThread.start();
		// Called after start() because getLooper() waits until the thread's looper exists;
		// postTask would fail without this handler.
		mWorkerThread.prepareHandler();
		mWorkerThread.postTask(new Runnable()
		{
			@Override
			public void run() 
			{		
				// The cache has to exist before configListaImagenes, which reads and writes it for
				// every frame.
				configBitmapCache();
				
				final boolean _isOK = configListaImagenes(patronImagenes, nFrames);
				if(!_isOK)
				{
					// Failure handling goes to the main handler because dispose detaches the
					// drawable from the view.
					mHandler.post(new Runnable()
					{
						@Override
						public void run() 
						{
							if(onCustomGestureListener!=null)
								onCustomGestureListener.onLoadModelError();
							dispose();
							mFailed=true;
						}
					});
				}
				else
				{
					// Picks the GL utility by API level to read the maximum texture size, which
					// getBitmap uses right below.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
						mMaxTextureSize = UtilOpenGL2.getMaximumTextureSize();
					else
						mMaxTextureSize = UtilOpenGL1.getMaximumTextureSize();
					
					mIsTablet=isTablet;
					mAnimationHandler = new AnimationHandler();
					// Both bitmaps come from the first node: the full-size one (capped to the
					// texture size) is shown in the view, and the reduced one goes to the
					// listener.
					final Bitmap _image = getBitmap(mNodoActual.dato);
					final Bitmap _scaledImage = getScaledBitmap(mNodoActual.dato);
							
					mInitMatrix = new Matrix();
					mOutMetrics = new DisplayMetrics();
					((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(mOutMetrics);
					
					mHandler.post(new Runnable()
					{

						@Override
						public void run() 
						{
							// The bitmap is set first because correctInitialZoom and centerImage
							// read the drawable's intrinsic size; the matrix is fitted and then
							// centered before it is applied.
							setImageBitmap(_image);
							correctInitialZoom(mInitMatrix);
							int _Height = Helper.getStatusBarHeight(getContext());
							mInitMatrix = centerImage(mInitMatrix, mOutMetrics, _image, _Height);
							setImageMatrix(mInitMatrix);
							invalidate();
							mLoaded = true;
							
							// mMatrix is seeded here only when a listener exists; otherwise the
							// first touch or travelling seeds it from mInitMatrix.
							if(onCustomGestureListener!=null)
							{
								mMatrix = new Matrix();
								mMatrix.set(mInitMatrix);
							}
								
							if(onCustomGestureListener!=null)
								onCustomGestureListener.onLoadFinished(_scaledImage);	
						}
					});	
				}		
			}	
		});	
	}
	
	/**
	 * Scales the matrix so the whole drawable fits the screen area below the status bar, using the
	 * smaller of the two axis ratios. Example: screen 1080x1920, status bar 60, image 2160x1860 at
	 * scale 1 gives ratios 0.5 and 1.0, so it scales by 0.5 to 1080x930.
	 */
	private void correctInitialZoom(Matrix matrix)
	{
		float scaleFactor = getScaleFactor(matrix);
		int _Height = Helper.getStatusBarHeight(getContext());
		float mXScale = (((float)mOutMetrics.widthPixels/(float)getDrawable().getIntrinsicWidth()))*scaleFactor;
		float mYScale = (((float)(mOutMetrics.heightPixels-_Height)/(float)getDrawable().getIntrinsicHeight()))*scaleFactor;
		if(mXScale<=mYScale)
			matrix.postScale(mXScale, mXScale, mMid.x, mMid.y);	
		else
			matrix.postScale(mYScale, mYScale, mMid.x, mMid.y);
	}

	/**
	 * Cancels any running animation, then chains three steps on a fresh AnimationHandler: un-zoom
	 * and center, spin the ring to frameToShow, then zoom to the region given by xScale, yScale
	 * and zoomPercent. It relies on init having completed, since it uses mAnimationHandler and
	 * mInitMatrix.
	 */
	public void makeTravelling(final int frameToShow, final float xScale, final float yScale, final float zoomPercent)
	{
		if(!mFailed)
		{
			if(onCustomGestureListener!=null)
				onCustomGestureListener.onStartTravelling();
		
			// Only sets the old handler's flag; its worker loop sees it and clears mCentering. The
			// new handler starts with its own flag false.
			mAnimationHandler.cancelAnimations();
			mAnimationHandler = new AnimationHandler();
			if(mMatrix==null)
			{
				mMatrix = new Matrix();
				mMatrix.set(mInitMatrix);
			}
			// The drawable is always set through setImageBitmap here, so it is a BitmapDrawable.
			final Bitmap _bitmap = ((BitmapDrawable)getDrawable()).getBitmap();		
			// Loaded on the calling thread before the animation starts, so the spin can show the
			// full-size target frame without a load at its end.
			final Bitmap _bmpTmp = precalcFinalBitmapSpin(frameToShow);
			mAnimationHandler.centerAndUndoZoomImage(mMatrix, mOutMetrics, _bitmap, frameToShow, xScale, yScale, zoomPercent, _bmpTmp);
		}
		
	}

	/**
	 * Keeps the dragged image from leaving its allowed area, judged against the snapshots taken at
	 * the previous correction or at finger down. An image that fits an axis stays inside the
	 * screen on that axis. An image larger than the screen keeps covering it, because an edge that
	 * was hidden is snapped back once it enters. Example: an 800 px wide image whose left edge was
	 * visible, dragged to x = -50, is moved by +50 back to 0.
	 */
	private void correctDragImage(Matrix matrix)
	{
		if(!mFailed)
		{
			PointF originPoint = getOriginPoint(matrix);
			
			float scaleFactor = getScaleFactor(matrix);
			int _Height = Helper.getStatusBarHeight(getContext());
			if (getDrawable().getIntrinsicWidth() * scaleFactor <= mOutMetrics.widthPixels) 
			{
				if (mSideInnerVisibilityClass.isLeftSideVisible && originPoint.x <= 0) 
					matrix.postTranslate(-originPoint.x, 0);
				else if (mSideInnerVisibilityClass.isRightSideVisible && originPoint.x + getDrawable().getIntrinsicWidth() * scaleFactor >= mOutMetrics.widthPixels)
					matrix.postTranslate(mOutMetrics.widthPixels - (originPoint.x + getDrawable().getIntrinsicWidth() * scaleFactor), 0);
			}
			else
			{
				if (!mSideOuterVisibilityClass.isLeftSideVisible && originPoint.x >= 0) 
					matrix.postTranslate(-originPoint.x, 0);
				else if (!mSideOuterVisibilityClass.isRightSideVisible && getDrawable().getIntrinsicWidth() * scaleFactor + originPoint.x <= mOutMetrics.widthPixels)
					matrix.postTranslate(mOutMetrics.widthPixels - (originPoint.x + getDrawable().getIntrinsicWidth() * scaleFactor), 0);
			}
			
			if (getDrawable().getIntrinsicHeight() * scaleFactor <= mOutMetrics.heightPixels)
			{
				if (mSideInnerVisibilityClass.isBottomSideVisible && originPoint.y + getDrawable().getIntrinsicHeight() * scaleFactor >= mOutMetrics.heightPixels-_Height) 
					matrix.postTranslate(0, (mOutMetrics.heightPixels-_Height) - (originPoint.y + getDrawable().getIntrinsicHeight() * scaleFactor));
				else if (mSideInnerVisibilityClass.isTopSideVisible && originPoint.y < 0) 
					matrix.postTranslate(0, -originPoint.y);
			}
			else
			{

				if (!mSideOuterVisibilityClass.isTopSideVisible && originPoint.y >= 0)
					matrix.postTranslate(0, -originPoint.y);
				else if (!mSideOuterVisibilityClass.isBottomSideVisible && getDrawable().getIntrinsicHeight() * scaleFactor + originPoint.y <= mOutMetrics.heightPixels-_Height)
					matrix.postTranslate(0, (mOutMetrics.heightPixels-_Height) - (originPoint.y + getDrawable().getIntrinsicHeight() * scaleFactor));
			}
			
			// Whatever the size, at least a 10 px strip of the image stays on screen. Example:
			// image height 500 dragged to y = -495, below -490, is moved by 5 to y = -490.
			if (mSideInnerVisibilityClass.isBottomSideVisible && (originPoint.y < 0) && (originPoint.y < -(getDrawable().getIntrinsicHeight() * scaleFactor - 10))) 
				matrix.postTranslate(0, -(getDrawable().getIntrinsicHeight() * scaleFactor - 10 + originPoint.y));
			else if (mSideInnerVisibilityClass.isTopSideVisible && (originPoint.y > mOutMetrics.heightPixels - _Height - 10))
				matrix.postTranslate(0, mOutMetrics.heightPixels - _Height - 10 - originPoint.y);
			else if (mSideInnerVisibilityClass.isRightSideVisible && (originPoint.x < -(getDrawable().getIntrinsicWidth() * scaleFactor - 10))) 
				matrix.postTranslate(-(originPoint.x + getDrawable().getIntrinsicWidth() * scaleFactor - 10), 0);
			else if (mSideInnerVisibilityClass.isLeftSideVisible && (originPoint.x > mOutMetrics.widthPixels - 10)) 
				matrix.postTranslate(mOutMetrics.widthPixels - 10 - originPoint.x, 0);
			
			// The snapshots are refreshed from the corrected matrix, so the next ACTION_MOVE
			// compares against the corrected position.
			originPoint = getOriginPoint(matrix);
			mSideInnerVisibilityClass = new SideVisibilityClass(matrix, originPoint, -10);
			mSideOuterVisibilityClass = new SideVisibilityClass(matrix, originPoint, 10);
		}
	}
	
	/**
	 * Limits a pinch zoom in two ways. If both scaled sides are smaller than the screen area, it
	 * scales up until the image fits. If both exceed ZOOM_MAX times the intrinsic size, it scales
	 * down to that cap. Example: 540x600 on a 1080x1860 area gives ratios 2.0 and 3.1, so it
	 * scales by 2.0 to 1080x1200.
	 */
	private void correctZoomImage(Matrix matrix)
	{
		float[] values = new float[9];
		matrix.getValues(values);
		
		int _HeightStatusBar = Helper.getStatusBarHeight(getContext());
			
		float _Width = values[Matrix.MSCALE_X] * getDrawable().getIntrinsicWidth();
		float _Height = values[Matrix.MSCALE_Y] * getDrawable().getIntrinsicHeight();

		if(_Width<mOutMetrics.widthPixels && _Height<(mOutMetrics.heightPixels-_HeightStatusBar))
		{
			float mXScale = ((float)mOutMetrics.widthPixels/_Width);
			float mYScale = (((float)(mOutMetrics.heightPixels-_HeightStatusBar)/_Height));
			float mScale;
			if(mXScale<=mYScale)
				mScale = mXScale;
			else
				mScale = mYScale;
			
			matrix.postScale(mScale, mScale, mMid.x, mMid.y);

		}
		else
		{
			float _maxWidth = (getDrawable().getIntrinsicWidth()*ZOOM_MAX);
			float _maxHeight = (getDrawable().getIntrinsicHeight()*ZOOM_MAX);
			if((_Width>_maxWidth && _Height>_maxHeight))
			{	
				float mXScale = (_maxWidth)/_Width;
				float mYScale = (_maxHeight)/_Height;
				float mScale;
				if(mXScale<=mYScale)
					mScale = mXScale;
				else
					mScale = mYScale;
			
				matrix.postScale(mScale, mScale, mMid.x, mMid.y);
			}
		}
	}

	/**
	 * Returns false and consumes nothing while an animation runs, after a load failure, or before
	 * loading completes; otherwise it handles the event and applies mMatrix.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if(!mCentering && !mFailed && mLoaded)
		{	
		    switch (event.getAction() & MotionEvent.ACTION_MASK) 
		    {
		        case MotionEvent.ACTION_DOWN:
		        	// x1 is the swipe reference in view coordinates, while the drag start below
		        	// uses raw screen coordinates.
		        	x1 = event.getX();
	            	mLastDownEventTime = System.currentTimeMillis();
		        	if(mMatrix==null)
		        	{
		        		mMatrix = new Matrix();
		        		mMatrix.set(mInitMatrix);
		        	}
		            mSavedMatrix.set(mMatrix);
					PointF _originPoint = getOriginPoint(mMatrix);
					// The snapshots are only needed when drag corrections are enabled.
					if(!mBCorreccionOffDrag)
					{
						mSideInnerVisibilityClass = new SideVisibilityClass(mMatrix, _originPoint, -10);
						mSideOuterVisibilityClass = new SideVisibilityClass(mMatrix, _originPoint, 10);
					}	
		            mStart.set(event.getRawX(), event.getRawY());
		            mMode = DRAG;
		            break;
		        // A release under 200 ms after the press reports a tap; there is no break, so it
		        // also re-centers like a lifted second finger.
		        case MotionEvent.ACTION_UP:
		        	long _LastDownEventTime = System.currentTimeMillis();
	            	if((_LastDownEventTime-mLastDownEventTime)<200)
	            	{
	            		if(onCustomGestureListener!=null)
	            			onCustomGestureListener.onTap();
	            	}
		        // Lifting any finger ends the gesture and animates the image back toward the
		        // center. The mode returns to NONE, so a finger still down moves nothing until the
		        // next ACTION_DOWN.
		        case MotionEvent.ACTION_POINTER_UP:
		        	if(mMode==ZOOM)
		        	{
		        		if(onCustomGestureListener!=null)
		        			onCustomGestureListener.onStartCenterTouchSpin();
		        		
		        		// The sign flips in full screen, so the center target becomes
		        		// (heightPixels + statusBar) / 2 instead of (heightPixels - statusBar) /
		        		// 2.
		        		int _Height = 0;
		        		if(mIsFullScreen)
		        			_Height = -Helper.getStatusBarHeight(getContext());
		        		else
		        			_Height = Helper.getStatusBarHeight(getContext());
		        		mMatrix = mAnimationHandler.centerImage(mMatrix, mOutMetrics, _Height);
		        	}
		        	else
		        	{
		        		if(onCustomGestureListener!=null)
		        			onCustomGestureListener.onStartCenterTouchSpin();	
		        		
		        		// Swipes only sent reduced frames to the listener, so the full-size bitmap
		        		// of the current node is loaded now. It is skipped when the view tag, set
		        		// by getBitmap to the last name it loaded, already matches.
		        		if(getTag()==null || !getTag().equals(mNodoActual.dato))
			        	{
			        		Bitmap _image = getBitmap(mNodoActual.dato);
			        		setImageBitmap(_image);
			        	}

						int i = mIsFullScreen?-Helper.getStatusBarHeight(getContext()):Helper.getStatusBarHeight(getContext());
		        		mMatrix = mAnimationHandler.centerImage(mMatrix, mOutMetrics, i);
		        	}


		            // Returns before the setImageMatrix at the end because centerImage's worker
		            // loop now posts the matrix itself.
		            mMode = NONE;
		        	
		            return true;
		            
		        // Pinch mode starts only when the fingers are more than 10 px apart, which keeps
		        // mOldDist from becoming a tiny divisor.
		        case MotionEvent.ACTION_POINTER_DOWN:
		        	
		            mOldDist = spacing(event);
		            if (mOldDist > 10f) 
		            {
		                mSavedMatrix.set(mMatrix);
		                midPoint(mMid, event);
		                mMode = ZOOM;
		            }
		            break;
		            
		        case MotionEvent.ACTION_MOVE:

		            if(mMode == DRAG)
		            {
						// Restarting from the snapshot means the translation applied is the total
						// offset since finger down, not the offset of this one event.
						mMatrix.set(mSavedMatrix);
						// When the image fits on both axes, horizontal movement switches frames
						// instead of panning.
						boolean canRotate = canRotate(mMatrix);
						if(!canRotate)
						{
							mMatrix.postTranslate(event.getRawX() - mStart.x, event.getRawY() - mStart.y);
							if(!mBCorreccionOffDrag)
							correctDragImage(mMatrix);	
						}
						else
						{
							// Each switch needs more than 5 px of movement from x1, and x1 then
							// moves to the current X. Example: moving from 100 to 106 shows the
							// previous node and sets x1 to 106, and a further 6 px to the right
							// shows the one before it. Moving left walks the next links.
							float x2 = event.getX();
							float deltaX = x2 - x1;
							if (Math.abs(deltaX) > MIN_DISTANCE_TO_SWIPE) 
							{
								if (x2 > x1)
									mNodoActual = mNodoActual.ant;
								 else 
									mNodoActual = mNodoActual.next;

								String _dato = mNodoActual.dato;
								// Taken from the cache; only the listener displays it, and the
								// view's own bitmap changes on release.
								final Bitmap _image = getScaledBitmap(_dato);
								
								//ponerAnimacion
								if(onCustomGestureListener!=null)
									onCustomGestureListener.onStartSpin(_image);
								
								x1 = x2;
							}
						}
		            }
		            else 
		            if (mMode == ZOOM) 
		            {
		                 // Scale is relative to the spacing at pointer down and is applied about
		                 // the finger midpoint. Example: 200 px growing to 300 px scales the
		                 // snapshot by 1.5.
		                 float newDist = spacing(event);
		                 if (newDist > 10f) 
		                 {
		                     mMatrix.set(mSavedMatrix);
		                     float scale = (newDist / mOldDist);
		                     mMatrix.postScale(scale, scale, mMid.x, mMid.y);
		                     if(!mBCorreccionOffDrag)
		                     correctZoomImage(mMatrix);
		                     
		                     setVisibility(View.VISIBLE);
		                 }
		             }
		            break;
		    }
		    
		    setImageMatrix(mMatrix);
		    
		    return true;
		}
		else
			return false;
	}
	
	/**
	 * True only when the scaled drawable fits the screen width and the height below the status
	 * bar. Sizes are rounded to 2 decimals so a fitted size such as 1080.0001 still counts as
	 * fitting.
	 */
	private boolean canRotate(Matrix mat) 
	{
		float[] values = new float[9];
		mat.getValues(values);
		
		mat.getValues(values);
		int _Height = Helper.getStatusBarHeight(getContext());
			
		boolean _excessX = Round(getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X], 2) <= mOutMetrics.widthPixels;
		boolean _excessY = Round(getDrawable().getIntrinsicHeight() * values[Matrix.MSCALE_Y], 2) <= mOutMetrics.heightPixels-_Height;

		if(!_excessX || !_excessY)
			return false;
		else
			return true;
	}

	/**
	 * Stops the worker looper, empties the cache and releases the shown bitmap. It is also called
	 * from init's failure path.
	 */
	@Override
	public void dispose() 
	{
		if(mWorkerThread!=null)
			mWorkerThread.quit();

		if(mMemoryCache!=null)
			mMemoryCache.evictAll();

		Drawable _dragCuadro = getDrawable();
		if(_dragCuadro!=null)
		{
			if(_dragCuadro instanceof BitmapDrawable)
			{
				Bitmap bitmap = ((BitmapDrawable)_dragCuadro).getBitmap();
				if(bitmap!=null)
				{
					// The drawable is detached before its bitmap is recycled, so the view never
					// draws a recycled bitmap.
					setImageDrawable(null);
					bitmap.recycle();
				}
			}
			else
				setImageDrawable(null);	
		}
	}

	/**
	 * Builds frame names as the pattern, the index, the suffix constant and ".jpg" for indexes 0
	 * to nFrames-1, and caches each reduced bitmap. The first frame that can't be loaded stops the
	 * loop and yields false. nFrames must be at least 1, because closing the ring dereferences
	 * ultimo.
	 */
	private boolean configListaImagenes(String patronImagenes, int nFrames)
	{	
		boolean _isOK = true;
		ListaGenerica _ListaImagenes = new ListaGenerica();
		mListaDoble = _ListaImagenes.new ListaDoble();
		for (int i = 0; i < nFrames; i++) 
		{
			ListaGenerica.Nodo _nodo = mListaDoble.alta(patronImagenes.concat(String.valueOf(i)).concat(Constantes.SUFIX_URL_MODELO).concat(".jpg"));
			
			Bitmap _bmp = getScaledBitmap(_nodo.dato);
			if(_bmp==null)
			{
				_isOK=false;
				break;
			}
			else
				addBitmapToMemoryCache(_nodo.dato, _bmp);
		}
		// The ring is closed over the frames appended so far, including when the loop stopped
		// early.
		mListaDoble.ultimo.next = mListaDoble.primero;
		mListaDoble.primero.ant = mListaDoble.ultimo;
		mNodoActual = mListaDoble.primero;
		
		return _isOK;
	}

	private void configBitmapCache()
	{
		// Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
      
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? (bitmap.getByteCount() / 1024) : ((bitmap.getRowBytes() * bitmap.getHeight()) / 1024);
            }
        };
	}

	/**
	 * Loads a full-size frame from disk and returns null if its file is missing. A frame with a
	 * side larger than mMaxTextureSize is scaled down, keeping its aspect ratio. Example: with a
	 * limit of 4096, a 3000 wide by 6000 high bitmap has ratio 2 and becomes 2048x4096. It always
	 * sets the view tag to the requested name, even when nothing loaded.
	 */
	private Bitmap getBitmap(String url)
	{
		Bitmap bmpFoto = null;
		final String fileName = String.valueOf(url.hashCode());
		String _fileName = Helper.getFileNameFromURL(getContext(), mIsTablet, url, true);
		String _path = GestorRecursos.getPathFile(getContext(), _fileName, false);
		File _file = new File(_path);
		if(_file.exists())
			bmpFoto = GestorRecursos.getBitmap(getContext(), _fileName, fileName, null, null);
		
		if(mMaxTextureSize>0 && bmpFoto!=null)
		{
			final float _height = bmpFoto.getHeight();
			final float _width = bmpFoto.getWidth();
			if(_height>mMaxTextureSize || _width>mMaxTextureSize)
			{
				float aspect_ratio = _height / _width;
				Bitmap scaledBitmap;
				if (aspect_ratio > 1)
					scaledBitmap = Bitmap.createScaledBitmap(bmpFoto, (int) (mMaxTextureSize / aspect_ratio), mMaxTextureSize, true);
				else
					scaledBitmap = Bitmap.createScaledBitmap(bmpFoto, mMaxTextureSize, (int) (mMaxTextureSize * aspect_ratio), true);

				if (null != scaledBitmap) 
				{
					// The source is recycled only when createScaledBitmap returned a different
					// object, so the returned bitmap is never recycled here.
					if (scaledBitmap != bmpFoto)
						bmpFoto.recycle();
					bmpFoto = scaledBitmap;
				}
			}
		}

		setTag(url);
		return bmpFoto;
	}
	
	/**
	 * Returns the cached reduced frame, or else loads it from disk and scales it to width 480 with
	 * the height rounded to keep the aspect ratio. Example: 1920x1080 becomes 480x270. It does not
	 * store the result in the cache, and it returns null when the file is missing.
	 */
	private Bitmap getScaledBitmap(String url)
	{
		Bitmap _bitmap = null;
		Bitmap bmpFoto = null;
		final float _height;
		final float _width;
		final int _heightReducida;
		final String fileName = String.valueOf(url.hashCode());
		_bitmap = getBitmapFromMemCache(url);
		if(_bitmap==null)
		{

			String _fileName = Helper.getFileNameFromURL(getContext(), mIsTablet, url, true);
			String _path = GestorRecursos.getPathFile(getContext(), _fileName, false);
			File _file = new File(_path);
			if(_file.exists())
			{
				bmpFoto = GestorRecursos.getBitmap(getContext(), _fileName, fileName, null, null);

				if (bmpFoto != null) 
				{
					_height = bmpFoto.getHeight();
					_width = bmpFoto.getWidth();
					if (_height > 0 && _width > 0) 
					{
						float calc = (_height * WIDTH_IMAGEN_REDUCIDA / _width);
						_heightReducida = (int)Math.round(calc);
					} 
					else
						_heightReducida = 0;
					if (_heightReducida > 0) 
					{
						Bitmap _bitmapTmp = Bitmap.createScaledBitmap(bmpFoto, WIDTH_IMAGEN_REDUCIDA, _heightReducida, true);
						if (_bitmapTmp != null)
						{
							if (_bitmapTmp != bmpFoto)
								bmpFoto.recycle();
							bmpFoto = _bitmapTmp;
						}
					}
				}
			}
			
			_bitmap = bmpFoto;
		}
		
		return _bitmap;
	}
		
	/**
	 * An existing entry for the key is kept, so a repeated name doesn't replace its bitmap.
	 */
	private void addBitmapToMemoryCache(String key, Bitmap bitmap) 
	{
	    if (getBitmapFromMemCache(key) == null) 
	    	mMemoryCache.put(key, bitmap);
	}

	private Bitmap getBitmapFromMemCache(String key)
	{
	    return mMemoryCache.get(key);
	}

	/**
	 * Goes through String.valueOf so the float's short decimal form is rounded, not its exact
	 * binary expansion. Example: 1.0005f to 3 decimals gives 1.001 with HALF_UP.
	 */
	private float Round(float val, int decimals) 
	{
		 BigDecimal outVal = new BigDecimal(String.valueOf(val)).setScale(decimals, RoundingMode.HALF_UP);
		 return outVal.floatValue();
	}

	/**
	 * Shifts both the initial and the current matrix down by the status bar height when entering
	 * full screen and up when leaving, then shows mMatrix. It needs mMatrix to be set already.
	 */
	public void setFullScreen(boolean fullScreen)
	{
		int _navBarHeight = Helper.getStatusBarHeight(getContext());
		mIsFullScreen=fullScreen;
		if(fullScreen)
		{
			mInitMatrix.postTranslate(0, _navBarHeight);
			mMatrix.postTranslate(0, _navBarHeight);
		}
		else
		{
			mInitMatrix.postTranslate(0, -_navBarHeight);
			mMatrix.postTranslate(0, -_navBarHeight);
		}

		setImageMatrix(mMatrix);
	}
	
	/**
	 * Returns the full-size bitmap of frameToShow, or null when it is already current or not in
	 * the ring. It walks the shorter way round, with ties going left, exactly as spinToMatch does.
	 * Example: 36 frames, current 30, target 2 gives 8 steps right against 28 left, so it walks
	 * right.
	 */
	private Bitmap precalcFinalBitmapSpin(final int frameToShow)
	{
		Bitmap bitmap = null;
		if(mNodoActual.posicion!=frameToShow)
		{
			final ListaGenerica.Nodo _nodoToSpin = mListaDoble.encontrarNodo(frameToShow);
			if(_nodoToSpin!=null)
			{
				int _itemsSpinningRight, _itemsSpinningLeft;
				if(mNodoActual.posicion>frameToShow)
				{
					_itemsSpinningRight = mListaDoble.tamanio-mNodoActual.posicion+frameToShow;
					_itemsSpinningLeft = mNodoActual.posicion-frameToShow;
				}
				else
				{ 
					_itemsSpinningRight = frameToShow-mNodoActual.posicion;
					_itemsSpinningLeft = mNodoActual.posicion+(mListaDoble.tamanio-frameToShow);
				}
				
				final boolean _isSpinRight = _itemsSpinningRight<_itemsSpinningLeft;				
				ListaGenerica.Nodo _nodo = mNodoActual;
				do
				{
					if(!_isSpinRight)
						_nodo = _nodo.ant;
					else
						_nodo = _nodo.next;
				}while(_nodo!=_nodoToSpin);
				
				bitmap = getBitmap(_nodo.dato);
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Used at load to place the image center at the center of the area below headerHeight. It
	 * post-translates by mFinalX, which includes the existing translation, and that translation is
	 * 0 after the (0,0)-pivot fit at load. Example: 1080x930 on 1080x1920 with header 60 moves y
	 * by 465, centering it in the 1860 px area.
	 */
	private Matrix centerImage(Matrix mat, DisplayMetrics metrics, Bitmap bmp, int headerHeight)
	{
		float[] values = new float[9];
		mat.getValues(values);
		
		float globalX = values[Matrix.MTRANS_X];
		float globalY = values[Matrix.MTRANS_Y];
		
		float width = values[Matrix.MSCALE_X] * bmp.getWidth();
		float height = values[Matrix.MSCALE_Y] * bmp.getHeight();

		float mCenterImgX = globalX  + width / 2;
		float mCenterImgY = globalY  + height / 2;
		
		mat.getValues(values);
		// Integer division: an odd width such as 1081 gives 540.
		float mCenterScreenX = metrics.widthPixels /2;
		float mCenterScreenY = (metrics.heightPixels - headerHeight) /2;
						
		float mFinalX= globalX + (mCenterScreenX - mCenterImgX);
		float mFinalY= globalY + (mCenterScreenY - mCenterImgY);
		mat.postTranslate(mFinalX, mFinalY);

		return mat;
	}
	
	/**
	 * Reading only the X scale is enough because every scale in this class is uniform.
	 */
	private float getScaleFactor(Matrix matrix)
	{
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}
	
	/**
	 * With only uniform scale and translation, the translation terms are the on-screen position of
	 * the bitmap's top-left corner.
	 */
	private PointF getOriginPoint(Matrix matrix) 
	{
		float[] values = new float[9];
		matrix.getValues(values);
		float globalX = values[Matrix.MTRANS_X];
		float globalY = values[Matrix.MTRANS_Y];
		PointF originPoint = new PointF();
		originPoint.x = globalX;
		originPoint.y = globalY;
		return originPoint;
	}
	
	/**
	 * Holds the frame names as a doubly linked list that configListaImagenes closes into a ring.
	 */
	class ListaGenerica
	{
		class Nodo 
		{
			String dato;
			Nodo next;
			Nodo ant;
			/**
			 * Zero-based index in insertion order, used for lookups and to choose the spin
			 * direction.
			 */
			int posicion;
			
			Nodo(String dat, int posicion)
			{
				dato = dat;
				next = null;
				ant = null;
				this.posicion = posicion;
			}
		}

		public class ListaDoble 
		{
			int tamanio = 0;
			Nodo primero = null;
			Nodo ultimo = null;

			public boolean estavacio() 
			{
				return primero == null ? true : false;
			}

			/**
			 * Appends at the tail with the tail's index plus one, so indexes run 0..n-1 in
			 * insertion order.
			 */
			public Nodo alta(String dat) 
			{
				Nodo nuevo;
				if (estavacio()) 
				{
					nuevo = new Nodo(dat, 0);
					primero = nuevo;
					ultimo = nuevo;
				} 
				else 
				{
					nuevo = new Nodo(dat, ultimo.posicion + 1);
					ultimo.next = nuevo;
					nuevo.ant = ultimo;
					ultimo = nuevo;
				}
				tamanio = tamanio + 1;
				return nuevo;
			}
			
			/**
			 * Walks next links from primero until it comes back to primero, so it needs the ring
			 * already closed. It returns null when no node has that index.
			 */
			public Nodo encontrarNodo(int posicion)
			{
				if(primero!=null)
				{
					Nodo _nodo = primero;
					do
					{
						if(_nodo.posicion==posicion)
							return _nodo;
						_nodo = _nodo.next;
					}
					while(_nodo!=primero);
					
					return null;
				}
				else
					return null;
			}
		}
	}
		
	public interface OnCustomGestureListener 
	{
		/**
		 * Called when dragBox model loading has finished
		 * @param mBitmap Bitmap containing the whole secondcanvas object
		 */
		void onLoadFinished(Bitmap mBitmap);

		/**
		 * Called when dragBox model loading has failed
		 */
		void onLoadModelError();
		
		/**
		 * Called when dragBox travelling starts
		 */
		void onStartTravelling();

		/**
		 * Called when dragBox travelling ends
		 */
		void onEndTravelling();
			
		/**
		 * Called when a spin frame is shown
		 */
		void onStartSpin(Bitmap mBitmap);
		
		/**
		 * Called when the spin ends
		 */
		void onEndSpin();

		/**
		 * Called when center touch spin starts
		 */
		void onStartCenterTouchSpin();

		/**
		 * Called when center touch spin ends
		 */
		void onEndCenterTouchSpin();

		/**
		 * Called when dragImageView touches the screen
		 */
		void onTap();
	}
	
	/**
	 * Runs one travelling request or one touch re-centering on the worker thread. makeTravelling
	 * creates a new instance for each request, so each cancel flag belongs to one request.
	 */
	class AnimationHandler
	{
		private volatile boolean mCancelAnimation = false;
		
		public void cancelAnimations()
		{
			mCancelAnimation = true;
		}
		
		/**
		 * Runs on the worker after a 300 ms pause. If the target is already shown, it pauses again
		 * and zooms. Otherwise it steps one frame every 12 ms the shorter way round and posts each
		 * reduced frame to the listener. When it reaches the target, a queued worker task posts
		 * the full bitmap, onEndSpin, and the zoom 300 ms later.
		 */
		private void spinToMatch(final Matrix mat, final Bitmap bmp, 
				final int frameToShow,final float xScale, final float yScale, 
				final float zoomPercent, final Bitmap bmpTmpToSpin)
		{	
			try 
			{Thread.sleep(DELAY_MS_BETWEEN_ANIMATION);} 
			catch (InterruptedException e) {}

			if(mNodoActual.posicion==frameToShow)
			{
				try 
				{Thread.sleep(DELAY_MS_BETWEEN_ANIMATION);} 
				catch (InterruptedException e) {}

				showTravelling(mat, bmp, xScale, yScale, zoomPercent);
			}
			else
			{
				ListaGenerica.Nodo _nodoToSpin = mListaDoble.encontrarNodo(frameToShow);
				if(_nodoToSpin!=null)
				{
					int _itemsSpinningRight, _itemsSpinningLeft;
					if(mNodoActual.posicion>frameToShow)
					{
						_itemsSpinningRight = mListaDoble.tamanio-mNodoActual.posicion+frameToShow;
						_itemsSpinningLeft = mNodoActual.posicion-frameToShow;
					}
					else
					{ 
						_itemsSpinningRight = frameToShow-mNodoActual.posicion;
						_itemsSpinningLeft = mNodoActual.posicion+(mListaDoble.tamanio-frameToShow);
					}

					// Same direction rule as precalcFinalBitmapSpin, so bmpTmpToSpin is the bitmap
					// of the frame where this walk ends.
					final boolean _isSpinRight = _itemsSpinningRight<_itemsSpinningLeft;
					
					ListaGenerica.Nodo _nodo = mNodoActual;
					while(true)
					{
						if(!_isSpinRight)
							_nodo = _nodo.ant;
						else
							_nodo = _nodo.next;
						
						String _dato = _nodo.dato;
						final Bitmap _image = getScaledBitmap(_dato);
						mHandler.post(new Runnable()
						{
							public void run() 
							{
								if(onCustomGestureListener!=null)
									onCustomGestureListener.onStartSpin(_image);
							} 
						});
	
						if(_nodo==_nodoToSpin)
						{
							mNodoActual = _nodo;
							
							// Queued rather than run inline, so it starts only after this task
							// returns; the main handler then runs the bitmap swap, onEndSpin and
							// the delayed zoom in that order.
							mWorkerThread.postTask(new Runnable()
							{
								public void run() 
								{
									mHandler.post(new Runnable()
									{
										public void run() 
										{
											setImageBitmap(bmpTmpToSpin);
										} 
									});

									mHandler.post(new Runnable()
									{
										public void run() 
										{
											if(onCustomGestureListener!=null)
												onCustomGestureListener.onEndSpin();
										} 
									});

									mHandler.postDelayed(new Runnable()
									{
										public void run() 
										{
											showTravelling(mat, bmp, xScale, yScale, zoomPercent);
										} 
									}, DELAY_MS_BETWEEN_ANIMATION);
								}
							});
							
							break;
						}
						
						// On cancel, the frame reached so far becomes current along with this
						// matrix, and its full bitmap is shown if the tag differs. The flags are
						// reset on the main thread after onEndSpin.
						if(mCancelAnimation)
						{
							mNodoActual = _nodo;
							mMatrix = mat;
							
							if(getTag()==null || !getTag().equals(mNodoActual.dato))
				        	{
				        		final Bitmap _image1 = getBitmap(mNodoActual.dato);
				        		mHandler.post(new Runnable()
				    			{
				    				public void run() 
				    				{
			    						setImageBitmap(_image1);
				    				} 
				    			});	
				        	}
		
							mHandler.post(new Runnable()
			    			{
			    				public void run() 
			    				{
									if(onCustomGestureListener!=null)
										onCustomGestureListener.onEndSpin();

		    						mCentering = false;
		    						mCancelAnimation=false;
			    				} 
			    			});	
							break;
						}
						
						try 
						{Thread.sleep(DELAY_MS_FRAMES_TRAVELLING);} 
						catch (InterruptedException e) {}
					}
				}
				else
				{
					// The target index is not in the ring, so the matrix is kept and touches are
					// allowed again.
					mMatrix = mat;
					mCentering = false;
				}
			}
		}
		
		/**
		 * Zooms so that a region of the image is centered and fills the screen. xScale and yScale
		 * give the region's top-left as fractions of the image size, and zoomPercent gives its
		 * size as a fraction; values of 1 or more mean the whole image. It first computes the
		 * total scale and translation, then animates toward them over 1000 ms on the worker.
		 */
		private void showTravelling(final Matrix mat, final Bitmap bmp, final float xScale, final float yScale, final float zoomPercent)
		{
			float _xScale = xScale;
			float _yScale = yScale;
			float _zoomPercent = zoomPercent;
			
			if(zoomPercent>=1)
			{
				_xScale = 0;
				_yScale = 0;
				_zoomPercent = 1;
			}
			
			if(mCancelAnimation)
			{
				mCentering = false;
				mCancelAnimation=false;
			}
			else
			{
				float[] values = new float[9];
				final Matrix _matTexp = new Matrix(mat);
				_matTexp.getValues(values);						
				final float globalX1 = values[Matrix.MTRANS_X];
				final float globalY1 = values[Matrix.MTRANS_Y];

				float width1 = values[Matrix.MSCALE_X] * bmp.getWidth();
				float height1 = values[Matrix.MSCALE_Y] * bmp.getHeight();
				
				// The fraction is raised to at least each current axis scale divided by ZOOM_MAX,
				// which bounds how large the zoom step can be.
				float _zoomPercentMax = Math.max(_zoomPercent,Math.max((values[Matrix.MSCALE_Y] / ZOOM_MAX),(values[Matrix.MSCALE_X] / ZOOM_MAX)));
				
				int _headerHeight = Helper.getStatusBarHeight(getContext());
				float mScaleY = (((float)mOutMetrics.heightPixels-_headerHeight)/(values[Matrix.MSCALE_Y] * bmp.getHeight()*_zoomPercentMax));
				float mScaleX = (((float)mOutMetrics.widthPixels)/(values[Matrix.MSCALE_X] * bmp.getWidth()*_zoomPercentMax));
				final float mScale;
				float _scale = Math.min(mScaleX, mScaleY);
				mScale = _scale;
				
				_matTexp.postScale(_scale, _scale, globalX1  + width1 / 2, globalY1  + height1 / 2); 
				
				_matTexp.getValues(values);
		
				final float globalX = values[Matrix.MTRANS_X];
				final float globalY = values[Matrix.MTRANS_Y];
				final float width = values[Matrix.MSCALE_X] * bmp.getWidth();
				final float height = values[Matrix.MSCALE_Y] * bmp.getHeight();
		
				float mCenterX = globalX + width*_xScale;
				float mCenterY = globalY + height*_yScale;
			
				// Translating by minus these values puts the region's left edge at (width -
				// regionWidth) / 2. Example: a 2160 px scaled image with xScale 0.25 and
				// zoomPercent 0.5 has a 1080 px region that starts at screen x 0 on a 1080 px
				// screen.
				mCenterX = (float) (mCenterX - (mOutMetrics.widthPixels - (width*_zoomPercent))/2);
				float _ayudaY = (float) (mOutMetrics.heightPixels - _headerHeight);
				_ayudaY = (float) (_ayudaY - ((float)height * _zoomPercent));
				_ayudaY = (float) (_ayudaY / 2);
				mCenterY = (float) (mCenterY - _ayudaY);
						
				if(!mBCorreccionOffDrag)
				{
					Matrix _matTemp2 = new Matrix(_matTexp);
					_matTemp2.postTranslate(-mCenterX, -mCenterY);
					float[] _values = new float[9];
					_matTexp.getValues(_values);
					PointF _originPoint = getOriginPoint(_matTemp2);
					final SideVisibilityClass _sideInnerVisibilityClass = new SideVisibilityClass(_matTemp2, _originPoint, -10);
				
					// When an axis covers the screen, the target translation is adjusted on that
					// axis if the predicted position would leave an edge inside the screen.
					if(bmp.getHeight() * _values[Matrix.MSCALE_Y] >= mOutMetrics.heightPixels - _headerHeight)
					{
						if (_sideInnerVisibilityClass.isTopSideVisible) 
							mCenterY+=_originPoint.y;		        						
						if (_sideInnerVisibilityClass.isBottomSideVisible) 
							mCenterY-=(mOutMetrics.heightPixels-_headerHeight) - (_originPoint.y + bmp.getHeight() * _values[Matrix.MSCALE_X]);
					}
					if(bmp.getWidth() * _values[Matrix.MSCALE_X] >= mOutMetrics.widthPixels)
					{
						if (_sideInnerVisibilityClass.isLeftSideVisible) 
							mCenterX+=_originPoint.x;
						if (_sideInnerVisibilityClass.isRightSideVisible)
							mCenterX-=mOutMetrics.widthPixels - (_originPoint.x + bmp.getWidth() * _values[Matrix.MSCALE_X]);
	 
					}
				}

				
				final float _incX = mCenterX;
				final float _incY = mCenterY;
										
				mWorkerThread.postTask(new Runnable()
				{
					public void run() 
					{	
						long _startEventTime=System.currentTimeMillis();
						Matrix _matTemp1 = new Matrix(mat);
						Matrix _matrix = new Matrix(mat);
						float _escala;
						float _percentElapsed;

						boolean _canRun = true;
						// Each step rebuilds from the starting matrix: it scales by a fraction of
						// the way from 1 to mScale about the original center, then applies the
						// same fraction of the translation. The shared mat is posted each step, so
						// the screen shows its latest state.
						while(_canRun && !mCancelAnimation)
						{
							_percentElapsed = (float)(((float)(System.currentTimeMillis()-_startEventTime))/1000);										
							if(_percentElapsed>1)
							{
								_percentElapsed=1;
								_canRun=false;
							}
							final float _percentValue = mInterpolator.getInterpolation(_percentElapsed);
							_matrix.set(_matTemp1);
							
							_escala = 1+((mScale-1)*_percentValue);
							_matrix.postScale(_escala, _escala, globalX1  + width1 / 2, globalY1  + height1 / 2);
						
							_matrix.postTranslate(-_incX*_percentValue, -_incY*_percentValue);
							mat.set(_matrix);
							mHandler.post(new Runnable()
							{
								public void run() 
								{
									setImageMatrix(mat);
								} 
							});
							try 
							{Thread.sleep(1);} 
							catch (InterruptedException e) {}
						}
						
						// The final matrix becomes mMatrix. onEndTravelling is skipped if the
						// request was cancelled, and the flags are reset afterwards so touches
						// work again.
						if(onCustomGestureListener!=null)
						{
								mMatrix = mat;
								mHandler.post(new Runnable()
								{
									public void run() 
									{
										if(!mCancelAnimation)
											onCustomGestureListener.onEndTravelling();
										
										mCancelAnimation=false;
										mCentering = false;
									}
								});	
						}
						else
						{
							mCancelAnimation=false;
							mCentering = false;
							mMatrix = mat;
						}
					}
				});
			}
		}
		
		/**
		 * Blocks touches and animates over 480 ms to a fitted scale, taken about the current
		 * origin, and a centered position; then it hands over to spinToMatch unless cancelled.
		 * Nothing happens when bmp is null.
		 */
		private void centerAndUndoZoomImage(final Matrix mat, DisplayMetrics metrics, final Bitmap bmp, final int frameToShow, final float xScale, 
				final float yScale, final float zoomPercent, final Bitmap bmpTmpToSpin)
		{
			if(bmp!=null)
			{
				mCentering = true;

				int _headerHeight = Helper.getStatusBarHeight(getContext());
	
				float[] values = new float[9];
				mat.getValues(values);
	
				final float _Width = values[Matrix.MSCALE_X] * getDrawable().getIntrinsicWidth();
				final float _Height = values[Matrix.MSCALE_Y] * getDrawable().getIntrinsicHeight();
	
				final float mXScale = ((float)metrics.widthPixels/_Width);
				final float mYScale = (((float)(metrics.heightPixels-_headerHeight)/_Height));
						
				final float _initGlobalX = values[Matrix.MTRANS_X];
				final float _initGlobalY = values[Matrix.MTRANS_Y];
					
				final float mScale;
				// Rounded to 3 decimals so an image that already fits gives exactly 1 and 0
				// offsets, and the loop below is skipped.
				if(mXScale<=mYScale)
					mScale = Round(mXScale,3);
				else
					mScale = Round(mYScale,3);
				
					
				Matrix _matTemp = new Matrix(mat);
				_matTemp.postScale(mScale, mScale, _initGlobalX, _initGlobalY);

				_matTemp.getValues(values);
				
				float globalX = values[Matrix.MTRANS_X];
				float globalY = values[Matrix.MTRANS_Y];
	
				float width = values[Matrix.MSCALE_X] * bmp.getWidth();
				float height = values[Matrix.MSCALE_Y] * bmp.getHeight();
	
				float mCenterImgX = globalX  + width / 2;
				float mCenterImgY = globalY  + height / 2;
				
				float mCenterScreenX = metrics.widthPixels /2;
				float mCenterScreenY = (metrics.heightPixels - _headerHeight) /2;
				
				float mFinalX= globalX + (mCenterScreenX - mCenterImgX);
				float mFinalY= globalY + (mCenterScreenY - mCenterImgY);	  	
							
				final float _incX = Round(mFinalX - _initGlobalX, 3);
				final float _incY = Round(mFinalY - _initGlobalY, 3);
	
				mWorkerThread.postTask(new Runnable()
				{
					public void run() 
					{
						if(mScale!=1 || _incX!=0 || _incY!=0)
						{
							Matrix _matTemp = new Matrix(mat);
							long _startEventTime=System.currentTimeMillis();
							boolean _canRun=true;
							float _escala;
							float _percentElapsed;
							Matrix _matrix = new Matrix();
							while(_canRun)
							{
								_percentElapsed = (float)(((float)(System.currentTimeMillis()-_startEventTime))/480);
								// A cancel leaves the matrix at its last intermediate step.
								if(mCancelAnimation)
									break;
									
								if(_percentElapsed>1)
								{	
									_percentElapsed=1;
									_canRun = false;
								}
								final float _percentValue = mInterpolator.getInterpolation(_percentElapsed);
																
								_escala = 1+((mScale-1)*_percentValue);
								_matrix.set(_matTemp);	
								_matrix.postScale(_escala, _escala, _initGlobalX, _initGlobalY);
								_matrix.postTranslate(_incX*_percentValue, _incY*_percentValue);
								mat.set(_matrix);
								
								mHandler.post(new Runnable()
								{
									public void run() 
									{
										setImageMatrix(mat);
										invalidate();
									} 
								});
								try 
								{Thread.sleep(1);} 
								catch (InterruptedException e) {}
							}
						}
						
						if(!mCancelAnimation)
						{
							spinToMatch(mat, bmp, frameToShow, xScale, yScale, zoomPercent, bmpTmpToSpin);
						}
						else
						{
							mCentering = false;
							mCancelAnimation=false;
						}
					}
				});
			}
		}
		
		/**
		 * Used after a touch ends. It centers the image only along the axes where an edge lies
		 * inside the screen, and it leaves an axis that covers the screen where it is. It returns
		 * mat at once, and the worker then mutates it over 480 ms. Example: an 800 px wide image
		 * at x = 50 on a 1080 px screen moves by 540 - 450 = 90, while a 2000 px image at x = -100
		 * stays.
		 */
		private Matrix centerImage(final Matrix mat, DisplayMetrics metrics, int headerHeight)
		{
			// Set synchronously so touches are refused from the moment the release is handled.
			mCentering = true;
			
			float[] values = new float[9];
			mat.getValues(values);
	
			float globalX = values[Matrix.MTRANS_X];
			float globalY = values[Matrix.MTRANS_Y];
	
			float width = values[Matrix.MSCALE_X] * getDrawable().getIntrinsicWidth();
			float height = values[Matrix.MSCALE_Y] * getDrawable().getIntrinsicHeight();
			
			float mCenterImgX = 0;
			float mCenterImgY = 0;
			float mCenterScreenX = 0;
			float mCenterScreenY = 0;
			boolean _centerX = globalX > 0 || globalX + getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X] < mOutMetrics.widthPixels;
			boolean _centerY = globalY > 0 || globalY + getDrawable().getIntrinsicHeight() * values[Matrix.MSCALE_Y] < mOutMetrics.heightPixels-headerHeight;
			
			if(_centerY)
			{
				mCenterScreenY = (metrics.heightPixels - headerHeight) /2;
				mCenterImgY = globalY + height / 2;
			}
			
			if(_centerX)
			{
				mCenterScreenX = metrics.widthPixels /2;
				mCenterImgX = globalX + width / 2;
			}
			
			final float _incX = mCenterScreenX - mCenterImgX;
			final float _incY = mCenterScreenY - mCenterImgY;
			
			mWorkerThread.postTask(new Runnable()
			{
				public void run() 
				{	
					if(_incX!=0 || _incY!=0)
					{
						long _startEventTime=System.currentTimeMillis();
						boolean _canRun=true;
						float _percentElapsed;
						Matrix _matrixTmp = new Matrix(mat);
						Matrix _matrix = new Matrix();
						while(_canRun && !mCancelAnimation)
						{
							_matrix.set(_matrixTmp);
							_percentElapsed = (float)(((float)(System.currentTimeMillis()-_startEventTime))/480);
							if(_percentElapsed>1)
							{
								_percentElapsed=1;
								_canRun=false;
							}
							final float _percentValue = mInterpolator.getInterpolation(_percentElapsed);
						
							_matrix.postTranslate(_incX*_percentValue, _incY*_percentValue);
							mat.set(_matrix);
							mHandler.post(new Runnable()
							{
								public void run() 
								{
									setImageMatrix(mat);
									invalidate();
								} 
							});
							if(_percentElapsed<1)
							{
								try 
								{Thread.sleep(1);} 
								catch (InterruptedException e) {}
							}
						}
					}	
					
					if(onCustomGestureListener!=null)
					{	
						mHandler.post(new Runnable()
						{
							public void run() 
							{
								if(onCustomGestureListener!=null)
									onCustomGestureListener.onEndSpin();		
								if(onCustomGestureListener!=null)
									onCustomGestureListener.onEndCenterTouchSpin();
								mCancelAnimation=false;
								mCentering = false;
							}
						});	
					}
					else
					{
						mCancelAnimation=false;
						mCentering = false;
					}
				}
			});	
			
			return mat;
		}
	}
	
	/**
	 * A single background looper, so its tasks run one at a time in posting order; a task posted
	 * during a running animation waits for it to finish.
	 */
	class MyWorkerThread extends HandlerThread 
	{
		private Handler mWorkerHandler;

		public MyWorkerThread(String name) 
		{
			super(name);
		}

		/**
		 * Requires prepareHandler to have been called after start().
		 */
		public void postTask(Runnable task)
		{
			mWorkerHandler.post(task);
		}

		public void prepareHandler() 
		{
			mWorkerHandler = new Handler(getLooper());
		}
	}
	
	/**
	 * Records which edges of the image lie on screen, measured against the area below the status
	 * bar. A negative inc tolerates edges up to that far off screen, and a positive one requires
	 * edges that far inside. Example: left edge at x = -5 is visible with inc -10 but not with inc
	 * 10.
	 */
	class SideVisibilityClass 
	{
		boolean isLeftSideVisible, isRightSideVisible, isTopSideVisible, isBottomSideVisible;

		SideVisibilityClass(Matrix matrix, PointF startPoint, float inc) 
		{
			float scaleFactor = getScaleFactor(matrix);
			int _Height = Helper.getStatusBarHeight(getContext());
			isLeftSideVisible = startPoint.x >= inc;
			isRightSideVisible = startPoint.x + getDrawable().getIntrinsicWidth() * scaleFactor <= mOutMetrics.widthPixels - inc;
			isTopSideVisible = startPoint.y >= inc;
			
			isBottomSideVisible = (startPoint.y + getDrawable().getIntrinsicHeight() * scaleFactor <= mOutMetrics.heightPixels-_Height - inc);
		}
	}
	
	/**
	 * Distance between the first two pointers; it is called only in pinch handling, when at least
	 * two pointers are down. Example: offsets of 3 and 4 give 5.
	 */
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) 
	{
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Average of the first two pointers in view coordinates; the pinch scales about this point.
	 */
	private void midPoint(PointF point, MotionEvent event) 
	{
	    float x = event.getX(0) + event.getX(1);
	    float y = event.getY(0) + event.getY(1);
	    point.set(x / 2, y / 2);
	}
}
