package com.jallelia.visorlibrary.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.interfaces.ICenter;
import com.jallelia.visorlibrary.interfaces.IDisposable;
import com.jallelia.visorlibrary.interfaces.IImageBoard;
import com.jallelia.visorlibrary.interfaces.IImageBoardPresenter;
import com.jallelia.visorlibrary.util.CenteringImageRunnable;
import com.jallelia.visorlibrary.util.DownloaderImageRunnable;
import com.jallelia.visorlibrary.util.Helper;
import com.jallelia.visorlibrary.util.SingletonRequestQueue;
import com.jallelia.visorlibrary.util.ThreadExecutor;

/**
 * Clase presenter que contiene la lógica de negocio para el manejo de las imágenes simples.
 */
class ImageBoardPresenter implements IDisposable, IImageBoardPresenter, ICenter {


    /**
     * Objeto vista que representa el board
     */
    private IImageBoard mBoardView;


    /**
     * Objeto contexto para obtener la librería de Volley
     */
    private Context mContext;


    /**
     * Objeto que representa la interpolación de la animación
     */
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();


    /**
     * Objeto Runnable para descargar las imágenes.
     */
    private DownloaderImageRunnable mDownloaderRunnable;


    /**
     * The loaded image. invalidate stores it and disposeBitmap recycles it.
     */
    private Bitmap mBitmap = null;


    /**
     * Only the centering started by centerPostZoom is kept here, so only that one can be
     * cancelled.
     */
    private CenteringImageRunnable mImageCenteringRunnable = null;

    ImageBoardPresenter(Context context, ImageBoardView imageBoardView) {
        mBoardView = imageBoardView;
        this.mContext = context;
    }


