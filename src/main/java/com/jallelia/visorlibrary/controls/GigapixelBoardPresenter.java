/*
 * Keeps a cache of tile bitmaps for each level of a gigapixel image, downloads tiles on background
 * executors as the board's scale and origin change, and draws the cached tiles whenever the board
 * draws. Zoom and drag events store the new level, scale and origin, then start a downloader for
 * the board's visible rectangle at that level. drawBitmaps reads the same stored values to draw
 * the tiles and to evict off-screen ones. Downloaders and animation runnables get this presenter
 * as their callback, and it forwards invalidate, progress and animation events to the board view.
 * Starting any animation first cancels every running one. dispose cancels all work and shuts down
 * both executors.
 */
package com.jallelia.visorlibrary.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jallelia.visorlibrary.beans.DownloaderAllParameter;
import com.jallelia.visorlibrary.beans.DownloaderParameter;
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.IndexDownloadParameter;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.beans.Tile;
import com.jallelia.visorlibrary.interfaces.ICenter;
import com.jallelia.visorlibrary.interfaces.IDisposable;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoardPresenter;
import com.jallelia.visorlibrary.interfaces.IGigapixelFullScreen;
import com.jallelia.visorlibrary.interfaces.IGigapixelScaling;
import com.jallelia.visorlibrary.interfaces.ITravelling;
import com.jallelia.visorlibrary.interfaces.OnActionTravellingListener;
import com.jallelia.visorlibrary.util.CenteringGigapixelRunnable;
import com.jallelia.visorlibrary.util.DoubleTapGigapixelRunnable;
import com.jallelia.visorlibrary.util.DownloaderAllLevelRunnable;
import com.jallelia.visorlibrary.util.DownloaderRunnable;
import com.jallelia.visorlibrary.util.FullScreenGigapixelRunnable;
import com.jallelia.visorlibrary.util.Helper;
import com.jallelia.visorlibrary.util.ScalingGigapixelRunnable;
import com.jallelia.visorlibrary.util.SingletonRequestQueue;
import com.jallelia.visorlibrary.util.ThreadExecutor;
import com.jallelia.visorlibrary.util.ThreadScheduledExecutor;
import com.jallelia.visorlibrary.util.TravellingRunnable;
import com.jallelia.visorlibrary.util.TravellingSquareRunnable;
import com.jallelia.visorlibrary.util.constants.Enumerations;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.TimeUnit;

/**
 * Implements the presenter interfaces and the double-tap scaling listener, so the same instance is
 * handed as the callback to every downloader and animation runnable it starts.
 */
