/*
 * Volley setup shared across the process. getInstance creates one instance on the first call, and
 * its constructor builds the RequestQueue and an ImageLoader backed by an in-memory
 * LruBitmapCache. The queue keeps a disk cache in a "photos" folder under the external cache
 * directory, or under the internal one when external is unavailable. It fetches over HurlStack
 * with 10 network threads and is started as soon as it is built.
 */
package com.jallelia.visorlibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

public class CustomVolleyRequestQueue_tmp {
    /**
     * 25 * 1024 * 1024 = 26,214,400 bytes of disk cache.
     */
    private static final Integer DEFAULT_DISK_USAGE_BYTES = 25 * 1024 * 1024;
    private static final Integer THREAD_POOL_SIZE = 10;
    private static final String DEFAULT_CACHE_DIR = "photos";


    private static final String TAG = CustomVolleyRequestQueue_tmp.class.getName();
    private static CustomVolleyRequestQueue_tmp mInstance;
    private File mCacheDir = null;

    /**
     * Static and set only in the constructor, so it keeps the context passed to the first
     * getInstance call; contexts passed later are ignored.
     */
    private static Context mCtx;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private CustomVolleyRequestQueue_tmp(Context context) {
        mCtx = context;
        // Built here so that the queue and the cache directory exist before getInstance returns;
        // getFileCache returns null only before this point.
        mRequestQueue = getRequestQueue();

        mImageLoader = new ImageLoader(mRequestQueue,
                new ImageLoader.ImageCache() {
                    private final LruBitmapCache cache = new LruBitmapCache(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                }

        );
    }

    public static synchronized CustomVolleyRequestQueue_tmp getInstance(Context context) {
        // synchronized stops two first calls that happen at the same time from building two
        // instances.
        if (mInstance == null) {
            mInstance = new CustomVolleyRequestQueue_tmp(context);
        }
        return mInstance;
    }


    public File getFileCache() {
        return mCacheDir;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            File _rootCache = mCtx.getExternalCacheDir();
            if (_rootCache == null) {
                Log.w(TAG,
                        "Can't find External Cache Dir, "
                                + "switching to application specific cache directory");
                _rootCache = mCtx.getCacheDir();
            }

            mCacheDir = new File(_rootCache, DEFAULT_CACHE_DIR);
            mCacheDir.mkdirs();

            DiskBasedCache cache;
            // Both constants are non-null finals, so the sized DiskBasedCache and RequestQueue
            // constructors are the ones used.
            if (DEFAULT_DISK_USAGE_BYTES != null) {
                cache = new DiskBasedCache(mCacheDir, DEFAULT_DISK_USAGE_BYTES);
            } else {
                cache = new DiskBasedCache(mCacheDir);
            }

            Network network = new BasicNetwork(new HurlStack());

            if (THREAD_POOL_SIZE != null) {
                mRequestQueue = new RequestQueue(cache, network, THREAD_POOL_SIZE);
            } else {
                mRequestQueue = new RequestQueue(cache, network);
            }
            mRequestQueue.start();
        }
        return mRequestQueue;
    }


    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
