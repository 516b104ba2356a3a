/*
 * Holds the inputs of one download of the tiles visible on screen. The board rect, current scale
 * and origin point describe what is shown. The tile map, request method, maximum level and the
 * host's file builder drive the download. Values are fixed in the constructor and are only exposed
 * through getters.
 */
package com.jallelia.visorlibrary.beans;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jallelia.visorlibrary.interfaces.IDownloaderBitmap;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Configuration of one DownloaderRunnable: the visible tiles of the current level
 *
 */
public class DownloaderParameter {

    /**
     * Held strongly, unlike the weak reference in DownloaderAllParameter, so this object keeps the
     * context alive for as long as it is referenced.
     */
    private Context context;
    private GigapixelData gigapixelData;
    private Mode mode;
    /**
     * rectPosition and originPoint are mutable RectF and PointF objects stored by reference. If
     * the caller changes them after construction, getRectPosition and getOriginPoint return the
     * changed values.
     */
    private RectF rectPosition;
    private float currentScale;
    private PointF originPoint;
    /**
     * The caller's map instance, not a copy, so tiles stored into it are visible to every holder
     * of the same map.
     */
    private ConcurrentSkipListMap<Integer, Tile> graphicsCollectionLevel;
    private int method;
    private int maxLevel;
    private IDownloaderBitmap downloaderBitmap;

    /**
     * method is the Volley request method (0 = GET).
     */
    public DownloaderParameter(Context context, GigapixelData gigapixelData, Mode mode, RectF rectPosition, float currentScale, PointF originPoint,
                               ConcurrentSkipListMap<Integer, Tile> graphicsCollectionLevel, int method, int maxLevel, IDownloaderBitmap downloaderBitmap) {
        this.context = context;
        this.gigapixelData = gigapixelData;
        this.mode = mode;
        this.rectPosition = rectPosition;
        this.currentScale = currentScale;
        this.originPoint = originPoint;
        this.graphicsCollectionLevel = graphicsCollectionLevel;
        this.method = method;
        this.maxLevel = maxLevel;
        this.downloaderBitmap = downloaderBitmap;
    }

    public Context getContext() {
        return context;
    }

    public GigapixelData getGigapixelData() {
        return gigapixelData;
    }

    public Mode getMode() {
        return mode;
    }

    public RectF getRectPosition() {
        return rectPosition;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public PointF getOriginPoint() {
        return originPoint;
    }

    public ConcurrentSkipListMap<Integer, Tile> getGraphicsCollectionLevel() {
        return graphicsCollectionLevel;
    }

    public int getMethod() {
        return method;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public IDownloaderBitmap getDownloaderBitmap() {
        return downloaderBitmap;
    }
}
