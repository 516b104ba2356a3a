/*
 * Loads a thumbnail off the UI thread: a cached copy is read through GestorRecursos, or the image
 * is downloaded, saved and then read. It is then set on an ImageView and reported to an optional
 * listener. download() links a view to its task by putting a DownloadedDrawable on the view.
 * cancelPotentialDownload and getBitmapDownloaderTask read that drawable back, so a new request
 * can cancel a running task for another URL or skip a repeat of the same URL. doInBackground runs
 * on a worker thread; onPostExecute runs on the UI thread and picks between fade-in, direct set,
 * listener callback and recycling.
 */
package cysator.jallelia.com.secondcanvaslibrary.util.downloadimages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.ImageDownloadListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.ThumbnailDownloadable;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class ThumbnailDownloadTask extends AsyncTask<Void, Void, Bitmap>
        implements ThumbnailDownloadable {

    private static final String TAG = ThumbnailDownloadTask.class.getName();

    /**
     * Also returned by getUrl so that cancelPotentialDownload can compare URLs; its hashCode names
     * the cache file.
     */
    protected String mUrl;
    /**
     * Weak, so a pending task does not keep a discarded view alive; stays null when no view was
     * given.
     */
    private WeakReference<ImageView> mImageViewReference;
    private Context mContext;
    private boolean mIsTablet;
    private Animation mAlphaAnimation = null;
    /**
     * Optional target size passed through to GestorRecursos.getBitmap; both may be null.
     */
    private Integer mReqWidth, mReqHeight = null;
    /**
     * May stay null; every callback checks it before use.
     */
    private ImageDownloadListener mListener;

    /**
     * Descarga una imagen especificada
     *
     * @param context
     * @param url            : url de la imagen a descargar
     * @param iv             : imageView donde poner la imagen
     * @param isTablet       : si se está usando en tablet o teléfono
     * @param withAnimation: si se especifica, se animará la imagen con un fade-in
     * @param listener : listener para obtener el bitmap descargado
     */
    public ThumbnailDownloadTask(Context context, String url, ImageView iv, Integer reqWidth, Integer reqHeight, boolean isTablet, boolean withAnimation, ImageDownloadListener listener) {
        mReqWidth = reqWidth;
        mReqHeight = reqHeight;
        mUrl = url;
        mContext = context;
        if (iv != null) {
            mImageViewReference = new WeakReference<ImageView>(iv);
        }

        mIsTablet = isTablet;

        // The fade is loaded only when there is a view to animate, so mAlphaAnimation is null
        // whenever iv is null.
        if (withAnimation && iv != null){
            mAlphaAnimation = AnimationUtils.loadAnimation(context, R.anim.imagen_enter_fade);
        }

        if (listener != null) {
            mListener = listener;
        }

    }

    /**
     * Descarga una imagen en un ImageView pasado
     *
     * @param context       : contexto de ejecución
     * @param url           : urls de la imagen
     * @param imgCuadro     : cuadro donde poner la imagen
     * @param isTablet      : si se está usando en tablet o teléfono
     * @param withAnimation : si se especifica, se anima la carga de la imagen con un fade-in
     * @param listener : listener para obtener el botmap descargado
     */
    @SuppressLint("NewApi")
    public static void download(final Context context, String url, ImageView imgCuadro, Integer reqWidth, Integer reqHeight, boolean isTablet, boolean withAnimation, ImageDownloadListener listener) {

        // Returns false for an empty url or when the view already has a task for the same url; in
        // both cases no new task starts.
        if (cancelPotentialDownload(url, imgCuadro)) {
            try {
                ThumbnailDownloadTask task = new ThumbnailDownloadTask(context, url, imgCuadro, reqWidth, reqHeight, isTablet, withAnimation, listener);

                // Putting this placeholder on the view is what lets later calls find and cancel
                // the task; without a view the task is simply untracked.
                DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
                if (imgCuadro != null) {
                    imgCuadro.setImageDrawable(downloadedDrawable);
                }
                // From Honeycomb on, execute() runs tasks one at a time, so the thread pool is
                // used to let several thumbnails load at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    task.execute();
                }
            } catch (RejectedExecutionException ex) {
                //El peor de los casos, no se muestra la imagen
                Log.e(TAG, " Error al cargar: " + url);
                // RejectedExecutionException comes from the executor refusing the task; the view
                // then keeps the black placeholder.
                if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                    Log.e(TAG, ex.getMessage(), ex);
                }
                if (!TextUtils.isEmpty(url)) {
                    Log.e(TAG, url + "...failed");
                }
            }

        }
    }

    /**
     * Returns true when a new download should start. Traces: empty url gives false; no linked
     * task, or a collected one, gives true; a linked task for "a" with new url "b" is cancelled
     * and gives true; a linked task for the same url gives false.
     */
    public static boolean cancelPotentialDownload(String url, ImageView imageView) {
        boolean _ret = false;
        if (!TextUtils.isEmpty(url)) {
            AsyncTask<Void, Void, Bitmap> bitmapDownloaderTask =
                    getBitmapDownloaderTask(imageView);
            if (bitmapDownloaderTask != null && bitmapDownloaderTask instanceof ThumbnailDownloadable) {
                String bitmapUrl = ((ThumbnailDownloadable) bitmapDownloaderTask).getUrl();
                if (bitmapUrl == null || !(bitmapUrl.equals(url))) {
                    if (!bitmapDownloaderTask.isCancelled()) {
                        bitmapDownloaderTask.cancel(true);
                    }
                } else {
                    return false;
                }
            }
            return true;
        }
        return _ret;
    }

    /**
     * Cancela la descarga de la imagen
     *
     * @param imageView: vista con la posible imagen descargada
     */
    public static void cancelPotentialDownload(ImageView imageView) {
        // Unlike the two-argument version, this cancels whatever task is linked, whatever its URL.
        AsyncTask<Void, Void, Bitmap> bitmapDownloaderTask =
                getBitmapDownloaderTask(imageView);
        if (bitmapDownloaderTask != null && bitmapDownloaderTask instanceof ThumbnailDownloadable) {
            bitmapDownloaderTask.cancel(true);
        }
    }

    /**
     * Returns null when the view is null, when its drawable is not a DownloadedDrawable (for
     * example once the bitmap has replaced it), or when the task has been collected.
     */
    public static AsyncTask<Void, Void, Bitmap> getBitmapDownloaderTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof DownloadedDrawable) {
                DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
                return downloadedDrawable.getBitmapDownloaderTask();
            }
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        // Drops the view reference so that a cancelled task no longer points at the view.
        if (mImageViewReference != null) {
            mImageViewReference.clear();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // A task cancelled before it starts does no work and yields null.
        if (!isCancelled()) {
            // Busco la imagen guardada y, si no está, la descargo y la guardo
            String _fileName = String.valueOf(mUrl.hashCode());
            //Obtengo el lugar donde se guardaría la id
            String _fileAsset = Helper.getFileNameFromURL(mContext, mIsTablet, mUrl, true);

            // Tries the cached copy first; on a miss the file is downloaded and saved under the
            // same name, then decoded again. The result is null if the download or either decode
            // fails. mUrl must be non-null for hashCode; download() only starts tasks for
            // non-empty urls.
            Bitmap _image = GestorRecursos.getBitmap(mContext, _fileAsset, _fileName, mReqWidth, mReqHeight);
            if (_image == null) {
                boolean _isdownloaded = GestorRecursos.downloadAndSaveFile(mContext, mUrl, _fileName, true);
                if (_isdownloaded) {
                    _image = GestorRecursos.getBitmap(mContext, _fileAsset, _fileName, mReqWidth, mReqHeight);
                }
            }
            return _image;

        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(final Bitmap bitmap) {
        super.onPostExecute(bitmap);

        if (isCancelled()) {
            if (bitmap != null) {
                // Frees the pixels, since nothing will show them.
                bitmap.recycle();
            }
        } else {
            if (mImageViewReference != null) {

                // The view may have been garbage collected while the task ran.
                final ImageView imageView = mImageViewReference.get();
                if (imageView != null) {

                    // Stops any earlier fade before the new content goes in.
                    imageView.clearAnimation();
                    if(bitmap != null) {
                        // The fade only plays when the view is visible. In that case the listener
                        // is told only when the animation ends; without the fade, the listener is
                        // told as soon as the image is set.
                        if (mAlphaAnimation != null && imageView.isShown()) {

                            mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // The view renders into a hardware layer only for the length
                                    // of the fade; onAnimationEnd switches it back to no layer.
                                    imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(final Animation animation) {

                                    imageView.setLayerType(View.LAYER_TYPE_NONE, null);

                                    if (bitmap != null) {
                                        if (mListener != null) {
                                            mListener.imageDownloaded(mUrl, bitmap);
                                        }
                                    } else {
                                        if (mListener != null) {
                                            mListener.imageDownloadFailed(mUrl);
                                        }
                                    }
                                }
                            });
                            // The bitmap is set before the fade starts, so the fade reveals the
                            // new image.
                            imageView.setImageBitmap(bitmap);
                            imageView.startAnimation(mAlphaAnimation);
                            
                        } else {
                            imageView.setImageBitmap(bitmap);
                            if (mListener != null) {
                                mListener.imageDownloaded(mUrl, bitmap);
                            }
                        }
                    } else {
                        if (mListener != null) {
                            mListener.imageDownloadFailed(mUrl);
                        }
                    }
                } else if (bitmap != null) {
                    if (mListener != null) {
                        mListener.imageDownloaded(mUrl, bitmap);
                    } else {
                        bitmap.recycle();
                    }
                } else {
                    if (mListener != null) {
                        mListener.imageDownloadFailed(mUrl);
                    }
                }

                // The reference is not needed after the result has been handled.
                mImageViewReference.clear();
            } else if (bitmap != null) {
                if (mListener != null) {
                    mListener.imageDownloaded(mUrl, bitmap);
                } else {
                    bitmap.recycle();
                }
            } else {
                if (mListener != null) {
                    mListener.imageDownloadFailed(mUrl);
                }
            }
        }
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

}
