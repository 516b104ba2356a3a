/*
 * Fills in every missing tile of one zoom level of a gigapixel image. For each grid position whose
 * key is absent from the level's tile collection, it first tries a bitmap from assets, from a
 * local file or from local storage keyed by URL. Only when the URL lookup fails is a Volley
 * request queued; its response decodes the bytes, saves them on a background executor and stores
 * the tile. Every loaded tile is put into the shared collection, after which the presenter is
 * asked to redraw and told the load ended. A volatile flag set by cancel stops the scan between
 * tiles.
 */
package com.jallelia.visorlibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jallelia.visorlibrary.beans.Dimension;
import com.jallelia.visorlibrary.beans.DownloaderAllParameter;
import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.Tile;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoardPresenter;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloaderAllLevelRunnable implements Runnable {

    private static final String TAG = DownloaderAllLevelRunnable.class.getName();
    /**
     * Shared request queue, obtained from the context held by the parameter's weak reference at
     * construction.
     */
    private final SingletonRequestQueue mImageDownloader;
    private IGigapixelBoardPresenter actionListener;
    private DownloaderAllParameter mDownloaderAllParameter;
    /**
     * Read before each tile and before a locally loaded bitmap is published. Requests already
     * queued are not stopped by it and still store their tiles when they complete.
     */
    private volatile boolean mCancelRunnable;


    public DownloaderAllLevelRunnable(DownloaderAllParameter downloaderAllParameter) {
        this.mDownloaderAllParameter = downloaderAllParameter;
        mImageDownloader = SingletonRequestQueue.getInstance(downloaderAllParameter.getContext().get());
    }


    public void cancel() {
        this.mCancelRunnable = true;
    }

    @Override
    public void run() {
        downloadImages();
    }

    private void downloadImages() {

        Tile _tile;
        int _key;
        Dimension _imagesForLevel;

        int _numImgX;
        int _numImgY;

        int numImgXMax;
        int numImgYMax;

        FileToDownload _url;

        // The level's grid size in tiles. Positions run from 0 to size - 1 on each axis, with
        // every y visited for each x.
        _imagesForLevel = mDownloaderAllParameter.getGigapixelData().imagesForLevel(mDownloaderAllParameter.getLevel());

        numImgXMax = _imagesForLevel.getX() - 1;
        numImgYMax = _imagesForLevel.getY() - 1;

        for (_numImgX = 0; _numImgX <= numImgXMax; _numImgX++) {
            for (_numImgY = 0; _numImgY <= numImgYMax; _numImgY++) {

                if (mCancelRunnable) {
                    return;
                }

                _url = mDownloaderAllParameter.getDownloaderBitmap().getUrlBitmap(mDownloaderAllParameter.getMode().getUrl().clone(),
                        mDownloaderAllParameter.getLevel(), _numImgX, _numImgY);

                _key = Helper.getKeyGraphics(mDownloaderAllParameter.getLevel(), _numImgX, _numImgY, mDownloaderAllParameter.getMode().hashCode());

                _tile = mDownloaderAllParameter.getGraphicsCollectionLevel().get(_key);

                // Tiles already present under this key are skipped, so a repeated scan only loads
                // what is missing.
                if (_tile == null) {

                    Tile _tile1 = new Tile(mDownloaderAllParameter.getLevel(), _numImgX, _numImgY, mDownloaderAllParameter.getMode());
                    // las imagenes faltantes se descargan
                    downloadImage(_tile1, _url);
                }
            }
        }
    }

    /**
     * startImageDownload gets false for a network fetch, while the local paths in
     * canDownloadBitmap pass true.
     */
    private void downloadImage(Tile tile, FileToDownload url) {
        boolean _canDownload;

        _canDownload = canDownloadBitmap(tile, url);

        if (_canDownload) {

            if (actionListener != null) {
                actionListener.startImageDownload(url.getUrl(), false);
            }

            InputStreamVolleyRequest _request = getInputStreamVolleyRequest(tile, url.getUrl());
            mImageDownloader.getRequestQueue().add(_request);
        }

    }

    /**
     * When left null, all start, end and redraw notifications are skipped, but tiles are still
     * stored.
     */
    public void setActionListener(IGigapixelBoardPresenter actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Returns true only when the tile needs the network: the context is alive, no local bitmap was
     * found and the URL-keyed lookup failed, in which case any stored entry for that URL is
     * deleted first. A bitmap found locally is set on the tile and put in the collection, or
     * recycled if cancel was requested meanwhile. A cleared context returns false, so the tile is
     * skipped.
     */
    private boolean canDownloadBitmap(Tile tile, FileToDownload url) {


        Context _context = mDownloaderAllParameter.getContext().get();

        Bitmap _bitmap;

        int _key;

        Boolean _canDownload = false;

        if (_context != null) {

            _bitmap = null;

            if (url != null && !TextUtils.isEmpty(url.getPathLocal())) {
                // Asset paths go to the asset loader with the prefix stripped, rather than being
                // opened as files.
                if (url.getPathLocal().startsWith("file:///android_asset/")) {
                    _bitmap = Helper.getBitmapFromAssets(_context, url.getPathLocal().replace("file:///android_asset/", ""));
                    if (_bitmap != null) {
                        if (!mCancelRunnable) {

                            if (actionListener != null) {
                                actionListener.startImageDownload(url.getUrl(), true);
                            }

                            tile.setForeground(_bitmap);
                            _key = Helper.getKeyGraphics(tile);

                            mDownloaderAllParameter.getGraphicsCollectionLevel().put(_key, tile);

                            invalidate(url.getUrl());

                        } else {
                            _bitmap.recycle();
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
                            _key = Helper.getKeyGraphics(tile);

                            mDownloaderAllParameter.getGraphicsCollectionLevel().put(_key, tile);

                            invalidate(url.getUrl());

                        } else {
                            _bitmap.recycle();
                            _bitmap = null;
                        }
                    } else {
                        // A local file that yields no bitmap is deleted, so later scans do not try
                        // it again.
                        _fileBitmap.delete();
                    }
                }
            }

            // Reached when no local path was given or it produced nothing, including when a local
            // bitmap was just recycled because of cancel.
            if (_bitmap == null && url != null && !TextUtils.isEmpty(url.getUrl())) {
                _bitmap = Helper.getBitmapFromSD(_context, url.getUrl());
                if (_bitmap != null) {
                    if (!mCancelRunnable) {

                        if (actionListener != null) {
                            actionListener.startImageDownload(url.getUrl(), true);
                        }

                        tile.setForeground(_bitmap);
                        _key = Helper.getKeyGraphics(tile);

                        mDownloaderAllParameter.getGraphicsCollectionLevel().put(_key, tile);

                        invalidate(url.getUrl());

                    } else {
                        _bitmap.recycle();
                    }

                } else {
                    Helper.deleteBitmap(_context, url.getUrl());
                    _canDownload = true;
                }
            }
        }
        //si la imagen no se pudo recuperado
        return _canDownload;
    }


    /**
     * Called after each tile is stored, whether it came from local storage or the network;
     * endImageDownload gets false in both cases.
     */
    private void invalidate(String url) {
        if (actionListener != null) {
            actionListener.needPostInvalidate();
            actionListener.endImageDownload(url, false);
        }
    }

    @NonNull
    private InputStreamVolleyRequest getInputStreamVolleyRequest(Tile tile, String urlString) {

        // Weak references keep the queued request from holding the parameter, the presenter or the
        // tile. Whichever has been collected by the time the response arrives causes its dependent
        // step to be skipped.
        WeakReference<DownloaderAllParameter> _downloaderAllParameterWeak = new WeakReference<DownloaderAllParameter>(mDownloaderAllParameter);
        WeakReference<IGigapixelBoardPresenter> _actionListenerWeak = new WeakReference<IGigapixelBoardPresenter>(actionListener);
        WeakReference<Tile> _tileWeak = new WeakReference<Tile>(tile);


        InputStreamVolleyRequest _request = new InputStreamVolleyRequest(mDownloaderAllParameter.getMethod(), urlString,
                new Response.Listener<byte[]>() {

                    @Override
                    public void onResponse(final byte[] response) {

                        final DownloaderAllParameter _downloaderAllParameter = _downloaderAllParameterWeak.get();
                        IGigapixelBoardPresenter _actionListener = _actionListenerWeak.get();
                        final Tile _tile = _tileWeak.get();

                        if (_downloaderAllParameter != null && response != null) {
                            Bitmap _bitmap = getBitmap(response);
                            if (_bitmap != null) {

                                ThreadExecutor.getInstance();
                                // The raw bytes are written on the shared executor, so the
                                // response callback does not do the file write itself.
                                ThreadExecutor.threadService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Context _context = _downloaderAllParameter.getContext().get();
                                        if (_context != null) {
                                            Helper.saveBitmaptoSD(_context, response, urlString);
                                        }
                                    }
                                });

                                if (_tile != null) {
                                    _tile.setForeground(_bitmap);
                                    int _key = Helper.getKeyGraphics(_tile);
                                    _downloaderAllParameter.getGraphicsCollectionLevel().put(_key, _tile);

                                    invalidate(urlString);
                                }

                            } else if (_actionListener != null) {
                                _actionListener.endImageDownload(urlString, false);
                            }
                        }
                    }
                }

                ,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        IGigapixelBoardPresenter _actionListener = _actionListenerWeak.get();
                        if (_actionListener != null) {

                            // The error text is logged only when non-empty; the end notification
                            // is sent either way while the presenter is still reachable.
                            String _error = VolleyErrorHelper.getMessage(error);

                            if (!TextUtils
                                    .isEmpty(_error)) {
                                Log.e(TAG,
                                        _error);
                            }
                            _actionListener.endImageDownload(urlString, false);
                        }
                    }
                }

                ,
                null) {
            @Override
            public Priority getPriority() {
                return Priority.NORMAL;
            }
        }

                ;

        // Volley retry policy: 25000 ms initial timeout, up to 3 retries and a backoff multiplier
        // of 1.0.
        _request.setRetryPolicy(
                new

                        DefaultRetryPolicy(25000,
                        3,
                        1.0f));

        // Volley's own response cache is off; the bytes are written through saveBitmaptoSD in the
        // response handler instead.
        _request.

                setShouldCache(false);
        // Tagging the request with its tile lets the queue's cancelAll(tag) target this tile's
        // request.
        _request.

                setTag(tile);
        return _request;
    }

    /**
     * Decodes the whole byte array and returns null when BitmapFactory cannot decode it, when
     * decoding throws, or when memory runs out twice. After a first OutOfMemoryError it requests
     * garbage collection and retries once.
     */
    @Nullable
    private Bitmap getBitmap(byte[] response) {

        Bitmap _bitmap = null;
        boolean _retry = false;

        try {

            _bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);

        } catch (OutOfMemoryError e) {
            // Not enough memory to decode the image: free memory and retry once
            Log.d(TAG, "OutOfMemoryError: " + e.toString());
            if (_bitmap != null) {
                _bitmap.recycle();
                _bitmap = null;
            }
            System.gc();
            Runtime.getRuntime().gc();
            _retry = true;
        } catch (Exception ex) {
            Log.d(TAG, "error", ex);
            _bitmap = null;
        }
        //si se recuerpa un OutOfMemoryError se vuelve a intentar
        if (_retry) {
            try {
                _bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
            } catch (OutOfMemoryError e) {
                Log.d(TAG, "OutOfMemoryError: " + e.toString());
                if (_bitmap != null) {
                    _bitmap.recycle();
                    _bitmap = null;
                }
                System.gc();
                Runtime.getRuntime().gc();
            } catch (Exception ex) {
                Log.d(TAG, "error", ex);
                _bitmap = null;
            }
        }
        return _bitmap;
    }

}