    /**
     * Método para destruir objetos que se implementará cuando sea ejecutado el método dispose desde la vista.
     */
    @Override
    public void dispose() {
        // The download and the centering are stopped before the bitmap is recycled, so neither
        // uses it afterwards.
        if (mDownloaderRunnable != null) {
            mDownloaderRunnable.cancel();
        }

        if (mImageCenteringRunnable != null) {
            mImageCenteringRunnable.setCancel(true);
        }

        disposeBitmap();

        if (mContext != null) {
            // The queue returned by SingletonRequestQueue is shared with the other boards, so only
            // this presenter's request is cancelled.
            SingletonRequestQueue.getInstance(mContext).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return mDownloaderRunnable != null && mDownloaderRunnable.isRequest(request);
                }
            });
        }

        ThreadExecutor.getInstance();
        ThreadExecutor.shutdown();
    }


    /***
     * Método que destruye el bitmap
     */
    private void disposeBitmap() {
        // The view's image is cleared before the bitmap is recycled, so the view never draws a
        // recycled bitmap.
        mBoardView.setImage(null, false);
        mBoardView.needInvalidate();

        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Método para iniciar el evento cuando se está descargando una imagen desde internet
     *
     * @param isLocalFile Indica si el archivo es local o no
     */
    @Override
    public void startImageDownload(boolean isLocalFile) {
        // Local loads raise no download events.
        if (!isLocalFile) {
            mBoardView.startImageDownload(isLocalFile);
        }
    }

    /**
     * Método para iniciar el evento cuando se terminó de descargar la imagen desde internet
     *
     * @param isLocalFile Indica si el archivo es local o no
     */
    @Override
    public void endImageDownload(boolean isLocalFile) {
        if (!isLocalFile) {
            mBoardView.endImageDownload(isLocalFile);
        }
    }

    /**
     * Método para invalidar la vista cuando se necesite dibuja un bitmap
     *
     * @param bitmap Bitmap cargado que se mostrará centrado
     */
    @Override
    public void invalidate(Bitmap bitmap) {
        this.mBitmap = bitmap;
        // A null bitmap is only stored and nothing is shown.
        if (mBitmap != null) {

            Matrix _matrix = mBoardView.initZoomImage();

            if (mBoardView != null) {
                mBoardView.onStartCentering();
            }

            // This runnable is never submitted. It only supplies increments that are applied
            // straight to the start matrix, so the image appears already centered. For example,
            // increments (12, -30) move it 12 right and 30 up.
            CenteringImageRunnable _imageCenteringRunnable = new CenteringImageRunnable(mBoardView, mInterpolator, ImageBoardPresenter.this,
                    Helper.getScaleFactor(_matrix), Helper.getOriginPoint(_matrix), mBitmap.getWidth(), mBitmap.getHeight(), false);

            float[] _inc = _imageCenteringRunnable.getIncsFloats();
            _matrix.postTranslate(_inc[0], _inc[1]);

            // The image fades in with the centered matrix.
            mBoardView.setImage(mBitmap, true);
            mBoardView.setCurrentMatrix1(_matrix);

            // Without an animation, the centering events fire one after another at once.
            if (mBoardView != null) {
                mBoardView.onCentering(Helper.getScaleFactor(_matrix), Helper.getOriginPoint(_matrix));
            }

            if (mBoardView != null) {
                mBoardView.onEndCentering();
            }
        }
    }

    /**
     * Método que inicia la descarga y carga del bitmap.
     *
     * @param fileToDownload     Objeto cono la información del archivo a descargar.
     * @param methodToDownload   Indica cual es método para descargar la imagen.
     */
    @Override
    public void initialize(FileToDownload fileToDownload, int methodToDownload) {
        downloadImage(fileToDownload, methodToDownload);
    }


    /***
     * Método que inicia el proceso de descarga de las imágenes simples
     * @param _fileToDownload Objeto que representa el archivo a descargar
     * @param _methodToDownload Método para descargar la imagen
     */
    private void downloadImage(FileToDownload _fileToDownload, int _methodToDownload) {
        // The presenter is the runnable's listener, so download events come back to this object.
        mDownloaderRunnable = new DownloaderImageRunnable(mContext, _fileToDownload, _methodToDownload);
        mDownloaderRunnable.setActionListener(ImageBoardPresenter.this);
        ThreadExecutor.getInstance();
        ThreadExecutor.threadService.submit(mDownloaderRunnable);
    }

    /**
     * Método que obtiene el alto de la imagen
     *
     * @return Valor del alto de la imagen
     */
    @Override
    public float getBitmapHeight() {
        // Sizes are scaled to the display density and are 0 until a bitmap is loaded.
        return mBitmap != null ? mBitmap.getScaledHeight(mContext.getResources().getDisplayMetrics()) : 0;
    }

    /**
     * Método que obtiene el ancho de la imagen
     *
     * @return Valor del ancho de la imagen
     */
    @Override
    public float getBitmapWidth() {
        return mBitmap != null ? mBitmap.getScaledWidth(mContext.getResources().getDisplayMetrics()) : 0;
    }


    /***
     * Método que cancela la animación de interpolación para el centrado de la imagen
     */
    @Override
    public void cancelAnimations() {
        if (mImageCenteringRunnable != null) {
            mImageCenteringRunnable.setCancel(true);
        }

    }

    /***
     * Método que se ejecuta cuando inicia el proceso de centrado
     */
    @Override
    public void onStartCentering() {
        if (mBoardView != null) {
            mBoardView.onStartCentering();
        }
    }

    /**
     * Método que se ejecuta cuando se está centrando la imagen.
     *
     * @param _scaleFactorCurrent Factor de Escala actual
     * @param _originCurrent      Origen actual.
     */
    @Override
    public void onCentering(float _scaleFactorCurrent, PointF _originCurrent) {
        if (mBoardView != null) {
            mBoardView.onCentering(_scaleFactorCurrent, _originCurrent);
        }
    }

    /***
     * Método que se ejecuta al finalizar el recorrido del centrado.
     */
    @Override
    public void onEndCentering(float _scaleFactorCurrent, PointF _originCurrent, boolean fromTapEvent, boolean isDoubleZoomFromTab) {


        if (mBoardView != null) {
            mBoardView.onEndCentering();
            // The image is set again without a fade on the UI thread, because this callback can
            // come from the executor thread.
            mBoardView.postRunnable(new Runnable() {
                @Override
                public void run() {
                    mBoardView.setImage(mBitmap, false);
                }
            });

        }

    }


    /***
     * Método que inicializa el proceso de entrar en posicion final y prepara la inteporlación para la animación.
     * @param _scaleFactorCurrent Factor de Escala actual
     * @param _originCurrent Origen actual de la vista
     * @param _fromTapEvent Indica si el centrado es animado
     */
    @Override
    public void centerPostZoom(float _scaleFactorCurrent, PointF _originCurrent, boolean _fromTapEvent) {
        // Any previous centering is cancelled first, so only one runnable moves the image at a
        // time.
        cancelAnimations();
        if (mBitmap != null) {
            mImageCenteringRunnable = new CenteringImageRunnable(mBoardView, mInterpolator, ImageBoardPresenter.this,
                    _scaleFactorCurrent, _originCurrent, mBitmap.getWidth(), mBitmap.getHeight(), _fromTapEvent);
            ThreadExecutor.getInstance();
            ThreadExecutor.threadService.submit(mImageCenteringRunnable);
        }

    }
}
