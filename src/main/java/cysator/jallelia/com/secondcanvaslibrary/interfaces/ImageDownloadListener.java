/*
 * Two outcomes of one download, each carrying its URL so the caller can tell which request
 * answered.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import android.graphics.Bitmap;

/**
 * Result of a thumbnail download.
 */
public interface ImageDownloadListener {
    void imageDownloaded(String imageUrl, Bitmap downloadedImage);
    void imageDownloadFailed(String imageUrl);
}
