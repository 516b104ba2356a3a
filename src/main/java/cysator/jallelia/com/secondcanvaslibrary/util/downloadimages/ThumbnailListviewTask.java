package cysator.jallelia.com.secondcanvaslibrary.util.downloadimages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.ThumbnailDownloadable;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * download Image to bitmap to list view
 */
public class ThumbnailListviewTask extends AsyncTask<Void, Void, Bitmap> implements ThumbnailDownloadable {

    private static final String TAG = ThumbnailListviewTask.class.getName();
    private Animation mAlphaAnimation = null;

    protected String mUrl;
    protected int mPosition;
    protected RecyclerView.ViewHolder mHolder;
    protected WeakReference<ImageView> mImageViewReference;
    Context mContext;
    Integer mReqWidth;
    Integer mReqHeight;
    boolean mIsTablet;
    public ThumbnailListviewTask(Context context, int position, String url, RecyclerView.ViewHolder holder,
                                 ImageView iv, Integer reqWidth, Integer reqHeight, boolean isTablet, boolean witAnimation)
    {
        mPosition = position;
        mHolder = holder;
        mContext = context;
        mReqWidth = reqWidth;
        mReqHeight = reqHeight;
        mUrl =  url;
        mIsTablet = isTablet;
        mImageViewReference = new WeakReference<ImageView>(iv);
        if(witAnimation && iv != null)
        {
            mAlphaAnimation = AnimationUtils.loadAnimation(context, R.anim.imagen_enter_fade);
        }
    }

    /**
     * antes de descargar la imagen cancela una posible descarga previa del imageview
     * Después pone el asyntask dentro del objeto DownloadedDrawable y se lo pone al imageview,
     * de esta forma tenemos referenciada el task desde el imageview y el imageview desde el task
     * Tras ello lanza el task con execute() para versiones anteriores a Honeycomb y
     * otro método distinto para versiones mayores o iguales a Honeycomb
     * @param context el objeta de contexto
     * @param imgCuadro el objeto imageview para descargar y poner la imagen descargada en este control
     */
    @SuppressLint("NewApi")
    public static void download(Context context, int position, String url, RecyclerView.ViewHolder holder, ImageView imgCuadro, Integer reqWidth, Integer reqHeight, boolean isTablet, boolean witAnimation)
    {
        if (ThumbnailDownloadTask.cancelPotentialDownload(url, imgCuadro)) {
            try {
                ThumbnailListviewTask task = new ThumbnailListviewTask(context, position, url, holder, imgCuadro, reqWidth, reqHeight, isTablet, witAnimation);
                DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
                imgCuadro.setImageDrawable(downloadedDrawable);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    task.execute();
                }
            }catch(RejectedExecutionException ex)
            {
                Log.e(TAG, " Error al cargar: " + url);
                if(ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                    Log.e(TAG, ex.getMessage(), ex);
                }
                if(!TextUtils.isEmpty(url)) {
                    Log.e(TAG, url.concat("...cancel"));
                }
            }
        }
    }


    @Override
    protected void onCancelled() {
        if (mImageViewReference != null) {
            mImageViewReference.clear();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(Void... arg0) {
        return getBitmap();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // comprobamos si estpa cancelado el task para no mostrar la imagen y liberamos memoria
        if (isCancelled()) {
            if(bitmap != null)
            {
                bitmap.recycle();
            }
        }
        // comprobamos en caso de acabar la descarga y que no esté cancelada que no se haya perdido la referencia del ImageView
        else if(mImageViewReference != null)
        {
            final ImageView imageView = mImageViewReference.get();
            if(imageView != null)
            {
                imageView.clearAnimation();
                if(mHolder.getAdapterPosition() != RecyclerView.NO_POSITION && mHolder.getAdapterPosition() != mPosition) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                else
                {
                    if(mAlphaAnimation != null && imageView.isShown()) {
                        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation paramAnimation) {
                                imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            }

                            @Override
                            public void onAnimationRepeat(Animation paramAnimation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation paramAnimation) {
                                imageView.setLayerType(View.LAYER_TYPE_NONE, null);
                            }
                        });
                        imageView.setImageBitmap(bitmap);
                        imageView.startAnimation(mAlphaAnimation);
                    }
                    else
                    {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
            else
            {
                if(bitmap != null)
                {
                    bitmap.recycle();
                }
            }
        }
        else
        {
            if(bitmap != null)
            {
                bitmap.recycle();
            }
        }
    }

    /**
     * get image bitmap
     * @return bitmap
     */
    private Bitmap getBitmap() {
        Bitmap _bitmap = null;
        // comprueba que no esté canceleda la descarga
        if (!this.isCancelled()) {
            String _fileName = String.valueOf(mUrl.hashCode());
            String _fileAsset = Helper.getFileNameFromURL(mContext, mIsTablet, mUrl, true);
            /*Comprobamos si está en caché*/
            _bitmap = GestorRecursos.getBitmap(mContext, _fileAsset, _fileName, mReqWidth, mReqHeight);
            if (_bitmap == null) {
                boolean _isdownloaded = GestorRecursos.downloadAndSaveFile(mContext, mUrl, _fileName, true);
                if (_isdownloaded) {
                    _bitmap = GestorRecursos.getBitmap(mContext, _fileAsset, _fileName, mReqWidth, mReqHeight);
                }
            }
        }
        return _bitmap;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }
}
