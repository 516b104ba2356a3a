/*
 * Bundles the five values used to work out which tiles of a level fall inside the board rect on
 * screen. They are set once in the constructor and read back through getters.
 */
package com.jallelia.visorlibrary.beans;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Input of Helper.getIndexToDownload: the board rect on screen, the level, the scale and the
 * origin of the picture
 *
 */
public class IndexDownloadParameter {

    private GigapixelData gigapixelData;
    /**
     * The RectF and PointF arguments are kept by reference, not copied, so a caller that changes
     * them later changes what the getters return.
     */
    private RectF rectPosition;
    private int currentLevel;
    private float currentScale;
    private PointF originPoint;

    public IndexDownloadParameter(GigapixelData gigapixelData, RectF rectPosition, int currentLevel, float currentScale, PointF originPoint) {
        this.gigapixelData = gigapixelData;
        this.rectPosition = rectPosition;
        this.currentLevel = currentLevel;
        this.currentScale = currentScale;
        this.originPoint = originPoint;
    }

    public GigapixelData getGigapixelData() {
        return gigapixelData;
    }

    public RectF getRectPosition() {
        return rectPosition;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public PointF getOriginPoint() {
        return originPoint;
    }
}
