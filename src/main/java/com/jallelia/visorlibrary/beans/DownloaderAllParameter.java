/*
 * Holds everything one download of a whole level needs: the context, the gigapixel data, the mode,
 * the level, that level's tile map, the request method and the host's file builder. All fields are
 * set once in the constructor and are only read through getters. The tile map is stored by
 * reference, so the caller and whoever reads this object share the same map.
 */
package com.jallelia.visorlibrary.beans;

import android.content.Context;

import com.jallelia.visorlibrary.interfaces.IDownloaderBitmap;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Configuration of one DownloaderAllLevelRunnable: every tile of one level
 *
 */
public class DownloaderAllParameter {

    /**
     * Held weakly so a queued runnable does not keep the context alive.
     */
    private WeakReference<Context> context;
    private GigapixelData gigapixelData;
    private Mode mode;
    private int level;
    /**
     * Not copied: this is the same ConcurrentSkipListMap instance the caller passed in, so writes
     * through either reference are seen by both.
     */
    private ConcurrentSkipListMap<Integer, Tile> graphicsCollectionLevel;
    private int method;
    private IDownloaderBitmap downloaderBitmap;

    /**
     * method is the Volley request method (0 = GET).
     */
    public DownloaderAllParameter(Context context, GigapixelData gigapixelData, Mode mode, int level,
                                  ConcurrentSkipListMap<Integer, Tile> graphicsCollectionLevel, int method, IDownloaderBitmap downloaderBitmap) {
        this.context = new WeakReference<>(context);
        this.gigapixelData = gigapixelData;
        this.mode = mode;
        this.level = level;
        this.graphicsCollectionLevel = graphicsCollectionLevel;
        this.method = method;
        this.downloaderBitmap = downloaderBitmap;
    }

    /**
     * Returns the weak reference itself, not the context. Callers must call get() and handle null
     * once the context has been collected.
     */
    public WeakReference<Context> getContext() {
        return context;
    }

    public GigapixelData getGigapixelData() {
        return gigapixelData;
    }

    public Mode getMode() {
        return mode;
    }

    public int getLevel() {
        return level;
    }

    public ConcurrentSkipListMap<Integer, Tile> getGraphicsCollectionLevel() {
        return graphicsCollectionLevel;
    }

    public int getMethod() {
        return method;
    }

    public IDownloaderBitmap getDownloaderBitmap() {
        return downloaderBitmap;
    }
}
