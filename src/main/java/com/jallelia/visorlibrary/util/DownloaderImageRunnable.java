package com.jallelia.visorlibrary.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.interfaces.IImageBoardPresenter;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloaderImageRunnable implements Runnable {

    private static final String TAG = DownloaderImageRunnable.class.getName();
    /**
     * Written by cancel from another thread, so it is volatile. It is read only during the local
     * checks in canDownloadBitmap, so it has no effect on a request that is already queued.
     */
    private volatile boolean mCancelRunnable;
    private final SingletonRequestQueue mImageDownloader;
    /**
     * Held weakly so a pending load does not keep the Context alive. Each use checks for null and
     * skips the work when the Context has been collected.
     */
    private WeakReference<Context> mContext;
    private FileToDownload mUrl;
    private IImageBoardPresenter actionListener;
    /**
     * HTTP method passed unchanged to the Volley request.
     */
    private int mMethodToDownload;
    /**
     * Result of the latest canDownloadBitmap call, stored by downloadImage.
     */
    private boolean _canDownload;
    /**
     * The request queued by downloadImage, so that its board cancels only this one.
     */
    private volatile Request<?> mRequest;

    public void setActionListener(IImageBoardPresenter actionListener) {
        this.actionListener = actionListener;
    }

    public DownloaderImageRunnable(@NonNull Context context,
                                    @NonNull FileToDownload url,
                                    int methodToDownload) {
        this.mContext = new WeakReference<>(context);
        this.mUrl = url;
        this.mMethodToDownload = methodToDownload;
        this.mImageDownloader = SingletonRequestQueue.getInstance(context);
    }

    /**
     * Only raises the flag. A request already added to the queue stays there; isRequest lets a
     * caller pick out that request among the queue's requests.
     */
    public void cancel() {
        mCancelRunnable = true;
    }

    /**
     * Identity comparison, so it matches only the exact object this runnable queued. Before
     * anything is queued, mRequest is null and only a null argument matches.
     */
    public boolean isRequest(Request<?> request) {
        return request == mRequest;
    }

    @Override
    public void run() {
        downloadImage();
    }

    /**
     * Passing false to startImageDownload marks a network fetch, where local hits pass true.
     * mRequest is stored before add, so isRequest can match the request as soon as the queue holds
     * it.
     */
    private void  downloadImage () {
        _canDownload = canDownloadBitmap();
        if (_canDownload) {
            if (actionListener != null) {
                actionListener.startImageDownload(false);
            }
            InputStreamVolleyRequest _request = getInputStreamVolleyRequest();
            mRequest = _request;
            mImageDownloader.getRequestQueue().add(_request);
        }
    }

    /**
     * Returns true only when no local copy decoded, a URL is present and the runnable is not
     * cancelled. Each successful local decode is delivered at once and the method returns false. A
     * collected Context gives false with no work done.
     */
    private boolean canDownloadBitmap(){
        Context _context = mContext.get();
        Boolean _canDownload = false;
        if (_context != null) {
            Bitmap _bitmap = null;
            if (!TextUtils.isEmpty(mUrl.getPathLocal())) {
                // Asset paths are opened from the app's assets with the prefix stripped; any other
                // non-empty path is read as a file.
                if (mUrl.getPathLocal().startsWith("file:///android_asset/")) {
                    _bitmap = Helper.getBitmapFromAssets(_context, mUrl.getPathLocal().replace("file:///android_asset/", ""));
                    if (_bitmap != null) {
                        if(!mCancelRunnable) {
                            if (actionListener != null) {
                                actionListener.startImageDownload(true);
                            }
                            invalidate(true, _bitmap);
                        } else {
                            // When cancelled after decoding, the bitmap is recycled instead of
                            // delivered, since nothing else holds it.
                            _bitmap.recycle();
                        }
                    }
                } else {
                    File _fileBitmap = new File(mUrl.getPathLocal());
                    _bitmap = Helper.getBitmapFromSD(_fileBitmap);
                    if (_bitmap != null) {
                        if (!mCancelRunnable) {
                            if (actionListener != null) {
                                actionListener.startImageDownload(true);
                            }
                            invalidate(true, _bitmap);
                        } else {
                            _bitmap.recycle();
                        }
                    } else {
                        // A local file that does not decode is deleted, so it is not read again.
                        _fileBitmap.delete();
                    }
                }
            }

            // Reached when there is no local path or it did not decode. The saved copy is looked
            // up by the remote URL, the same key the network path passes to saveBitmaptoSD.
            if (_bitmap == null && !TextUtils.isEmpty(mUrl.getUrl())) {
                _bitmap = Helper.getBitmapFromSD(_context, mUrl.getUrl());
                if (_bitmap != null) {
                    if(!mCancelRunnable) {
                        if (actionListener != null) {
                            actionListener.startImageDownload(true);
                        }
                        invalidate(true, _bitmap);
                    } else {
                        _bitmap.recycle();
                    }
                } else {
                    // An unreadable saved copy is removed before a fresh download is requested.
                    Helper.deleteBitmap(_context, mUrl.getUrl());
                    _canDownload = !mCancelRunnable;
                }
            }
        }
        return _canDownload;
    }

    /**
     * local tells the listener whether the bitmap came from storage (true) or the network (false).
     */
    private void invalidate(boolean local, Bitmap bitmap) {
        if (actionListener != null) {
            actionListener.invalidate(bitmap);
            actionListener.endImageDownload(local);
        }
    }


    @NonNull
    private InputStreamVolleyRequest getInputStreamVolleyRequest() {
        // The callbacks run after the request completes, so the URL bean and the listener are
        // captured weakly. The error path does nothing once the listener is gone.
        final WeakReference<FileToDownload> _urlWeak = new WeakReference<>(mUrl);
        final WeakReference<IImageBoardPresenter> _actionListenerWeak = new WeakReference<>(actionListener);
        InputStreamVolleyRequest _request = new InputStreamVolleyRequest(mMethodToDownload, mUrl.getUrl(),
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        if (response != null) {
                            IImageBoardPresenter _actionListener  = _actionListenerWeak.get();
                            int _maxTextureSize;
                            // API 17 (JELLY_BEAN_MR1) and later query the limit through the GL ES
                            // 2 helper; older versions use the GL ES 1 helper.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                _maxTextureSize = UtilOpenGL2.getMaximumTextureSize();
                            } else {
                                _maxTextureSize = UtilOpenGL1.getMaximumTextureSize();
                            }

                            // Passes a bound 100 pixels under the texture limit on each side; a
                            // 4096 limit gives 3996 by 3996.
                            Bitmap _bitmap = Helper.getBitmap(response, _maxTextureSize - 100, _maxTextureSize - 100);

                            if (_bitmap != null) {
                                // The raw bytes are written on the pool, so the callback does not
                                // wait on storage, and the bitmap is delivered without waiting for
                                // the write.
                                ThreadExecutor.getInstance().threadService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Context _context = mContext.get();
                                        FileToDownload _url = _urlWeak.get();
                                        if (_url != null && _context != null) {
                                            Helper.saveBitmaptoSD(_context, response, _url.getUrl());
                                        }
                                    }
                                });

                                DownloaderImageRunnable.this.invalidate(false, _bitmap);

                            } else if (_actionListener  != null) {
                                _actionListener .endImageDownload(false);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        IImageBoardPresenter _actionListener  = _actionListenerWeak.get();
                        if (_actionListener != null) {
                            String _error = VolleyErrorHelper.getMessage(error);
                            if (!TextUtils.isEmpty(_error)) {
                                Log.e(TAG, _error);
                            }
                            _actionListener.endImageDownload(false);
                        }
                    }
                }
                , null
        ) {
            @Override
            public Priority getPriority() {
                return Priority.NORMAL;
            }
        };

        // 25 second timeout with 3 retries. Volley adds the current timeout times the multiplier
        // on each retry, so 1.0 doubles it: 25, 50, 100, then 200 seconds.
        _request.setRetryPolicy(
                new DefaultRetryPolicy(
                        25000,
                        3,
                        1.0f
                )
        );
        // Volley's response cache is off; reuse comes from the copy saved to storage instead.
        _request.setShouldCache(false);
        return _request;
    }

    private int getScreenWidth() {
        return (int) Math.round(Resources.getSystem().getDisplayMetrics().widthPixels * 1.4);
    }

    private int getScreenHeight() {
        return (int) Math.round(Resources.getSystem().getDisplayMetrics().heightPixels * 1.4);
    }


}
