/*
 * Loads one image, crops it to the gigapixel's level-0 size, enlarges it by the device scale
 * factor and fades it in, with a DrawRectangleView layered above it to draw an outline rectangle.
 * setURLImage looks for the image in order: a local asset or file, then a cached copy of the URL,
 * then a Volley download. Every path that finds an image ends in MakeBitmap, which crops, scales
 * and makes a mutable copy before configBitmap sizes the view from getDimensions. The final bitmap
 * stays in mBitmap until dispose recycles it, and the listener gets onReadyToDraw once the fade-in
 * ends.
 */
package com.jallelia.visorlibrary.controls;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jallelia.visorlibrary.R;
import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Size;
import com.jallelia.visorlibrary.interfaces.IDisposable;
import com.jallelia.visorlibrary.interfaces.IMapaGigapixelListener;
import com.jallelia.visorlibrary.util.Helper;
import com.jallelia.visorlibrary.util.InputStreamVolleyRequest;
import com.jallelia.visorlibrary.util.SingletonRequestQueue;

import java.io.File;

public class MapaGigapixel extends FrameLayout implements IDisposable
{
	private ImageView mIvMapa;
	private DrawRectangleView mVwMapa;

	private Bitmap mBitmap = null;
	private IMapaGigapixelListener mMapaGigapixelListener;
	/**
	 * Set true as soon as a bitmap reaches configBitmap, before the layout and fade-in run.
	 * Nothing in this class sets it back to false.
	 */
	private boolean mIsMapaGigapixelReady = false;
	
	public MapaGigapixel(Context context)
	{
		super(context);
		init();
	}

	public MapaGigapixel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public MapaGigapixel(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

    private void init(){
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ctrl_mapa_gigapixel, this);

        // The layout editor only needs the inflated layout, so in that mode both child references
        // stay null and the methods that use them must not run.
        if( !this.isInEditMode() )
        {
            mIvMapa = (ImageView) findViewById(R.id.ivMapa);
            mVwMapa = (DrawRectangleView) findViewById(R.id.vwMapa);
        }
    }

	/**
	 * This method calculates the dimensions of the view from the dimensions of the bitmap, keeping its aspect ratio.
	 * @param bitmap Bitmap to draw.
	 * @param isTablet Flag that selects the scale factor (tablet or phone).
	 * @return The dimensions of the view.
	 */
	private Point getDimensions(Bitmap bitmap, boolean isTablet)
	{
		int _widhtImage = bitmap.getWidth();
		int _heightImage = bitmap.getHeight();

		// Width and height get the same factor (0.75 on a tablet, 0.40 on a phone), so both return
		// branches keep the aspect ratio. For example, a 1000x500 bitmap on a tablet gives
		// 750x375; then newWidth = 1000*375/500 = 750 and newHeight = 500*750/1000 = 375, so the
		// width-led branch returns (750, 375). Integer division can drop a pixel from one side.
		_widhtImage = (int)((isTablet ? 0.75d : 0.40d) * _widhtImage);
		_heightImage = (int)((!isTablet ? 0.40d : 0.75d) * _heightImage);

		int _newWidth = bitmap.getWidth() * _heightImage / bitmap.getHeight();
		int _newHeight = bitmap.getHeight() * _widhtImage / bitmap.getWidth();

		return (_newWidth < _newHeight)? new Point(_newWidth, _heightImage) : new Point(_widhtImage, _newHeight);
	}

