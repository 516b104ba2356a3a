/*
 * Displays a Modelo as a series of image frames and reports loading, errors and taps to a host
 * activity, which must implement OnVisorModeloFragmentListener or attaching throws. An
 * ImageViewZoom1 loads the frames from the object URL plus image pattern and raises gesture and
 * load callbacks. An overlaid ImageView shows a bitmap during a spin and after loading, and its
 * matrix is computed from the zoom view's matrix so the two line up. A panel is shown while
 * loading, travelling or center spinning. init runs in onActivityCreated because it needs
 * getView(), and finish releases both views from onDestroyView and onDetach.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.controls.ImageViewZoom1;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.IModelo3dOperations;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnTouchInfoListener;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class VisorModeloFragment extends Fragment implements IModelo3dOperations, OnTouchInfoListener {
	/**
	 * The same key is used for the arguments and for saved state.
	 */
	private static String PARAM_EXTRA_MODELO = "data";
		
	/**
	 * Crea nueva instancia
	 */
	public static VisorModeloFragment newInstance(Modelo modelo) {
		VisorModeloFragment f = new VisorModeloFragment();
		
	    Bundle _args = new Bundle();
	    _args.putParcelable(PARAM_EXTRA_MODELO, modelo);
	    f.setArguments(_args);
	    
	    return f;
	}
	
	private Modelo mModelo;
	private boolean mIsTablet;	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// init reads child views through getView(), so it must run after onCreateView has returned
		// the inflated layout.
		init(savedInstanceState);
	}

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container, no layout is inflated.
		if (container == null) {
            return null;
        }
		
		return inflater.inflate(R.layout.fragment_visor_modelo, container, false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putParcelable(PARAM_EXTRA_MODELO, mModelo);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// finish also ran from onDestroyView, which comes earlier; this call only catches what is
		// still left.
		finish();
	}
	
	/**
	 * Disposes the zoom view first, which empties its frame cache, and then releases the spin
	 * view's bitmap, which may be one that the cache held. The drawable is cleared before recycling
	 * so the ImageView never draws a recycled bitmap, and a bitmap that is already recycled is left
	 * alone. A non-bitmap drawable is only detached. This runs from both onDestroyView and onDetach;
	 * after the first run the spin view holds no drawable.
	 */
	private void finish() {
		if (mImgToZoom != null) {
			mImgToZoom.dispose();
		}
		if (mImgToSpin != null) {
			Drawable _dragCuadro = mImgToSpin.getDrawable();
			if (_dragCuadro != null) {			
				if (_dragCuadro instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable)_dragCuadro).getBitmap();
					
					if (bitmap != null && !bitmap.isRecycled()) {
						mImgToSpin.setImageDrawable(null);
						bitmap.recycle();
					}
				} else {
					mImgToSpin.setImageDrawable(null);
				}
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		finish();
	}
	
	/**
	 * Visible during loading, travelling and center spin; hidden when each of these ends.
	 */
	private View mPanelVelo;
    private ImageViewZoom1 mImgToZoom;
    private ImageView mImgToSpin;
	private Handler mHandler = new Handler();
	private FrameLayout mFlMain;
    /**
     * Starts fully transparent and fades to opaque over 1000 ms once the first load finishes.
     */
    private FrameLayout mFlMain2Fade;
    
	private void init(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Saved state wins over the arguments set by newInstance.
			mModelo = savedInstanceState.getParcelable(PARAM_EXTRA_MODELO);
		} else {
			mModelo = getArguments().getParcelable(PARAM_EXTRA_MODELO);
		}
			
		mIsTablet = getResources().getBoolean(R.bool.isTablet);
		mPanelVelo = getView().findViewById(R.id.panelVelo);
		mImgToSpin = (ImageView) getView().findViewById(R.id.imgToShow);
		mFlMain = (FrameLayout) getView().findViewById(R.id.flMain);
		// The background colour comes from a string in the Modelo; Color.parseColor throws
		// IllegalArgumentException if the string is in a format it does not know.
		mFlMain.setBackgroundColor(Color.parseColor(mModelo.getcBackground()));
		mFlMain2Fade = (FrameLayout) getView().findViewById(R.id.flMain2Fade);
		mFlMain2Fade.setAlpha(0.0f);
		
		mImgToZoom = (ImageViewZoom1) getView().findViewById(R.id.imgToZoom);		
		mImgToZoom.setOnCustomGestureListener(new ImageViewZoom1.OnCustomGestureListener() {
			@Override
			public void onTap() {
				if (mListener != null) {
					mListener.onVisorModeloTapGesture();
				}
			}

			@Override
			public void onLoadModelError() {
				// The zoom view is disposed, and the host is told, before the error Toast is
				// queued. The Toast is shown only if the fragment still has an activity when the
				// posted task runs.
				mImgToZoom.dispose();
				
				if (mListener != null) {
					mListener.onVisorModeloLoadModelError();
				}
				
				// The Handler was created with the fragment, so the task runs later on that
				// thread's looper rather than inside the callback.
				mHandler.post(new Runnable() {        
	                public void run() {
						Context _context = getActivity();
						
						if (_context != null) {
							Toast.makeText(_context, getResources().getString(R.string.ErrorConexion), Toast.LENGTH_LONG).show();
						}
	                }
				});	
			}
			
			@Override
			public void onLoadFinished(Bitmap bmp) {
				mPanelVelo.setVisibility(View.GONE);
				// setImageBitmap wraps the bitmap in a BitmapDrawable, which
				// equalizeImageDimensions casts to. So this call has to come first.
				mImgToSpin.setImageBitmap(bmp);
								
				equalizeImageDimensions();
				
				mFlMain2Fade.animate().alpha(1.0f).setDuration(1000).start();
				
				if (mListener != null) {
					mListener.onVisorModeloLoadFinished();
				}
			}

			@Override
			public void onStartSpin(Bitmap bmp) {
				mImgToSpin.setVisibility(View.VISIBLE);
				mImgToSpin.setImageBitmap(bmp);
			}
			
			@Override
			public void onEndSpin() {
				// Only the bitmap is cleared; the view stays visible.
				mImgToSpin.setImageBitmap(null);				
			}

			@Override
			public void onStartCenterTouchSpin() {
				mPanelVelo.setVisibility(View.VISIBLE);
			}

			@Override
			public void onEndCenterTouchSpin() {
				mPanelVelo.setVisibility(View.GONE);
			}

			@Override
			public void onStartTravelling() {
				mPanelVelo.setVisibility(View.VISIBLE);
			}

			@Override
			public void onEndTravelling() {
				mPanelVelo.setVisibility(View.GONE);
			}
		});
				
		// Initial state: the panel shows while loading, and the spin view stays hidden until the
		// first spin starts.
		mPanelVelo.setVisibility(View.VISIBLE);
		mImgToSpin.setVisibility(View.GONE);
		
		mImgToZoom.mBCorreccionOffDrag = false;
		// The frame source is the object URL concatenated with the image pattern, together with
		// the frame count from the Modelo.
		mImgToZoom.init(mIsTablet, 
				mModelo.getcUrlObjeto().concat(mModelo.getcPatronImagenes()), 
				mModelo.getnFrames());		
	}
	
	@Override
	public void executeTravelling(Integer nFrame, float nCenterX, float nCenterY, float nCenterAlto) {
		// The panel is shown before travelling starts; onEndTravelling hides it again.
		mPanelVelo.setVisibility(View.VISIBLE);
		mImgToZoom.makeTravelling(nFrame, nCenterX, nCenterY, nCenterAlto);
	}
	
	public Bitmap getScreenShot() {
		// The screenshot covers only the zoom view, not the spin overlay.
		return Helper.loadBitmapFromView(mImgToZoom);
	}
	
	/**
	 * Null until the first load finishes, so setFullScreen does nothing before then.
	 */
	Matrix mSavedMatrix = null;
	
	public void setFullScreen(boolean fullScreen) {
		if (mSavedMatrix != null) {
			// postTranslate changes the saved matrix in place, so the shifts add up. With a 24 px
			// bar, true then false returns it to where it was, but calling true twice shifts it
			// down 48 px.
			int _navBarHeight = Helper.getStatusBarHeight(getActivity());
			if (fullScreen) {
				mSavedMatrix.postTranslate(0, _navBarHeight);
			} else {
				mSavedMatrix.postTranslate(0, -_navBarHeight);
			}

			mImgToSpin.setImageMatrix(mSavedMatrix);
			mImgToZoom.setFullScreen(fullScreen);
		}
	}
	
	private void equalizeImageDimensions() {
		Context _context = getActivity();
		
		if (_context != null) {
			// Both casts assume each view holds a BitmapDrawable.
			Bitmap _bitmapShow = ((BitmapDrawable) mImgToSpin.getDrawable()).getBitmap();		
			Bitmap _bitmapZoom = ((BitmapDrawable) mImgToZoom.getDrawable()).getBitmap();
			
			mSavedMatrix = correctZoom(_context, mImgToZoom.getImageMatrix(), _bitmapShow, _bitmapZoom.getWidth(), _bitmapZoom.getHeight());
			mImgToSpin.setImageMatrix(mSavedMatrix);
		}
	}
	
	/**
	 * Returns null if any argument is null. The translation is applied after the scale, so the
	 * origin is copied from the zoom matrix without being scaled.
	 */
	private Matrix correctZoom(Context context, Matrix matrix, Bitmap bitmapToShow, int zoomBmpWidth, int zoomBmpHeight) {
		Matrix mat = null;
		
		if (context != null && bitmapToShow != null && matrix != null) {			
			mat = new Matrix();			
			float[] values = new float[9];
			matrix.getValues(values);
			
			// Indexes 2 and 5 are Matrix.MTRANS_X and MTRANS_Y, the zoom image's on-screen offset.
			float globalX = values[2];
			float globalY = values[5];
			float width = values[Matrix.MSCALE_X] * zoomBmpWidth;
			float height = values[Matrix.MSCALE_Y] * zoomBmpHeight;
			
			// escala uniforme: la menor de ambas, descontando la barra de estado en el alto
			int _Height = Helper.getStatusBarHeight(context);
			// Example: a zoom bitmap of 1000x800 at scale 0.5 is drawn 500x400. For a spin bitmap
			// of 1000x824 and a 24 px bar, the x ratio is 500/1000 = 0.5 and the y ratio is
			// 400/800 = 0.5, so the scale is 0.5.
			float mXScale = width / bitmapToShow.getWidth();
			float mYScale = height / (bitmapToShow.getHeight() - _Height);
			float mScale = mXScale <= mYScale ? mXScale : mYScale;
			mat.postScale(mScale, mScale);
			
			mat.postTranslate(globalX, globalY);
		}
		
		return mat;
	}

	private MainInterfaces.OnVisorModeloFragmentListener mListener;

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);

		if (context instanceof MainInterfaces.OnVisorModeloFragmentListener) {
			mListener = (MainInterfaces.OnVisorModeloFragmentListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnVisorModeloFragmentListener");
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof MainInterfaces.OnVisorModeloFragmentListener) {
			mListener = (MainInterfaces.OnVisorModeloFragmentListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnVisorModeloFragmentListener");
		}
	}

	@Override
	public void dispatchVisorTouchEvent(MotionEvent motionEvent) {
		// Every event goes straight to the zoom view, with no gesture detector in between; its own
		// listener reports taps.
		if (mImgToZoom != null) {
			mImgToZoom.onTouchEvent(motionEvent);
		}

	}
}
