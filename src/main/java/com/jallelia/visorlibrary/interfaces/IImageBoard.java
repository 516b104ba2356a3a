package com.jallelia.visorlibrary.interfaces;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.jallelia.visorlibrary.beans.ImageData;

/**
 * Plain image board view, driven by its presenter and the centering runnable.
 */
public interface IImageBoard {
    void initialize(ImageData imageData);

    void setImage(Bitmap bitmap, boolean fade);

    /**
     * Runs the runnable on the UI thread; the presenter calls it from worker threads.
     */
    void postRunnable(Runnable runnable);

    Matrix initZoomImage();

    Matrix getCurrentMatrix1();

    void setCurrentMatrix1(Matrix matrix);

    void needInvalidate();

    void needPostInvalidate();

    void IsMoving(boolean isMoving);

    void startImageDownload(boolean isLocalFile);

    void endImageDownload(boolean isLocalFile);

    void onStartCentering();

    void onCentering(float scale, PointF origin);

    void onEndCentering();

    int getWidth();

    int getHeight();
}
