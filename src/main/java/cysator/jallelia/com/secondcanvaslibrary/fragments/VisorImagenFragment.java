/*
 * Shows one ImageData in an ImageBoardView and passes its events on to the host activity, which
 * must implement OnVisorImagenFragmentListener or attaching throws. The image comes from the
 * arguments set by newInstance, or from saved state after a restart. onSaveInstanceState stores
 * the board's current matrix as nine floats, and onCreateView restores it before initialize runs.
 * A GestureDetector consumes only confirmed single taps and reports them to the host. The board is
 * disposed on configuration change (then rebuilt), on pause once the activity is finishing, and on
 * destroy.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jallelia.visorlibrary.beans.ImageData;
import com.jallelia.visorlibrary.controls.ImageBoardView;
import com.jallelia.visorlibrary.interfaces.IImageBoardActionListener;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnTouchInfoListener;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Fragmento Visor de Imagenes
 */
public class VisorImagenFragment extends Fragment implements IImageBoardActionListener, OnTouchInfoListener {
	/**
	 * Arguments and saved state use the same key, so onCreate reads the image the same way from
	 * either bundle.
	 */
	private static String PARAM_EXTRA_DATA = "data";
	
	/**
	 * Crea nueva instancia
	 */
	public static VisorImagenFragment newInstance(ImageData image) {
		VisorImagenFragment f = new VisorImagenFragment();
		
	    Bundle _args = new Bundle();
	    _args.putParcelable(PARAM_EXTRA_DATA, image);
	    f.setArguments(_args);
	    
	    return f;
	}
	
	private ImageData mImageData = null;

	private ImageBoardView mCtrlImageBoardView;
	/**
	 * This entry is written only when the board view exists, so a restored bundle may lack it;
	 * onCreateView then falls back to the identity matrix.
	 */
	private String PARAM_EXTRA_MATRIX = "matrix";
	private Handler mUiHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// Saved state wins over the arguments. The else branch relies on newInstance having called
		// setArguments.
		if (savedInstanceState != null) {
			mImageData = savedInstanceState.getParcelable(PARAM_EXTRA_DATA);
		} else {
			mImageData = getArguments().getParcelable(PARAM_EXTRA_DATA);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(PARAM_EXTRA_DATA, mImageData);
		
		if (mCtrlImageBoardView != null) {
			// An android.graphics.Matrix is 3x3, so getValues fills exactly nine floats.
			float[] values = new float[9];
			mCtrlImageBoardView.getCurrentMatrix1().getValues(values);
			outState.putFloatArray(PARAM_EXTRA_MATRIX, values);
		}	
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (mCtrlImageBoardView != null) {
			// The board is disposed and then initialized again with the same image, so it is
			// rebuilt for the new configuration.
			mCtrlImageBoardView.dispose();
			mCtrlImageBoardView.initialize(mImageData);
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		// The activity is captured now because getActivity may return null by the time the delayed
		// task runs.
		final Activity _context = getActivity();
		
		// The check runs 500 ms later, and the board is disposed only if the activity is finishing
		// by then; a pause that does not end the activity keeps it.
		mUiHandler.postDelayed(new Runnable() { 
            public void run() { 
                if (_context.isFinishing()) {
                	if (mCtrlImageBoardView != null) {
                		mCtrlImageBoardView.dispose();
                	}
                }
            } 
        }, 500);
	}
	
	private GestureDetector mGesture;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View _view = inflater.inflate(R.layout.fragment_visor_image, container, false);
		
		_view.setBackgroundColor(Color.BLACK);
		
		mCtrlImageBoardView = (ImageBoardView) _view.findViewById(R.id.ctrlImageBoardView);
		mCtrlImageBoardView.setActionListener(this);

		// Restores the view matrix stored by onSaveInstanceState, or uses the identity matrix when
		// none was stored. The matrix is set before initialize runs.
		float[] values = savedInstanceState != null ? savedInstanceState.getFloatArray(PARAM_EXTRA_MATRIX) : null;
		if (values != null) {
			Matrix _matrix = new Matrix();
			_matrix.setValues(values);
			mCtrlImageBoardView.setImageMatrix(_matrix);
		} else {
			mCtrlImageBoardView.setImageMatrix(new Matrix());
		}	
			
		mCtrlImageBoardView.initialize(mImageData);
		
		// Only onSingleTapConfirmed returns true. The other callbacks return false, so the touch
		// listener below reports those events as not consumed.
		mGesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mListener != null) {
					mListener.onVisorImagenTapGesture();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
			
		});
		
		// When the detector returns false, the view's own onTouchEvent still handles the event, so
		// panning and zooming on the board keep working.
		mCtrlImageBoardView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGesture.onTouchEvent(event);
			}
		});
		
		return _view;
	}

	private MainInterfaces.OnVisorImagenFragmentListener mListener;

	/**
	 * Both onAttach overloads make the same check, so the listener is set whichever overload the
	 * platform calls.
	 */
	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);

		if (context instanceof MainInterfaces.OnVisorImagenFragmentListener) {
			mListener = (MainInterfaces.OnVisorImagenFragmentListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnVisorImagenFragmentListener");
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (context instanceof MainInterfaces.OnVisorImagenFragmentListener) {
			mListener = (MainInterfaces.OnVisorImagenFragmentListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnVisorImagenFragmentListener");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mCtrlImageBoardView != null) {
			mCtrlImageBoardView.dispose();
		}
	}

	// implementacion para eventos internos
	@Override
	public void onStartImagesInternetDownload() {
		if (mListener != null) {
			mListener.onImagenInternetDownloadImagesStarted();
		}
	}

	@Override
	public void onEndImagesInternetDownload() {
		if (mListener != null) {
			mListener.onImagenInternetDownloadImagesEnd();
		}
	}

	@Override
	public void onStartCentering() {
	}

	@Override
	public void onCentering(float scale, PointF origin) {
	}

	@Override
	public void onDragEndEvent(float scale, PointF origin) {
	}

	@Override
	public void onEndCentering() {
	}

	@Override
	public Bitmap getScreenShot() {
		return Helper.loadBitmapFromView(mCtrlImageBoardView);
	}

	@Override
	public void dispatchVisorTouchEvent(MotionEvent motionEvent) {
		// The detector sees the event first; the board receives it only if the detector does not
		// consume it, so a confirmed tap never reaches the board.
		if (!mGesture.onTouchEvent(motionEvent)) {
			if (mCtrlImageBoardView != null) {
				mCtrlImageBoardView.onTouchEvent(motionEvent);
			}
		}
	}
}
