/*
 * Brings the tiles in view at the current zoom into the gigapixel board's tile collection.
 * downloadImages turns the board's scale into a level, capped at the maximum, and asks Helper for
 * the inclusive range of tile columns and rows in view. For each tile not yet in the collection it
 * tries local sources through canDownloadBitmap before queuing a Volley request tagged with the
 * Tile. Loaded tiles are stored under Helper.getKeyGraphics and the listener is asked to redraw.
 * After a full pass, queued requests no longer needed are cancelled from the queue; a pass run
 * after cancel visits no tiles and cancels nothing.
 */
package com.jallelia.visorlibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jallelia.visorlibrary.beans.DownloaderParameter;
import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.IndexDownloadParameter;
import com.jallelia.visorlibrary.beans.Tile;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoardPresenter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class DownloaderRunnable implements Runnable {

    private static final String TAG = DownloaderRunnable.class.getName();
    /**
     * Set by cancel from another thread. It is read between rows in the inner loop, before
     * cleanup, and after each local decode.
     */
    private volatile boolean mCancelRunnable = false;
    /**
     * Supplies the context, tile data, scale, mode, view rectangle and the shared tile collection.
     * Its values are read again on every pass.
     */
    private DownloaderParameter downloaderConfigure;
    private IGigapixelBoardPresenter actionListener = null;
    private final SingletonRequestQueue mImageDownloader;

    public DownloaderRunnable(DownloaderParameter downloaderConfigure)
    {
        this.downloaderConfigure = downloaderConfigure;
        // cancelAllRequestLevel filters every request in this queue, not only the ones this
        // runnable added.
        mImageDownloader = SingletonRequestQueue.getInstance(downloaderConfigure.getContext());
    }

    public void setActionListener(IGigapixelBoardPresenter actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void run() {
        downloadImages(true);
    }

    public void cancel() {
        mCancelRunnable = true;
        downloadImages(false);
    }

    private void downloadImages(boolean download) {
        if (downloaderConfigure.getGigapixelData() != null) {
            // The level is levelScale's result for the scale and mode, capped by getMaxLevel; a
            // computed 7 with a maximum of 5 gives 5.
            int _currentLevel = Math.min(downloaderConfigure.getGigapixelData().levelScale(
                    downloaderConfigure.getCurrentScale(),
                    downloaderConfigure.getMode()
            ), downloaderConfigure.getMaxLevel());

            // Keyed by the URL's String hash code. It collects every in-view tile URL, loaded or
            // not, so cleanup keeps their requests.
            Hashtable<Integer, String> _urls = new Hashtable<>();
            IndexDownloadParameter _parameter = new IndexDownloadParameter(
                    downloaderConfigure.getGigapixelData(),
                    downloaderConfigure.getRectPosition(),
                    _currentLevel,
                    downloaderConfigure.getCurrentScale(),
                    downloaderConfigure.getOriginPoint()
            );
            // Read as {xMin, yMin, xMax, yMax}, all inclusive. A null result or any negative bound
            // skips the whole pass.
            int[] _limites = Helper.getIndexToDownload(_parameter);
            if (_limites != null) {
                int numImgXMin = _limites[0];
                int numImgYMin = _limites[1];
                int numImgXMax = _limites[2];
                int numImgYMax = _limites[3];

                if (numImgXMin >= 0 &&
                        numImgYMin >= 0 &&
                        numImgXMax >= 0 &&
                        numImgYMax >= 0) {

                    for (int _numImgX = numImgXMin; _numImgX <= numImgXMax; _numImgX++) {
                        // The cancel check is only in the inner condition, so after cancel the
                        // outer loop still steps through the columns without doing any work.
                        for (int _numImgY = numImgYMin; _numImgY <= numImgYMax && !mCancelRunnable; _numImgY++) {
                            FileToDownload _url = downloaderConfigure.getDownloaderBitmap().getUrlBitmap(downloaderConfigure.getMode().getUrl().clone(),
                                    _currentLevel,
                                    _numImgX,
                                    _numImgY);

                            // The key is built from level, column, row and the mode's hash code. A
                            // tile already present under it is neither reloaded nor requested.
                            int _key = Helper.getKeyGraphics(_currentLevel, _numImgX, _numImgY, downloaderConfigure.getMode().hashCode());
                            Tile _tile = downloaderConfigure.getGraphicsCollectionLevel().get(_key);
                            // With download false no tile is created or fetched, but the URLs are
                            // still collected.
                            if (_tile == null && download) {
                                _tile = new Tile(_currentLevel, _numImgX, _numImgY, downloaderConfigure.getMode());
                                // The new Tile enters the collection only once a bitmap is set on
                                // it, so a failed load leaves the cell empty for the next pass.
                                downloadImage(_tile, _url);
                            }
                            if (_url != null) {
                                _urls.put(_url.getUrl().hashCode(), _url.getUrl());
                            }
                        }
                    }

                    // Cleanup runs only for a pass that was not cancelled.
                    if (!mCancelRunnable) {
                        cancelAllRequestLevel(_currentLevel, _urls);
                    }
                }
            }
        }
    }

    /**
     * Cancels a request whose Tile tag already has a bitmap, or whose URL hash is missing from
     * urlsToKeep and whose tile is at the current level. At level 4, an out-of-view level-4
     * request is cancelled but an out-of-view level-3 request is kept. With a null urlsToKeep,
     * every request at the current level is cancelled. Requests with a null tag are kept. Matching
     * is by hash code only, and each cancelled request is reported to the listener as a non-local
     * end.
     */
    private void cancelAllRequestLevel(final int currentLevel, final Hashtable<Integer, String> urlsToKeep) {
        mImageDownloader.getRequestQueue().cancelAll(
                new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        boolean _ret = false;
                        Tile _tile = (Tile) request.getTag();
                        if (_tile != null) {
                            if (_tile.getForeground() != null) {
                                _ret = true;
                            } else if (urlsToKeep != null) {
                                if (!urlsToKeep.containsKey(request.getUrl().hashCode())) {
                                    if(_tile.getDeep() == currentLevel) {
                                        _ret = true;
                                    } else {
                                        _ret = false;
                                    }
                                }
                            } else  if(_tile.getDeep() == currentLevel) {
                                _ret = true;
                            } else {
                                _ret = false;
                            }
                        }
                        if (_ret && actionListener != null) {
                            actionListener.endImageDownload(request.getUrl(), false);
                        }
                        return _ret;
                    }
                });
    }

    /**
     * Callers put the tile into the collection before calling this, so the redraw it requests can
     * draw that tile.
     */
    private void invalidate(boolean local, String url) {
        if (actionListener != null) {
            actionListener.needPostInvalidate();
            actionListener.endImageDownload(url, local);
        }
    }

    /**
     * url is non-null here, because canDownloadBitmap returns true only for a non-null url with a
     * non-empty URL. Passing false to startImageDownload marks the fetch as remote.
     */
    private void downloadImage(final Tile tile, final FileToDownload url) {
        boolean _canDownload = canDownloadBitmap(tile, url);
        if (_canDownload) {
            if (actionListener != null) {
                actionListener.startImageDownload(url.getUrl(), false);
            }
            InputStreamVolleyRequest _request = getInputStreamVolleyRequest(tile, url.getUrl());
            mImageDownloader.getRequestQueue().add(_request);
        }
    }

    /**
     * Tries the asset or file path, then the copy saved under the URL, and returns true only when
     * both fail and the runnable is not cancelled. Each local hit sets the tile's bitmap, stores
     * the tile in the collection and invalidates, then returns false.
     */
    private boolean canDownloadBitmap(Tile tile, FileToDownload url) {
        Boolean _canDownload = false;
        Bitmap _bitmap = null;
        if (url != null && !TextUtils.isEmpty(url.getPathLocal())) {
            if (url.getPathLocal().startsWith("file:///android_asset/")) {
                _bitmap = Helper.getBitmapFromAssets(downloaderConfigure.getContext(), url.getPathLocal().replace("file:///android_asset/", ""));
                if (_bitmap != null) {
                    if (!mCancelRunnable) {
                        if (actionListener != null) {
                            actionListener.startImageDownload(url.getUrl(), true);
                        }
                        tile.setForeground(_bitmap);
                        int _key = Helper.getKeyGraphics(tile);
                        downloaderConfigure.getGraphicsCollectionLevel().put(_key, tile);
                        invalidate(true, url.getUrl());
                    } else {
                        _bitmap.recycle();
                        // Cleared so the saved-copy lookup below still runs after a cancelled
                        // asset load; the cancel flag then makes the method return false.
                        _bitmap = null;
                    }
                }
            } else {
                File _fileBitmap = new File(url.getPathLocal());
                _bitmap = Helper.getBitmapFromSD(_fileBitmap);
                if (_bitmap != null) {
                    if (!mCancelRunnable) {
                        if (actionListener != null) {
                            actionListener.startImageDownload(url.getUrl(), true);
                        }
                        tile.setForeground(_bitmap);
                        int _key = Helper.getKeyGraphics(tile);
                        downloaderConfigure.getGraphicsCollectionLevel().put(_key, tile);
                        invalidate(true, url.getUrl());
                    } else {
                        _bitmap.recycle();
                        _bitmap = null;
                    }
                } else {
                    // A local file that does not decode is deleted and the saved copy is tried
                    // next.
                    _fileBitmap.delete();
                }
            }
        }

        if (_bitmap == null && url != null && !TextUtils.isEmpty(url.getUrl())) {
            _bitmap = Helper.getBitmapFromSD(downloaderConfigure.getContext(), url.getUrl());
            if (_bitmap != null) {

                if (!mCancelRunnable) {
                    if (actionListener != null) {
                        actionListener.startImageDownload(url.getUrl(), true);
                    }
                    tile.setForeground(_bitmap);
                    int _key = Helper.getKeyGraphics(tile);
                    downloaderConfigure.getGraphicsCollectionLevel().put(_key, tile);
                    invalidate(true, url.getUrl());
                } else {
                    _bitmap.recycle();
                }
            } else {
                // A saved copy that does not decode is removed; a download is requested only when
                // not cancelled.
                Helper.deleteBitmap(downloaderConfigure.getContext(), url.getUrl());
                _canDownload = !mCancelRunnable;
            }
        }
        return _canDownload;
    }

    @NonNull
    private InputStreamVolleyRequest getInputStreamVolleyRequest(final Tile tile, final String url) {
        // Weak references let the callbacks skip their work once the configuration, listener or
        // tile has been collected.
        final WeakReference<DownloaderParameter> _downloaderConfigureWeak = new WeakReference<>(downloaderConfigure);
        final WeakReference<IGigapixelBoardPresenter> _actionListenerWeak = new WeakReference<>(actionListener);
        final WeakReference<Tile> _tileWeak = new WeakReference<>(tile);

        InputStreamVolleyRequest _request = new InputStreamVolleyRequest(
                downloaderConfigure.getMethod()
                , url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        Tile _tile = _tileWeak.get();
                        if (response != null && _tile != null) {
                            // A tile that already has a bitmap keeps it, and the response is
                            // dropped.
                            if (tile.getForeground() == null) {
                                DownloaderParameter _downloaderConfigure = _downloaderConfigureWeak.get();
                                IGigapixelBoardPresenter _actionListener = _actionListenerWeak.get();

                                if (_downloaderConfigure != null) {
                                    Bitmap _bitmap = null;
                                    try {
                                        // Decodes at full size, with no texture-size bound. The
                                        // raw bytes are queued for saving on the pool only when
                                        // decoding does not throw.
                                        _bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
                                        ThreadExecutor.getInstance().threadService.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                Helper.saveBitmaptoSD(_downloaderConfigure.getContext(), response, url);
                                            }
                                        });
                                    } catch (Exception ex) {
                                        // Logs only when the exception has a message. Any
                                        // exception leaves the bitmap null, so the tile stays
                                        // empty.
                                        if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                                            Log.e(TAG, ex.getMessage(), ex);
                                        }
                                        _bitmap = null;
                                    }


                                    if (_bitmap != null) {
                                        tile.setForeground(_bitmap);
                                        int _key = Helper.getKeyGraphics(tile);
                                        _downloaderConfigure.getGraphicsCollectionLevel().put(_key, tile);
                                        DownloaderRunnable.this.invalidate(false, url);

                                    } else if (_actionListener != null) {
                                        // A response that gives no bitmap ends the download,
                                        // reported as non-local.
                                        _actionListener.endImageDownload(url, false);
                                    }
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        IGigapixelBoardPresenter _actionListener = _actionListenerWeak.get();
                        String _error = VolleyErrorHelper.getMessage(error);
                        if (!TextUtils.isEmpty(_error)) {
                            Log.e(TAG, _error);
                        }

                        if (_actionListener  != null) {
                            _actionListener.endImageDownload(url, false);
                        }
                    }
                }, null);

        // 25 second timeout with 3 retries; a multiplier of 1.0 doubles the timeout on each retry,
        // to 50, 100, then 200 seconds.
        _request.setRetryPolicy(
                new DefaultRetryPolicy(
                        25000,
                        3,
                        1.0f
                )
        );
        _request.setShouldCache(false);
        // cancelAllRequestLevel reads this Tile tag to decide whether to cancel the request.
        _request.setTag(tile);
        return _request;
    }

}
