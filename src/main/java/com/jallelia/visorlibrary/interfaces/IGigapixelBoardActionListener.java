package com.jallelia.visorlibrary.interfaces;

import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 * Host of a GigapixelBoardView: hears its download, centering, drag, full-screen and scaling
 * events, and lays out the board (paddings, minimap).
 */
public interface IGigapixelBoardActionListener {
    void onStartImagesInternetDownload();

    void onEndImagesInternetDownload();

    void onStartCentering();

    void onCentering(float scale, PointF origin);

    void onEndCentering();

    void onDragEndEvent(float scale, PointF origin);

    void onStartFullScreenAnimation();

    void onEndFullScreenAnimation();

    void onStartScalingAnimation();

    void onEndScalingAnimation();

    Bitmap getScreenShot();

    void setCustomPaddingBottom(int paddingBottom);

    void setCustomPaddingRight(int paddingRight);

    void removeCustomPaddingsAndCenter(float duration);

    void setVisibleMapaGigapixel(boolean isVisible);
}
