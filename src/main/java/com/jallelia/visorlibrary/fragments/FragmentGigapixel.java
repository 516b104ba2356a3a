/*
 * Hosts a GigapixelBoardView and drives it from the fragment lifecycle, from buttons and from
 * board callbacks. newInstance puts the gigapixel data, hotspots and modes into the arguments
 * bundle. Saved state carries them across recreation together with the board's 3x3 view matrix,
 * which onCreateView restores before it initializes the board. onCreateView also installs the
 * tile-URL builder that the board uses for downloads, and wires buttons that jump to hotspots or
 * switch modes. Board download callbacks show or hide a progress overlay through mUiHandler. The
 * board's bitmaps are released on a configuration change, when the activity finishes and on
 * destroy.
 */
package com.jallelia.visorlibrary.fragments;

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
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jallelia.visorlibrary.R;
import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.controls.GigapixelBoardView;
import com.jallelia.visorlibrary.interfaces.IDownloaderBitmap;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoardActionListener;

import java.util.Arrays;
import java.util.Locale;

public class FragmentGigapixel extends Fragment implements IGigapixelBoardActionListener
{
	private GigapixelData mGigapixelData = null;
	private Hotspot[] mHotspots;
	private Mode[] mModes;
	
	private GigapixelBoardView mCtrlGigapixelBoardView;
	private FrameLayout mFlProgress;
	private Button 	mBtnTravelling1
					, mBtnTravelling2
					, mBtnTravelling3
					, mBtnTravelling4
					, mBtnTravelling5
					, mBtnModo1
					, mBtnModo2
					, mBtnModo3;
	
	/**
	 * Created in the constructor without a Looper argument, so it posts to the thread that built
	 * the fragment. The progress and disposal Runnables run on that thread.
	 */
	private Handler mUiHandler;

	/**
	 * These keys are shared by the arguments bundle and the saved-state bundle. The matrix key is
	 * written only to saved state.
	 */
	public static String PARAM_EXTRA_DATA = "data";
	public static String PARAM_EXTRA_MATRIX = "matrix";
	public static String PARAM_EXTRA_HOTSPOTS = "hotspots";
	public static String PARAM_EXTRA_MODES = "modos";

	/**
	 * Hotspots and modes may be null; onCreateView and the mode click handlers check for that.
	 */
	public static FragmentGigapixel newInstance(GigapixelData gigapixelData, Hotspot[] hotspots, Mode[] modos)
	{
		FragmentGigapixel f = new FragmentGigapixel();
        Bundle _args = new Bundle();
        _args.putParcelable(PARAM_EXTRA_DATA, gigapixelData);
        _args.putParcelableArray(PARAM_EXTRA_MODES, modos);
        _args.putParcelableArray(PARAM_EXTRA_HOTSPOTS, hotspots);
        f.setArguments(_args);

        return f;
	}
	
