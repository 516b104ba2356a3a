package com.jallelia.visorlibrary.interfaces;

import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 * Host of an ImageBoardView: hears its download, centering and drag events.
 */
public interface IImageBoardActionListener {
    void onStartImagesInternetDownload();

    void onEndImagesInternetDownload();

    void onStartCentering();

    void onCentering(float scale, PointF origin);

    void onEndCentering();

    void onDragEndEvent(float scale, PointF origin);

    Bitmap getScreenShot();
}