public class GigapixelBoardPresenter
		implements
		IDisposable,
		IGigapixelBoardPresenter,
		ICenter,
		IGigapixelFullScreen,
		IGigapixelScaling, DoubleTapGigapixelRunnable.OnGigapixelScalingListener {
	private static final String TAG = GigapixelBoardPresenter.class.getName();

	/**
	 * When true, drawLevel also outlines each drawn tile and labels it with depth-x-y through
	 * drawRectDebug.
	 */
	private static final boolean DEBUG = false;
	/**
	 * canRemoveTile keeps tiles at this depth as well as tiles at the level being shown.
	 */
	private int mCurrentLevel = -1;
	private TravellingRunnable mTravellingRunnable;
	private TravellingSquareRunnable mTravellingSquareRunnable;
	private CenteringGigapixelRunnable mCenteringGigapixelRunnable;
	/**
	 * Held weakly so the presenter does not keep the Context alive; each method that needs it
	 * checks get() and does nothing once it has been cleared.
	 */
	private WeakReference<Context> mContext;
	private IGigapixelBoard mBoardView;
	/**
	 * One interpolator shared by every animation runnable this presenter starts.
	 */
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	/**
	 * Level, scale and origin of the latest zoom, drag or initialize. drawLevel uses them to work
	 * out visible tile bounds and which tiles to evict.
	 */
	private Integer mNewLevel = 0;
	private float mNewScaleFactor;
	private PointF mNewOriginPoint = new PointF();
	/**
	 * Maps each level to its tiles. The inner key comes from Helper.getKeyGraphics, built from the
	 * level, x, y and mode hash. Downloaders add tiles while drawing iterates and removes them, so
	 * both map levels are concurrent.
	 */
	private ConcurrentSkipListMap<Integer, ConcurrentSkipListMap<Integer, Tile>> mGraphicsCollection = new ConcurrentSkipListMap<>();
	/**
	 * Holds at most one downloader per level; a new download for a level cancels the one stored
	 * here.
	 */
	private ConcurrentSkipListMap<Integer, DownloaderRunnable> mDownloaderRunnableCollection = new ConcurrentSkipListMap<>();

	/**
	 * Maps the hash of each URL to the URL for network downloads still pending, so start and end
	 * events reach the board once per burst.
	 */
	private ConcurrentSkipListMap<Integer, String> mUrlsCollection = new ConcurrentSkipListMap<>();

	/**
	 * Kept so cancelAnimations can flag it.
	 */
	private FullScreenGigapixelRunnable mFullScreenGigapixelRunnable = null;

	/**
	 * Set by initialize. The first draw pass that has data starts the full-screen animation and
	 * clears this flag.
	 */
	private boolean mHasFullScreenAnimation = false;

	private ScalingGigapixelRunnable mScalingGigapixelRunnable = null;

	/**
	 * Set by canDelete and cleared at the end of every drawBitmaps, so aggressive eviction lasts
	 * for one draw pass only.
	 */
	private boolean mCanDelete=false;

	/**
	 * Takes the concrete board view but stores it behind the IGigapixelBoard interface.
	 */
	public GigapixelBoardPresenter(Context vContext,
			GigapixelBoardView vGigapixelBoardView) {

		mBoardView = vGigapixelBoardView;

		mContext = new WeakReference<Context>(vContext);

	}
	private DoubleTapGigapixelRunnable mDoubleTapGigapixelRunnable;
	/**
	 * True while a travelling or centering animation runs. While it is set and a preload level
	 * exists, drawBitmaps draws level 0 and the preload level only.
	 */
	private boolean mModeTravelling;

	/**
	 * Fetches every tile of one level, used for level 0 and the preload level, through
	 * DownloaderAllLevelRunnable into that level's shared map. The presenter is registered as the
	 * action listener only when callInvalidate is true. Does nothing once the context is gone.
	 */
	private void downloadPreLoadLevel(int level, boolean callInvalidate) {

		Context _context = mContext.get();
		if (_context != null) {
			ConcurrentSkipListMap<Integer, Tile> _graphicsCollectionLevel = configCollection(level);
			DownloaderAllParameter _DownloaderAllParameter = new DownloaderAllParameter(
					_context, mBoardView.getGigapixelData(),
					mBoardView.getMode(), level, _graphicsCollectionLevel, 0,
					mBoardView.getDownloaderBitmapListener());

			DownloaderAllLevelRunnable _DownloaderRunnable = new DownloaderAllLevelRunnable(
					_DownloaderAllParameter);
			if (callInvalidate) {
				_DownloaderRunnable.setActionListener(this);
			}
			// The returned instance is discarded; the call is made before the static threadService
			// field is used.
			ThreadExecutor.getInstance();
			ThreadExecutor.threadService.execute(_DownloaderRunnable);
		}
	}

	/**
	 * Starts downloading the images of the current level, cancelling the
	 * previous download of that level.
	 */
	@Override
	public void downloadImagesLevel(float vScale, PointF vPuntoOrigen,
			RectF vRectPosition) {
		Context _context = mContext.get();
		if (_context != null) {

			if (mBoardView.getGigapixelData() != null) {
				GigapixelData _Gigapixel_data = mBoardView.getGigapixelData();

				// Last level the image has, passed to the downloader along with the viewport.
				int _maxLevel = GigapixelData.lastLevel(
						_Gigapixel_data.getGigapixelSize(),
						_Gigapixel_data.getTileSize());

				// Level for this scale, capped at the last level, so the download goes into an
				// existing or new map for that level.
				int _currentLevel = getCurrentLevel(vScale);

				ConcurrentSkipListMap<Integer, Tile> _graphicsCollectionLevel = configCollection(_currentLevel);

				// Cancels the earlier download for the same level so only the request for the
				// latest viewport continues. Downloads for other levels keep running.
				if (this.mDownloaderRunnableCollection
						.containsKey(_currentLevel)) {

					DownloaderRunnable _runnable = this.mDownloaderRunnableCollection
							.get(_currentLevel);
					_runnable.cancel();

				}
				DownloaderRunnable _runnable = new DownloaderRunnable(
						new DownloaderParameter(_context,
								mBoardView.getGigapixelData(),
								mBoardView.getMode(), vRectPosition, vScale,
								vPuntoOrigen, _graphicsCollectionLevel, 0,
								_maxLevel, mBoardView.getDownloaderBitmapListener()));
				_runnable.setActionListener(this);
				this.mDownloaderRunnableCollection.put(_currentLevel,
						_runnable);
				ThreadExecutor.getInstance();
				ThreadExecutor.threadService.execute(_runnable);
			}
		}

	}

	/**
	 * Returns the tile map for a level, creating and registering an empty one on first use, so
	 * downloaders and drawing share the same map instance.
	 */
	private ConcurrentSkipListMap<Integer, Tile> configCollection(
			int _currentLevel) {
		ConcurrentSkipListMap<Integer, Tile> _graphicsCollectionLevel;
		if (this.mGraphicsCollection.containsKey(_currentLevel)) {
			_graphicsCollectionLevel = this.mGraphicsCollection
					.get(_currentLevel);
		} else {
			_graphicsCollectionLevel = new ConcurrentSkipListMap<Integer, Tile>();
			this.mGraphicsCollection.put(_currentLevel,
					_graphicsCollectionLevel);
		}
		return _graphicsCollectionLevel;
	}

	@Override
	public void needInvalidate() {
		mBoardView.needInvalidate();

	}

	@Override
	public void needPostInvalidate() {
		mBoardView.needPostInvalidate();
	}
	
	/**
	 * Cache hits are ignored. Network URLs are tracked by hash, and the board is told only when
	 * the pending set goes from empty to non-empty. Example: A starts and the board is notified; B
	 * starts with no event; a second start for A is a duplicate and is ignored.
	 */
	@Override
	public void startImageDownload(String vUrl, boolean vFromCache) {
		if (!vFromCache) {
			if (!mUrlsCollection.containsKey(vUrl.hashCode())) {
				boolean _canStartEvent = mUrlsCollection.isEmpty();
				mUrlsCollection.put(vUrl.hashCode(), vUrl);
				if (_canStartEvent) {
					mBoardView.startImageDownload(vUrl, vFromCache);
				}

			}
		}
	}

	/**
	 * Removes a finished network URL and notifies the board only when no URL is left pending. With
	 * A and B pending, ending A sends nothing, and ending B sends the event with B's URL.
	 */
	@Override
	public void endImageDownload(String vUrl, boolean vFromCache) {
		if (!vFromCache) {
			if (mUrlsCollection.containsKey(vUrl.hashCode())) {
				mUrlsCollection.remove(vUrl.hashCode());
				if (mUrlsCollection.isEmpty()) {
					mBoardView.endImageDownload(vUrl, vFromCache);
				}

			}
		}
	}

	/**
	 * Order of teardown: recycle bitmaps, flag animations, cancel per-level downloaders, cancel
	 * every queued Volley request (the filter matches all of them), then shut down both executors.
	 */
	@Override
	public void dispose() {
		disposeAllBitmaps();
		cancelAnimations();

		for (DownloaderRunnable _runnable : mDownloaderRunnableCollection
				.values()) {
			_runnable.cancel();
		}
		Context _context = mContext.get();
		
		if (_context!=null){
			SingletonRequestQueue.getInstance(_context).getRequestQueue()
					.cancelAll(new RequestQueue.RequestFilter() {
						@Override
						public boolean apply(Request<?> request) {
							return true;
						}
					});
		}

		ThreadExecutor.getInstance();
		ThreadExecutor.shutdown();
		
		ThreadScheduledExecutor.getInstance();
		ThreadScheduledExecutor.shutdown();
	}

	/**
	 * Recycles the bitmap of every tile on every level, then empties each level map and the outer
	 * map.
	 */
	@Override
	public void disposeAllBitmaps() {
		if (mGraphicsCollection != null) {
			for (Integer _level : this.mGraphicsCollection.keySet()) {
				ConcurrentSkipListMap<Integer, Tile> _graphicsCollection = mGraphicsCollection
						.get(_level);

				if (_graphicsCollection != null) {

					for (Integer _keyTile : _graphicsCollection.keySet()) {
						Tile _tile = _graphicsCollection.get(_keyTile);
						if (_tile.getForeground() != null)
							_tile.getForeground().recycle();
					}
					_graphicsCollection.clear();
				}
			}
			mGraphicsCollection.clear();
		}
	}

	/**
	 * Draws the bitmaps of all loaded levels.
	 */
	@Override
	public void drawBitmaps(Canvas vCanvas) {

		RectF _rectPosition;

		Mode _mode;

		if (mBoardView != null) {
			// Copies the shared fields to locals so the whole pass uses one set of references even
			// if an event replaces them mid-draw.
			Integer _newLevel = mNewLevel;
			float _newScaleFactor = mNewScaleFactor;
			PointF _newOriginPoint = mNewOriginPoint;

			if (mBoardView.getGigapixelData() != null) {

				// Drawing works on clones of the data and mode rather than the board's live
				// objects.
				GigapixelData _Gigapixel_data = mBoardView.getGigapixelData()
						.clone();
				_mode = mBoardView.getMode().clone();

				int[] _location = new int[2];
				// Board rectangle in screen coordinates, built from its on-screen location and
				// size.
				mBoardView.getBoardLocationOnScreen(_location);

				_rectPosition = new RectF(_location[0], _location[1],
						_location[0] + mBoardView.getWidth(), _location[1]
								+ mBoardView.getHeight());

				// The level 0 tile of the current mode is drawn first as the background. If it is
				// missing or recycled, for example after a mode change before its download
				// finishes, the level 0 tile of the last mode is drawn instead.
				boolean _hasLevel0Mode = drawBitmapLevel0(vCanvas,
						_Gigapixel_data, _mode);
				if (!_hasLevel0Mode) {
					drawBitmapLevel0(vCanvas, _Gigapixel_data, mBoardView.getLastMode());
				}
				
				// During travelling with a preload level, only that level is drawn on top of level
				// 0. Otherwise every cached level is drawn in ascending key order, so deeper
				// levels paint over coarser ones.
				if (mModeTravelling && mBoardView.getPreloadLevel() != 0) {
					drawLevel(vCanvas, _newLevel, _newScaleFactor,
							_newOriginPoint, _Gigapixel_data, _mode,
							_rectPosition, mBoardView.getPreloadLevel());
				} else {
					for (Integer _level : mGraphicsCollection.keySet()) {
						drawLevel(vCanvas, _newLevel, _newScaleFactor,
								_newOriginPoint, _Gigapixel_data, _mode,
								_rectPosition, _level);
					}
				}

				// if has fullscreen Animation
				if (mHasFullScreenAnimation) {
					// Starts the full-screen animation after a 1000 ms delay with a 1000 ms
					// duration, once per initialize.
					executeFullScreenAnimation(1000, 1000f);
					mHasFullScreenAnimation = false;
				}
			}
		}
		mCanDelete=false;
	}

	/**
	 * For one level, gets the tile index bounds visible at the stored scale and origin. Each tile
	 * is then either drawn, if its mode matches, or removed and recycled. Removing entries while
	 * iterating is allowed by the skip-list map's weakly consistent iterator.
	 */
	private void drawLevel(Canvas vCanvas, Integer newLevel,
			float newScaleFactor, PointF newOriginPoint,
			GigapixelData Gigapixel_data, Mode _mode, RectF _rectPosition,
			Integer level) {
		Context _context = mContext.get();

		if (_context != null) {
			int[] mLimites = null;

			ConcurrentSkipListMap<Integer, Tile> _graphicsCollection = this.mGraphicsCollection
					.get(level);

			if (_graphicsCollection != null) {
				
				mLimites = Helper.getIndexToDownload(new IndexDownloadParameter(
						Gigapixel_data, _rectPosition, level,
						newScaleFactor, newOriginPoint));

				for (Integer _keyTile : _graphicsCollection.keySet()) {
					Tile _tile = _graphicsCollection.get(_keyTile);
					if (_tile != null && _tile.getForeground() != null) {

						// Tile position in its own level's pixels: tile size times tile index.
						int _coordX = (int) Gigapixel_data.getTileSize()
								* _tile.getX();
						int _coordY = (int) Gigapixel_data.getTileSize()
								* _tile.getY();

						// A factor of 1/2^depth maps a level's pixels onto level 0 coordinates.
						// Example: depth 2, tile size 256, x=3 gives coordinate 768 and factor
						// 0.25, so the tile lands at 192 and covers 64 units.
						float escalaNivel = (float) (1 / Math.pow(2f,
								_tile.getDeep()));

						boolean _canRemoveTile = canRemoveTile(mLimites, _tile,
								newLevel, _mode.hashCode(),
								GigapixelData.lastLevel(
										Gigapixel_data.getGigapixelSize(),
										Gigapixel_data.getTileSize()));

						if (!_canRemoveTile) {
							if (_tile.getMode().hashCode() == _mode.hashCode()) {
								drawBitmap(vCanvas, _tile.getForeground(),
										escalaNivel, _coordX, _coordY);
								if (DEBUG)
									drawRectDebug(_tile, escalaNivel,
											(float) newScaleFactor, vCanvas);
							}
						} else {
							_graphicsCollection.remove(_keyTile);
							if (_tile.getForeground() != null) {
								_tile.getForeground().recycle();	
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Draws the single level 0 tile stored under key (0,0,0,mode). Returns false when that tile is
	 * absent, has no bitmap or is recycled, so the caller can fall back to another mode.
	 */
	private boolean drawBitmapLevel0(Canvas vCanvas,
			GigapixelData vGigapixel_data, Mode vMode) {
		boolean _hasBitmapLevel0 = false;
		ConcurrentSkipListMap<Integer, Tile> _graphicsCollection = this.mGraphicsCollection
				.get(0);
		if (_graphicsCollection != null) {

			int _key = Helper.getKeyGraphics(0, 0, 0, vMode.hashCode());
			Tile _tile = _graphicsCollection.get(_key);
			if (_tile != null && _tile.getForeground() != null
					&& !_tile.getForeground().isRecycled()) {
				int _coordX = (int) vGigapixel_data.getTileSize()
						* _tile.getX();
				int _coordY = (int) vGigapixel_data.getTileSize()
						* _tile.getY();

				float escalaNivel = (float) (1 / Math.pow(2f,
						_tile.getDeep()));

				drawBitmap(vCanvas, _tile.getForeground(), escalaNivel,
						_coordX, _coordY);
				_hasBitmapLevel0 = true;

			}
		}
		return _hasBitmapLevel0;
	}

	/**
	 * drawing bitmap in canvas
	 */
	private void drawBitmap(Canvas vCanvas, Bitmap vBitmap, float escala,
			int vCoordX, int vCoordY) {
		if (vBitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postScale(escala, escala);

			matrix.postTranslate((vCoordX * escala), (vCoordY * escala));

			vCanvas.drawBitmap(vBitmap, matrix, null);

			mBoardView.drawBitmap(vCanvas, vBitmap, matrix);
		}
	}

	/**
	 * Rules are checked in order and the first match decides. Recycled tiles are removed. Depth 0
	 * is kept. A mode mismatch is removed. The preload depth is kept. With mCanDelete set and the
	 * current level below the last, depths other than the current level and mCurrentLevel are
	 * removed. Tiles at the current level, or at the last level when the current one is past it,
	 * are kept only inside the inclusive index bounds. Everything else is kept.
	 */
	private boolean canRemoveTile(int[] vLimites, Tile vTile, int vCurrentLevel, int vMode, int vMaxLevel) {

		boolean _canRemoveTile = false;

		if (vTile.getForeground().isRecycled()) {
			_canRemoveTile = true;
		} else if (vTile.getDeep() == 0) {
			_canRemoveTile = false;
		} else if (vTile.getMode().hashCode() != vMode) {
			_canRemoveTile = true;
		} else if (vTile.getDeep() == mBoardView.getPreloadLevel()) {
			_canRemoveTile = false;
		} else if (mCanDelete && vCurrentLevel<vMaxLevel && 
				vTile.getDeep() != vCurrentLevel && vTile.getDeep() != mCurrentLevel) {
			_canRemoveTile = true;
		} else if (vTile.getDeep() == vCurrentLevel || vTile.getDeep() == mCurrentLevel || 
				(vCurrentLevel>vMaxLevel && vTile.getDeep()==vMaxLevel)) {
			if (vLimites != null) {
				
				int numImgXMin = vLimites[0];
				int numImgYMin = vLimites[1];

				int numImgXMax = vLimites[2];
				int numImgYMax = vLimites[3];
				
				// Bounds are {xMin, yMin, xMax, yMax}, inclusive. With bounds {2,1,5,4}, tile
				// (5,4) stays and tile (6,3) is removed.
				_canRemoveTile=!((vTile.getX() >= numImgXMin && vTile.getX() <= numImgXMax)
						&&
					   (vTile.getY() >= numImgYMin && vTile.getY() <= numImgYMax));
			} else {
				// Without bounds, no tile of the shown level can be checked as visible, so it is
				// removed.
				_canRemoveTile = true;
			}
		}

		return _canRemoveTile;
	}

	/**
	 * Debug function: draws the tile bounds and its level-x-y label.
	 */
	private void drawRectDebug(Tile vTile, float escalaNivel, float vScaleFactor,
			Canvas vCanvas) {

		Context _context = mContext.get();

		if (_context != null) {
			int _coordX = (int) mBoardView.getGigapixelData().getTileSize()
					* vTile.getX();
			int _coordY = (int) mBoardView.getGigapixelData().getTileSize()
					* vTile.getY();

			// generate rectangle to draw
			RectF rectPunto = new RectF(_coordX * escalaNivel, _coordY
					* escalaNivel, (_coordX + mBoardView.getGigapixelData()
					.getTileSize())
					* escalaNivel,
					(_coordY + mBoardView.getGigapixelData().getTileSize())
							* escalaNivel);

			Paint paintRect = new Paint();
			paintRect.setStyle(Paint.Style.STROKE);
			paintRect.setColor(Color.BLUE);
			// Stroke width and text size are divided by the scale factor passed in. Example: at
			// scale 4, the stroke is 0.25 and the text size 7.5.
			paintRect.setStrokeWidth(1 / vScaleFactor);
			paintRect.setAntiAlias(true);

			vCanvas.drawRect(rectPunto, paintRect);
			
			Paint paintText = new Paint();
			paintText.setColor(Color.WHITE);
			paintText.setTextSize(30 / vScaleFactor);
			
			vCanvas.drawText(String.valueOf(vTile.getDeep())+"-"
					+String.valueOf(vTile.getX())+"-"
					+String.valueOf(vTile.getY()),
					rectPunto.left+Helper.dpToPx(_context, 30f)*escalaNivel, 
					rectPunto.top+Helper.dpToPx(_context, 30f)*escalaNivel, paintText);
		}
	}

	/**
	 * Stores the new scale and origin and downloads the images for them.
	 */
	@Override
	public void processZoomDragEvent(float vScale, PointF vOrigin) {
		Context _context = mContext.get();

		if (_context != null) {

			int _currentLevel = getCurrentLevel(vScale);

			mNewOriginPoint = vOrigin;
			mNewScaleFactor = vScale;
			// The level is updated only when it changed; processDragEvent assigns it directly,
			// with the same result.
			if (mNewLevel != _currentLevel) {
				mNewLevel = _currentLevel;
			}

			// get boardview rect
			int[] _location = new int[2];
			mBoardView.getBoardLocationOnScreen(_location);

			// subtract status bar
			_location[1] -= Helper.getStatusBarHeight(_context);
			downloadImagesLevel(vScale, vOrigin, new RectF(_location[0],
					_location[1], _location[0] + mBoardView.getWidth(),
					_location[1] + mBoardView.getHeight()));
		}
	}

	@Override
	public void processDragEvent(float vScale, PointF vOrigin) {
		Context _context = mContext.get();

		if (_context != null) {

			int _currentLevel = getCurrentLevel(vScale);

			mNewOriginPoint = vOrigin;
			mNewScaleFactor = vScale;
			mNewLevel = _currentLevel;

			// get boardview rect
			int[] _location = new int[2];
			mBoardView.getBoardLocationOnScreen(_location);

			// subtract status bar
			_location[1] -= Helper.getStatusBarHeight(_context);
			downloadImagesLevel(vScale, vOrigin, new RectF(_location[0],
					_location[1], _location[0] + mBoardView.getWidth(),
					_location[1] + mBoardView.getHeight()));
		}
	}

	@Override
	public void cancelAnimations() {
		if (this.mCenteringGigapixelRunnable != null)
			this.mCenteringGigapixelRunnable.setCancel(true);

		if (this.mTravellingRunnable != null)
			this.mTravellingRunnable.setCancel(true);

		if (this.mTravellingSquareRunnable != null)
			this.mTravellingSquareRunnable.setCancel(true);

		if (this.mFullScreenGigapixelRunnable != null)
			this.mFullScreenGigapixelRunnable.setCancel(true);

		if (this.mScalingGigapixelRunnable != null)
			this.mScalingGigapixelRunnable.setCancel(true);
		
		if (this.mDoubleTapGigapixelRunnable != null)
			this.mDoubleTapGigapixelRunnable.setCancel(true);

	}

	@Override
	public void centerPostZoom(float scale, PointF mCenterCurrentFull,
			boolean processZoom, boolean longTime) {
		this.
		centerPostZoom(scale, mCenterCurrentFull,
				processZoom, longTime, 400f);
	}
	
	@Override
	public void centerPostZoom(float scale, PointF mCenterCurrentFull,
			boolean processZoom, boolean longTime, float vTimeAnimation) {
		// Other animations are cancelled first so only one runnable moves the board at a time.
		cancelAnimations();
		mCenteringGigapixelRunnable = new CenteringGigapixelRunnable(
				this.mBoardView, mInterpolator, this, scale, mCenterCurrentFull,
				processZoom, longTime, vTimeAnimation);
		ThreadExecutor.getInstance();
		ThreadExecutor.threadService.execute(mCenteringGigapixelRunnable);
	}

	@Override
	public void executeTravelling(
			Hotspot mCurrentHotspot,
			float mAnimationTime,
			Enumerations.TravellingHorizontalAlign horizontalAlign,
			Enumerations.TravellingVerticalAlign verticalAlign,
			final OnActionTravellingListener onActionTravellingListener) {
		cancelAnimations();
		Context _context = mContext.get();
		if (_context != null) {
			mTravellingSquareRunnable = new TravellingSquareRunnable(
					mBoardView, mInterpolator, new ITravelling() {

						@Override
						public void onStartTravelling() {
							mModeTravelling = true;
							clearAllLevelOnModeTravelling();
							if (onActionTravellingListener != null)
								onActionTravellingListener.onStartTravelling();
						}

						@Override
						public void onFrameTravelling(float scale,
								PointF mCenterCurrentFull) {
							needPostInvalidate();
							if (onActionTravellingListener != null)
								onActionTravellingListener.onTravelling(scale,
										mCenterCurrentFull);
						}

						@Override
						public void onEndTravelling(float scale,
								PointF mCenterCurrentFull, boolean iscancelled) {
							mModeTravelling=false;
							if (!iscancelled)
								processZoomDragEvent(scale, mCenterCurrentFull);
							if (onActionTravellingListener != null)
								onActionTravellingListener.onEndTravelling();
						}
					}, mCurrentHotspot, mAnimationTime, horizontalAlign,
					verticalAlign, Helper.getSoftButtonsBarHeight((Activity)_context));
			ThreadExecutor.getInstance();
			ThreadExecutor.threadService.execute(mTravellingSquareRunnable);
		}
	}

	/**
	 * Removes and recycles tiles on every level except 0 and the preload level. The emptied level
	 * maps stay registered for later downloads.
	 */
	private void clearAllLevelOnModeTravelling() {
		for (Integer _level : this.mGraphicsCollection.keySet()) {
			if (_level!=0 && _level!=mBoardView.getPreloadLevel()){
				ConcurrentSkipListMap<Integer, Tile> _graphicsCollection = this.mGraphicsCollection
						.get(_level);
	
				if (_graphicsCollection != null) {
					for (Integer _keyTile : _graphicsCollection.keySet()) {
						Tile _tile = _graphicsCollection.remove(_keyTile);
						if (_tile != null && _tile.getForeground() != null) {
							_tile.getForeground().recycle();
						}
					}
				}
			}
		}
	}

	@Override
	public void executeTravelling(PointF mFixPointCenterFinal,
			float scaleFinal, int durationMilis,
			Enumerations.TravellingHorizontalAlign center,
			Enumerations.TravellingVerticalAlign center1,
			final OnActionTravellingListener listener) {
		
		cancelAnimations();
		mTravellingRunnable = new TravellingRunnable(this.mBoardView,
				mInterpolator, new ITravelling() {

					@Override
					public void onStartTravelling() {
						mModeTravelling = true;
						clearAllLevelOnModeTravelling();
						if (listener != null)
							listener.onStartTravelling();
						
					}

					@Override
					public void onFrameTravelling(float scale,
							PointF mCenterCurrentFull) {
						needPostInvalidate();
						if (listener!=null)
							listener.onTravelling(scale, mCenterCurrentFull);
					}

					@Override
					public void onEndTravelling(float scale,
							PointF mCenterCurrentFull, boolean iscancelled) {
						mModeTravelling = false;
						if (!iscancelled)
							processZoomDragEvent(scale, mCenterCurrentFull);
						if (listener != null)
							listener.onEndTravelling();
					}
				}, mFixPointCenterFinal, scaleFinal, durationMilis, center,
				center1);
		ThreadExecutor.getInstance();
		ThreadExecutor.threadService.execute(mTravellingRunnable);
	}

	/**
	 * Runs on the scheduled executor so the animation can wait for the delay before starting.
	 */
	private void executeFullScreenAnimation(int vDelayInMilis,
			float mAnimationDurationFull) {
		cancelAnimations();
		this.mFullScreenGigapixelRunnable = new FullScreenGigapixelRunnable(
				this.mBoardView, this.mInterpolator, this,
				mAnimationDurationFull);
		ThreadScheduledExecutor.getInstance();
		ThreadScheduledExecutor.threadService.schedule(
				mFullScreenGigapixelRunnable, vDelayInMilis,
				TimeUnit.MILLISECONDS);
	}

	/**
	 * generate gigapixel
	 */
	@Override
	public void initialize(boolean vHasFullScreenAnimation) {

		mHasFullScreenAnimation = vHasFullScreenAnimation;
		mNewLevel = 0;
		mNewScaleFactor = 0;
		mNewOriginPoint = new PointF();

		mBoardView.correctZoomImage();


		float _scale = mBoardView.getScaleFactor();

		int _currentLevel = mBoardView.getGigapixelData().levelScale(_scale,
				mBoardView.getMode());

		mNewOriginPoint = mBoardView.getOriginPoint();
		mNewScaleFactor = _scale;
		if (mNewLevel != _currentLevel) {
			mNewLevel = _currentLevel;
		}

		// get initial Translate
		this.mCenteringGigapixelRunnable = new CenteringGigapixelRunnable(
				mBoardView, mInterpolator, this, mNewScaleFactor,
				mNewOriginPoint, false, true, false, 400f);

		float[] _inc = this.mCenteringGigapixelRunnable.getIncsFloats();

		// move initial translate
		mBoardView.getCurrentMatrix().postTranslate(_inc[0], _inc[1]);

		// download level 0
		downloadPreLoadLevel(0, true);

		if (mBoardView.getPreloadLevel() > 0)
			downloadPreLoadLevel(mBoardView.getPreloadLevel(), true);
	}

	/**
	 * Cancels only the two travelling runnables, leaves travelling mode and invalidates at once so
	 * the next draw goes back to all levels.
	 */
	@Override
	public void stopCurrentTravelling() {
		if (this.mTravellingRunnable != null)
			this.mTravellingRunnable.setCancel(true);
		if (this.mTravellingSquareRunnable != null)
			this.mTravellingSquareRunnable.setCancel(true);
		
		this.mModeTravelling = false;

		needInvalidate();

	}

	/**
	 * callback events
	 */
	@Override
	public void onStartCentering() {
		mModeTravelling = true;
		if (mBoardView != null)
			mBoardView.onStartCentering();
	}

	@Override
	public void onCentering(float scale,PointF mCenterCurrentFull) {
		if (mBoardView!=null){
			if (mCenterCurrentFull!=null){
				// A new PointF is built so the board gets its own copy of the runnable's point.
				mBoardView.onCentering(scale,new PointF(mCenterCurrentFull.x,
						mCenterCurrentFull.y));
			}else{
				mBoardView.onCentering(scale,null);
			}
		}
	}

	@Override
	public void onEndCentering(float vScale, PointF vOrigin,
			boolean pProcessZoom, boolean pProcessDrag) {
		mModeTravelling = false;
		if (mBoardView != null)
			mBoardView.onEndCentering();
		
		if (pProcessZoom) {
			processZoomDragEvent(vScale, vOrigin);
		} else {
			if (pProcessDrag) {
				processDragEvent(vScale, vOrigin);
			}
		}

	}

	@Override
	public void onStartFullScreen() {
		if (mBoardView != null)
			mBoardView.onStartFullScreenAnimation();
	}

	@Override
	public void onEndFullScreen(float vScale, PointF vOrigin,
			boolean iscancelled) {
		if (!iscancelled)
			processDragEvent(vScale, vOrigin);
		if (mBoardView != null)
			mBoardView.onEndFullScreenAnimation();
	}

	@Override
	public void onStartScaling() {
		if (mBoardView != null)
			mBoardView.onStartScalingAnimation();
	}

	@Override
	public void onEndScaling(float vScale, PointF vOrigin, boolean iscancelled) {
		if (!iscancelled)
			processDragEvent(vScale, vOrigin);

		if (mBoardView != null)
			mBoardView.onEndScalingAnimation();
	}

	@Override
	public void updateModeGigapixel() {

		ThreadExecutor.getInstance();
		ThreadExecutor.threadService.execute(new Runnable() {

			@Override
			public void run() {

				Context _context = mContext.get();

				if (_context != null) {
					// genera lo elementos del nivel 0
					downloadPreLoadLevel(0, true);

					if (mBoardView.getPreloadLevel() > 0)
						downloadPreLoadLevel(mBoardView.getPreloadLevel(), true);

					Mode _currentMode = mBoardView.getMode();

					float _currentScale = Helper.getScaleFactor(mBoardView
							.getCurrentMatrix());

					int _scaleDevice = Helper.getScaleDevice(_context
							.getResources().getDisplayMetrics().density);

					float _maxScaleCurrentMode = GigapixelData.getMaxScale(
							_currentMode, _scaleDevice);

					if (_maxScaleCurrentMode < _currentScale) {

						cancelAnimations();
						// generate the scaling runnable
						mScalingGigapixelRunnable = new ScalingGigapixelRunnable(
								mBoardView,
								mInterpolator,
								GigapixelBoardPresenter.this,
								_currentScale,
								1000.f,
								Helper.getScreenDimensions(_context),
								_scaleDevice);
						ThreadExecutor.getInstance();
						ThreadExecutor.threadService
								.execute(mScalingGigapixelRunnable);
					} else {
						processDragEvent(mBoardView.getScaleFactor(),
								mBoardView.getOriginPoint());
					}
				}
			}
		});
			
	}

	@Override
	public void setCurrentLevel() {
		
	}

	@Override
	public void doubleZoom(PointF mFixPointOrigin) {
		
		Context _context = mContext.get();
		
		if (_context!=null){
			cancelAnimations();
			float _scale = this.mBoardView.getScaleFactor()*2f;
			int _scaleDevice = Helper.getScaleDevice(_context.getResources()
					.getDisplayMetrics().density);
			mDoubleTapGigapixelRunnable = new DoubleTapGigapixelRunnable(mFixPointOrigin,
					this, this.mBoardView, this.mInterpolator, 250f, _scale,
					Helper.getScreenDimensions(_context),
					_scaleDevice);
			ThreadExecutor.getInstance();
			ThreadExecutor.threadService.execute(mDoubleTapGigapixelRunnable);
		}
		
	}

	@Override
	public void refresh() {
		processDragEvent(this.mBoardView.getScaleFactor(), this.mBoardView.getOriginPoint());
	}
	
	/**
	 * Returns -1 when the context is gone or there is no data. Otherwise it returns the level for
	 * this scale and mode, capped at the last level; for example, levelScale 7 with last level 5
	 * gives 5.
	 */
	private int getCurrentLevel(float vScale){
		
		int _currentLevel=-1;
		
		Context _context = mContext.get();
		
		if (_context!=null){
			if (mBoardView.getGigapixelData() == null) {
				_currentLevel = -1;
			} else {
				GigapixelData _Gigapixel_data = mBoardView
						.getGigapixelData();

				int _maxLevel = GigapixelData.lastLevel(
						_Gigapixel_data.getGigapixelSize(),
						_Gigapixel_data.getTileSize());
				
				_currentLevel = Math.min(
						mBoardView.getGigapixelData().levelScale(vScale,
								mBoardView.getMode()), _maxLevel);

			}
		}
		
		
		return _currentLevel;
	}

	/**
	 * Allows off-level tiles to be evicted during the next draw pass only, since drawBitmaps
	 * clears the flag at its end.
	 */
	public void canDelete() {
		mCanDelete=true;
	}
	
}
