/*
 * Methods for the logic behind a gigapixel board. It initializes with or without preloading and
 * draws its bitmaps onto a canvas. It handles drag and zoom-drag events and re-centers after a
 * zoom, and it fetches the image level for a given scale, pivot and visible rectangle. It also
 * runs and stops travelling animations and is told when the download of each path starts and ends.
 */
package com.jallelia.visorlibrary.interfaces;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.util.constants.Enumerations;

public interface IGigapixelBoardPresenter {
    void initialize(final boolean usePreload);

    void cancelAnimations();

    void doubleZoom(final PointF pivot);

    void disposeAllBitmaps();

    void drawBitmaps(final Canvas canvas);

    void processDragEvent(final float scale,
                          final PointF pivot);

    void processZoomDragEvent(final float scale,
                              final PointF pivot);

    void centerPostZoom(final float scale,
                        final PointF pivot,
                        final boolean processZoom,
                        final boolean processDrag);

    /**
     * Same parameters as the four-argument form, with an explicit animation time added.
     */
    void centerPostZoom(final float scale,
                        final PointF pivot,
                        final boolean processZoom,
                        final boolean processWithDrag,
                        final float animationTime);

    void downloadImagesLevel(final float scale,
                             final PointF pivot,
                             final RectF visibleRect);

    void setCurrentLevel();

    void needInvalidate();

    void needPostInvalidate();

    void refresh();

    /**
     * The two travelling overloads match those of IGigapixelBoard: one aims at a Hotspot, the
     * other at a point with a level.
     */
    void executeTravelling(final Hotspot hotspot,
                           final float scaleFinal,
                           final Enumerations.TravellingHorizontalAlign travellingHorizontalAlign,
                           final Enumerations.TravellingVerticalAlign travellingVerticalAlign,
                           final OnActionTravellingListener listener);

    void executeTravelling(final PointF pointDestiny,
                           final float scaleFinal,
                           final int level,
                           final Enumerations.TravellingHorizontalAlign travellingHorizontalAlign,
                           final Enumerations.TravellingVerticalAlign travellingVerticalAlign,
                           final OnActionTravellingListener listener);

    void stopCurrentTravelling();

    /**
     * Takes a path and a preload flag, whereas IGigapixelBoard.endImageDownload names its flag
     * forceRefresh.
     */
    void endImageDownload(String path, boolean isPreLoad);

    void startImageDownload(String path, boolean isPreLoad);

    void updateModeGigapixel();
}
