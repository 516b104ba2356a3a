package com.jallelia.visorlibrary.interfaces;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.jallelia.visorlibrary.beans.FileToDownload;

/**
 * Presenter behind the plain image board. DownloaderImageRunnable reports to it.
 */
public interface IImageBoardPresenter {
    void initialize(FileToDownload fileToDownload, int methodToDownload);

    void startImageDownload(boolean isLocalFile);

    void endImageDownload(boolean isLocalFile);

    /**
     * Shows the loaded bitmap, centered.
     */
    void invalidate(Bitmap bitmap);

    float getBitmapHeight();

    float getBitmapWidth();

    void cancelAnimations();

    void centerPostZoom(float scale, PointF origin, boolean animated);
}
