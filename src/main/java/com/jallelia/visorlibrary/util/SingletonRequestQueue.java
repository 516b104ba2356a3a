/*
 * Holds one process-wide Volley RequestQueue, built when the singleton is first created and
 * started at once so that queued requests get processed. The queue uses a 10 MiB disk cache in the
 * context's external cache directory and a BasicNetwork over HurlStack. The context is held only
 * weakly; if it has been collected before the queue is built, getRequestQueue returns null.
 */
package com.jallelia.visorlibrary.util;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.jallelia.visorlibrary.controls.BasicNetwork;

import java.lang.ref.WeakReference;

/**
 * Controladora para jugar con las peticiones rest
 */
public class SingletonRequestQueue {

    private static SingletonRequestQueue mInstance;
    private WeakReference<Context> mCtx;
    private RequestQueue mRequestQueue;

    private SingletonRequestQueue(Context context) {
        mCtx = new WeakReference<Context>(context);
        mRequestQueue = getRequestQueue();
    }

    public static synchronized SingletonRequestQueue getInstance(Context context) {
        // With no instance yet and a null context this returns null; once an instance exists,
        // later calls return it whatever context they pass.
        if ((mInstance == null) && (context != null)) {
            mInstance = new SingletonRequestQueue(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            final Context _context = mCtx.get();
            if (_context != null) {
                Cache _cache = new DiskBasedCache(_context.getExternalCacheDir(), 10 * 1024 * 1024);
                // create basic network
                // pass desired cache
                // pass desired network adapter
                mRequestQueue = new RequestQueue(_cache, new BasicNetwork(new HurlStack()));
                // Don't forget to start the volley request queue
                mRequestQueue.start();
            }
        }
        return mRequestQueue;
    }
}