	public FragmentGigapixel()
	{
		mUiHandler = new Handler();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A fresh start reads the arguments. A restart reads saved state, where the arrays come
		// back as Parcelable[] and must be copied into typed arrays rather than cast.
		if( savedInstanceState == null )
		{
			mGigapixelData = getArguments().getParcelable(FragmentGigapixel.PARAM_EXTRA_DATA);
			mHotspots = (Hotspot[])getArguments().getParcelableArray(FragmentGigapixel.PARAM_EXTRA_HOTSPOTS);
			mModes = (Mode[])getArguments().getParcelableArray(FragmentGigapixel.PARAM_EXTRA_MODES);
		}
		else
		{
			mGigapixelData = savedInstanceState.getParcelable(FragmentGigapixel.PARAM_EXTRA_DATA);
			mHotspots = toTypedArray(savedInstanceState.getParcelableArray(FragmentGigapixel.PARAM_EXTRA_HOTSPOTS), Hotspot[].class);
			mModes = toTypedArray(savedInstanceState.getParcelableArray(FragmentGigapixel.PARAM_EXTRA_MODES), Mode[].class);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putParcelable(FragmentGigapixel.PARAM_EXTRA_DATA, mGigapixelData);
		outState.putParcelableArray(FragmentGigapixel.PARAM_EXTRA_HOTSPOTS, mHotspots);

		if( mCtrlGigapixelBoardView != null )
		{
			// Stores the board's current Matrix as its 9 values so onCreateView can rebuild the
			// same zoom and pan. This is skipped when no board view has been created yet.
			float[] values = new float[9];
			mCtrlGigapixelBoardView.getCurrentMatrix().getValues(values);
			outState.putFloatArray(FragmentGigapixel.PARAM_EXTRA_MATRIX, values);
		}

		outState.putParcelableArray(PARAM_EXTRA_MODES, mModes);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// The board drops every bitmap and is initialized again from the same data, passing false
		// where onCreateView passes true.
		if( mCtrlGigapixelBoardView != null )
		{
			mCtrlGigapixelBoardView.disposeAllBitmaps();
			mCtrlGigapixelBoardView.initialize(mGigapixelData, 2, false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		Activity _context = getActivity();
		// Only a finishing activity triggers disposal here. It runs 500 ms later on mUiHandler and
		// checks the view reference at that time. onDestroy also calls dispose.
		if( _context.isFinishing() )
		{
			mUiHandler.postDelayed(new Runnable() {
				@Override
				public void run()
				{
					if( mCtrlGigapixelBoardView != null )
					{
						mCtrlGigapixelBoardView.dispose();
					}
				}
			}, 500);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View _view = inflater.inflate(R.layout.fragment_gigapixel, container, false);

		_view.setBackgroundColor(Color.BLUE);
		
		mCtrlGigapixelBoardView = (GigapixelBoardView)_view.findViewById(R.id.ctrlBoardView);
		mCtrlGigapixelBoardView.setBackgroundColor(Color.RED);
		mCtrlGigapixelBoardView.setActionListener(FragmentGigapixel.this);

		// If saved state has no matrix values, the board falls back to an identity Matrix, as on a
		// fresh start. The matrix is always set before initialize.
		if( savedInstanceState != null )
		{
			float[] values = savedInstanceState.getFloatArray(PARAM_EXTRA_MATRIX);
			Matrix _matrix = new Matrix();
			if( values != null )
			{
				_matrix.setValues(values);
			}
			mCtrlGigapixelBoardView.setMatrix(_matrix);
		}
		else
		{
			mCtrlGigapixelBoardView.setMatrix(new Matrix());
		}

		mCtrlGigapixelBoardView.initialize(mGigapixelData, 2, true);
		mCtrlGigapixelBoardView.setDownloaderBitmapListener(new IDownloaderBitmap() {
			@Override
			public FileToDownload getUrlBitmap(FileToDownload fileToDownload, int level, int indexX, int indexY) {
				// Appends the tile's level and indexes to the base URL after escaping its spaces.
				// For example, base "tiles/my pic/" with level 3, x 1, y 2 gives
				// "tiles/my%20pic/3_1_2.jpg". The local file name is the local path plus the text
				// after the last '/', here "3_1_2.jpg". Nothing adds a separator, so both bases
				// must already end with one.
				String _url = fileToDownload.getUrl().replace(" ", "%20").concat(String.format(Locale.US, "%d_%d_%d.jpg", level, indexX, indexY));
				String _fileName = fileToDownload.getPathLocal().concat(_url.substring(_url.lastIndexOf('/') + 1));
				return new FileToDownload(_url, _fileName);
			}
		});

		mFlProgress = (FrameLayout)_view.findViewById(R.id.flProgress);
		// Hidden with GONE at creation; the download callbacks later switch it between VISIBLE and
		// INVISIBLE.
		mFlProgress.setVisibility(View.GONE);
		
		mBtnTravelling1 = (Button)_view.findViewById(R.id.btnTravelling1);
		mBtnTravelling2 = (Button)_view.findViewById(R.id.btnTravelling2);
		mBtnTravelling3 = (Button)_view.findViewById(R.id.btnTravelling3);
		mBtnTravelling4 = (Button)_view.findViewById(R.id.btnTravelling4);
		mBtnTravelling5 = (Button)_view.findViewById(R.id.btnTravelling5);

		mBtnModo1 = (Button)_view.findViewById(R.id.btnModo1);
		mBtnModo2 = (Button)_view.findViewById(R.id.btnModo2);
		mBtnModo3 = (Button)_view.findViewById(R.id.btnModo3);

		// Buttons are wired only when hotspots exist. Button n reads index n-1 and, like the mode
		// buttons, does nothing when the array is shorter than its position.
		if( mHotspots != null )
		{
			mBtnTravelling1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if( mHotspots.length >= 1 ) {
						executeTravelling(mHotspots[0]);
					}
				}
			});
			mBtnTravelling2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if( mHotspots.length >= 2 ) {
						executeTravelling(mHotspots[1]);
					}
				}
			});
			mBtnTravelling3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if( mHotspots.length >= 3 ) {
						executeTravelling(mHotspots[2]);
					}
				}
			});
			mBtnTravelling4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if( mHotspots.length >= 4 ) {
						executeTravelling(mHotspots[3]);
					}
				}
			});
			mBtnTravelling5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if( mHotspots.length >= 5 ) {
						executeTravelling(mHotspots[4]);
					}
				}
			});
		}
		
		// Mode buttons are wired even when hotspots are null, and each click checks mModes itself.
		mBtnModo1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if( mModes != null && mModes.length >= 1 ) {
					executeMode(mModes[0]);
				}
			}
		});
		
		mBtnModo2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if( mModes != null && mModes.length >= 2 ) {
					executeMode(mModes[1]);
				}
			}
		});

		mBtnModo3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{

			}
		});

		return _view;
	}

	public void executeTravelling(Hotspot travelling)
	{

	}

	private void executeMode(Mode newMode)
	{
		// Requires the board view created by onCreateView.
		mCtrlGigapixelBoardView.updateModeGigapixel(newMode);
	}

	/**
	 * Copies a Parcelable[] into a new array of the requested element type. A null source gives
	 * null, and an element of another type makes Arrays.copyOf throw ArrayStoreException.
	 */
	private static <T> T[] toTypedArray(Parcelable[] source, Class<? extends T[]> type)
	{
		return source == null ? null : Arrays.copyOf(source, source.length, type);
	}
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if( mCtrlGigapixelBoardView != null )
		{
			mCtrlGigapixelBoardView.dispose();
		}
	}

	/********************
	 * BOARD  LISTENER *
	 ********************/

	@Override
	public void onStartImagesInternetDownload()
	{
		// Does nothing when the overlay is already visible. Otherwise a short-lived thread posts
		// the change to mUiHandler, so the view changes on that handler's thread rather than on
		// the calling thread.
		if( mFlProgress.getVisibility() != View.VISIBLE )
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							mFlProgress.setVisibility(View.VISIBLE);
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onEndImagesInternetDownload()
	{
		// Compares against INVISIBLE, not GONE. The first end call after creation, while the
		// overlay is still GONE, therefore still posts and leaves the overlay INVISIBLE.
		if( mFlProgress.getVisibility() != View.INVISIBLE )
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							mFlProgress.setVisibility(View.INVISIBLE);
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onDragEndEvent(float scale, PointF origin)
	{

	}

	@Override
	public void onStartCentering()
	{

	}

	@Override
	public void onCentering(float scale, PointF origin)
	{

	}

	@Override
	public void onEndCentering()
	{

	}

	@Override
	public void onStartScalingAnimation()
	{

	}

	@Override
	public void onEndScalingAnimation()
	{

	}

	@Override
	public void onStartFullScreenAnimation()
	{

	}

	@Override
	public void onEndFullScreenAnimation()
	{
		
	}

	@Override
	public Bitmap getScreenShot()
	{
		return null;
	}

	@Override
	public void setCustomPaddingBottom(int bottom)
	{
		// Forwarded only once onCreateView has created the board; earlier calls are dropped, not
		// stored.
		if( mCtrlGigapixelBoardView != null )
		{
			mCtrlGigapixelBoardView.setCustomPaddingBottom(bottom);
		}
	}

	@Override
	public void setCustomPaddingRight(int paddingRight)
	{
		if( mCtrlGigapixelBoardView != null )
		{
			mCtrlGigapixelBoardView.setCustomPaddingRight(paddingRight);
		}
	}

	@Override
	public void removeCustomPaddingsAndCenter(float duration)
	{

	}

	@Override
	public void setVisibleMapaGigapixel(boolean isVisible)
	{

	}
}
