/*
 * Methods a gigapixel board view offers to its collaborators. It exposes picture and view sizes,
 * the current transform matrix, scale and origin, and it takes callbacks for centering, zoom,
 * full-screen and scaling animations. It also starts and ends image downloads, runs travelling
 * animations toward a hotspot or a point, and reports its display mode. CenteringGigapixelRunnable
 * reads the sizes and the screen location and moves the picture through the matrix.
 */
package com.jallelia.visorlibrary.interfaces;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.util.constants.Enumerations;

public interface IGigapixelBoard {
    void correctZoomImage();

    void doubleZoom(PointF origin);

    void onStartCentering();

    void onCentering(float scale, PointF origin);

    void onEndCentering();

    void centerPostZoom(final Float duration);

    void stopCurrentTravelling();

    void onStartFullScreenAnimation();

    void onEndFullScreenAnimation();

    void onStartScalingAnimation();

    void onEndScalingAnimation();

    IDownloaderBitmap getDownloaderBitmapListener();

    GigapixelData getGigapixelData();

    void needPostInvalidate();

    void needInvalidate();

    void drawBitmap(Canvas canvas, Bitmap bitmap, Matrix matrix);


    void startImageDownload(String url, boolean isPreload);

    void endImageDownload(String url, boolean forceRefresh);

    float getScaleFactor();

    PointF getOriginPoint();

    float getWidthPicture();

    float getHeightPicture();

    int getWidth();

    int getHeight();

    void setCustomPaddingRight(int CustomPaddingRight);

    void setCustomPaddingBottom(int CustomPaddingBottom);

    int getCustomPaddingRight();

    int getCustomPaddingBottom();

    float getMaxScale();

    void executeTravelling(final Hotspot hotspot, final float scaleFinal, final Enumerations.TravellingHorizontalAlign travellingHorizontalAlign, final Enumerations.TravellingVerticalAlign travellingVerticalAlign, final OnActionTravellingListener listener);

    void executeTravelling(final PointF pointDestiny,
                           final float scaleFinal,
                           final int level,
                           final Enumerations.TravellingHorizontalAlign travellingHorizontalAlign,
                           final Enumerations.TravellingVerticalAlign travellingVerticalAlign, final OnActionTravellingListener listener);

    /**
     * CenteringGigapixelRunnable sets this to true before a centering move and to false in its
     * finally block.
     */
    void IsMoving(boolean b);

    /**
     * Fills the two-element array with the board's x and y screen position;
     * CenteringGigapixelRunnable compares the origin against these offsets.
     */
    void getBoardLocationOnScreen(int[] _location);

    /**
     * CenteringGigapixelRunnable translates the returned matrix and sets it in place, so its
     * centering shows only if this is the board's live matrix.
     */
    Matrix getCurrentMatrix();

    int getPreloadLevel();

    Mode getMode();
    Mode getLastMode();

    void updateModeGigapixel(Mode m);
}
