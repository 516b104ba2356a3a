/*
 * A black placeholder drawable that an ImageView shows while a bitmap AsyncTask runs. It holds
 * only a weak reference to that task, so getBitmapDownloaderTask returns null once the task has
 * been garbage collected.
 */
package cysator.jallelia.com.secondcanvaslibrary.util.downloadimages;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class DownloadedDrawable extends ColorDrawable {

    private final WeakReference<AsyncTask<Void, Void, Bitmap>> bitmapDownloaderTaskReference;

    public DownloadedDrawable(AsyncTask<Void, Void, Bitmap> bitmapDownloaderTask) {
        super(Color.BLACK);

        bitmapDownloaderTaskReference =
                new WeakReference<AsyncTask<Void, Void, Bitmap>>(bitmapDownloaderTask);
    }

    public AsyncTask<Void, Void, Bitmap> getBitmapDownloaderTask() {
        return bitmapDownloaderTaskReference.get();
    }
}