	public void setURLImage(final GigapixelData gigapixelData, FileToDownload url, final boolean isTablet)
	{
		final Context _context = getContext();
		if( _context != null )
		{
			Bitmap _bitmapTmp = null;
			// A local path is tried first. A path with the asset prefix is read from assets by its
			// relative name, and any other path is read as a file.
			if( url != null && !TextUtils.isEmpty(url.getPathLocal()))
			{
				if( url.getPathLocal().startsWith("file:///android_asset/") )
				{
					_bitmapTmp = Helper.getBitmapFromAssets(getContext(), url.getPathLocal().replace("file:///android_asset/", ""));
				}
				else
				{
					File _fileBitmap = new File(url.getPathLocal());
					_bitmapTmp = Helper.getBitmapFromSD(_fileBitmap);
				}
			}

			// The URL is tried only when no local bitmap was found, first through Helper's stored
			// copy and then by download.
			if( _bitmapTmp == null && url != null && !TextUtils.isEmpty(url.getUrl()))
			{
				_bitmapTmp = Helper.getBitmapFromSD(_context, url.getUrl());
				if( _bitmapTmp == null )
				{
					// The download runs asynchronously. A response that decodes goes through the
					// same MakeBitmap chain, while a response that does not decode, or a Volley
					// error, hides the whole control. A null response leaves the control as it is.
					InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, url.getUrl(),
							new Response.Listener<byte[]>()
							{
								@Override
								public void onResponse(byte[] response)
								{
									if (response != null)
									{
										Bitmap _bitmap = Helper.getBitmap(response, null, null);
										if( _bitmap != null )
										{
											MakeBitmap(_context, gigapixelData, _bitmap, isTablet);
										}
										else
										{
											MapaGigapixel.this.setVisibility(View.GONE);
										}
									}
								}
							}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error)
						{
							MapaGigapixel.this.setVisibility(View.GONE);
						}
					}, null);

					// Each attempt times out after 25 seconds, with up to 3 retries and a backoff
					// multiplier of 1. Caching is off for this request.
					request.setRetryPolicy(new DefaultRetryPolicy(25000, 3, 1.0f));
					request.setShouldCache(false);
					SingletonRequestQueue.getInstance(_context).getRequestQueue().add(request);
				}
				else
				{
					MakeBitmap(_context, gigapixelData, _bitmapTmp, isTablet);
				}
			}
			else
			{
				// Reached with a local bitmap, or with null when there was no usable URL.
				// MakeBitmap ignores a null bitmap, so in that case the control stays empty.
				MakeBitmap(_context, gigapixelData, _bitmapTmp, isTablet);
			}
		}
	}

	/**
	 * Each stage may hand back its input unchanged, so the earlier bitmap is recycled only when a
	 * stage produced a new object. Recycling a bitmap that is still in use would break the next
	 * stage. A null from any stage ends the chain and leaves mBitmap untouched.
	 */
	private void MakeBitmap(Context context, GigapixelData gigapixelData, Bitmap bitmap, boolean isTablet)
	{
		if( context != null && bitmap != null )
		{
			Bitmap _cropBitmap = cropImage(gigapixelData, bitmap);
			if( _cropBitmap != null )
			{
				if( _cropBitmap != bitmap ){
					bitmap.recycle();
				}

				Bitmap _scaledBitmap = createScaleBitmap(context, _cropBitmap);
				if( _scaledBitmap != null )
				{
					if( _cropBitmap != _scaledBitmap ){
						_cropBitmap.recycle();
					}

					Bitmap _mutableBitmap = Helper.convertToMutable(_scaledBitmap);
					if( _mutableBitmap != null )
					{
						if ( _scaledBitmap != _mutableBitmap ){
							_scaledBitmap.recycle();
						}

						mBitmap = _mutableBitmap;
						configBitmap(_mutableBitmap, isTablet);
					}
				}
			}
		}
	}

	private void configBitmap(final Bitmap _bitmap, final boolean isTablet)
	{
		// The flag is set on the calling thread. The sizing and fade-in below are posted, so they
		// run on the UI thread when mIvMapa's queue reaches them.
		mIsMapaGigapixelReady = true;

		mIvMapa.post(new Runnable() {
			@Override
			public void run()
			{
				Point _size = getDimensions(_bitmap, isTablet);
				// The control must already have layout params from its parent. The computed size
				// replaces whatever width and height they held.
				ViewGroup.LayoutParams _params = getLayoutParams();
				_params.width = _size.x;
				_params.height = _size.y;
				setLayoutParams(_params);

				// The control starts fully transparent and fades in over 1000 ms. The listener is
				// told it is ready only when the animation ends, not when it is cancelled.
				setAlpha(0f);
				mIvMapa.setImageBitmap(_bitmap);

				animate()
						.alpha(1f)
						.setDuration(1000)
						.setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) { }

							@Override
							public void onAnimationEnd(Animator animation)
							{
								if( mMapaGigapixelListener != null )
								{
									mMapaGigapixelListener.onReadyToDraw();
								}
							}

							@Override
							public void onAnimationCancel(Animator animation) { }

							@Override
							public void onAnimationRepeat(Animator animation) { }
						});
			}
		});
	}

	/**
	 * This method crops, from the top-left corner of the original Bitmap, the area with the size of level 0 of the gigapixel. The rest of the data is discarded.
	 * @param gigapixelData The data of the gigapixel
	 * @param bitmap The Bitmap to crop
	 * @return the Cropped Bitmap, or null if the size of level 0 is not valid
	 */
	private Bitmap cropImage(GigapixelData gigapixelData, Bitmap bitmap)
	{
		// The level-0 size must fit inside the source bitmap, because createBitmap rejects a
		// region that runs past its edges. Fractional sizes are truncated by the int cast.
		Size _size = gigapixelData.sizeForLevel(0);
		return ((_size.getWidth() > 0f && _size.getHeight() > 0f)? Bitmap.createBitmap(bitmap, 0, 0, (int)_size.getWidth(), (int)_size.getHeight()) : null);
	}

	/**
	 * This method scales the Cropped Bitmap. The scaling depends on the density of the device.
	 * @param context The current context
	 * @param bitmap The Cropped Bitmap
	 * @return The scaled Bitmap, or null if there is no context.
	 */
	private Bitmap createScaleBitmap(Context context, Bitmap bitmap)
	{
		if( context != null )
		{
			// Helper returns a whole-number factor, so a factor of 2 turns a 300x200 crop into
			// 600x400. With a factor of 1, the same bitmap may come back, which MakeBitmap checks
			// for.
			int _screenDensity = Helper.getScaleDevice(context.getResources().getDisplayMetrics().density);
			return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * _screenDensity, bitmap.getHeight() * _screenDensity, true);
		}
		else
		{
			return null;
		}
	}

	public void drawRectangle(Rect rectToDraw)
	{
		// The rectangle is stored first and the redraw is posted, so invalidate runs on the UI
		// thread whatever thread calls this method.
		mVwMapa.setRectangleToDraw(rectToDraw);
		mVwMapa.post(new Runnable() {
			@Override
			public void run() {
				mVwMapa.invalidate();
			}
		});
	}

	@Override
	public void dispose()
	{
		// The image view is cleared before recycling so it never draws a recycled bitmap. mBitmap
		// still holds its reference after this call.
		if( mIvMapa != null ){
			mIvMapa.setImageBitmap(null);
		}

		if( mBitmap != null ){
			mBitmap.recycle();
		}
	}

	public void setMapaGigapixelListener(IMapaGigapixelListener mapaGigapixelListener) {
		mMapaGigapixelListener = mapaGigapixelListener;
	}

	public boolean isMapaGigapixelReady()
	{
		return mIsMapaGigapixelReady;
	}
}
