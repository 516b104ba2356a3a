package com.jallelia.visorlibrary.controls;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.jallelia.visorlibrary.beans.ImageData;
import com.jallelia.visorlibrary.interfaces.IDisposable;
import com.jallelia.visorlibrary.interfaces.IImageBoard;
import com.jallelia.visorlibrary.interfaces.IImageBoardActionListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Clase que representa un View para ser usado en el layout y poder cargar imagenes simples.
 */
public class ImageBoardView extends BaseImageViewBoardView implements IDisposable, IImageBoard {
    /**
     * Objeto presenter
     */
    private ImageBoardPresenter mImageBoardPresenter;


    /**
     * Objeto escuchador de las acciones que se ejecuten la imagen simple
     */
    private IImageBoardActionListener actionListener;
    /***
     * Bandera que indica si la imagen está moviendose o no
     */
    private volatile AtomicBoolean mIsMoving = new AtomicBoolean(false);
    /**
     * Etiqueta TAG que servirá para escribir en el debug
     */
    private static final String TAG = ImageBoardView.class.getName();


    /**
     * Constructor por defecto
     *
     * @param context Objeto de contexto de la aplicación
     */
    public ImageBoardView(Context context) {
        super(context);
        init();
    }


    /***
     * Constructor sobrecargado
     * @param context Objeto de contexto de la aplicación
     * @param attrs Objeto de atributos en el xml
     */
    public ImageBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setActionListener(IImageBoardActionListener actionListener) {
        this.actionListener = actionListener;
    }


    /**
     * Método que se utiliza para obtener el ancho del Bitmap
     *
     * @return Ancho de la imagen cargada
     */
    @Override
    public float getWidthPicture() {
        // Density-scaled width of the loaded bitmap, or 0 before it loads.
        return mImageBoardPresenter.getBitmapWidth();
    }


    /**
     * Método que se utiliza para obtener el Alto del Bitmap
     *
     * @return Alto de la imagen cargada
     */
    @Override
    public float getHeightPicture() {
        return mImageBoardPresenter.getBitmapHeight();
    }

    /**
     * Método que postea un runnable para ser ejecutado
     *
     * @param mRunnable Runnable para ser ejecutado
     */
    @Override
    public void postRunnable(Runnable mRunnable) {
        // post runs the runnable on the UI thread. The presenter calls this from worker threads.
        post(mRunnable);
    }


    /**
     * Obtiene el valor máximo que puede aplicarse para poder realizar zoom sobre la imagen.
     *
     * @return Escala máxima, siempre 1
     */
    @Override
    public float getMaxScale() {
        // The image cannot be zoomed past its natural size.
        return 1.0f;
    }


    @Override
    public void onZoomEndEvent(float _scaleFactorCurrent, PointF _originCurrent) {
        // When a pinch ends, the presenter animates the image back to a centered position.
        mImageBoardPresenter.centerPostZoom(_scaleFactorCurrent, _originCurrent, true);
        Log.d(TAG, "onZoomEndEvent");
        Log.d(TAG, "scale=" + _scaleFactorCurrent);
        Log.d(TAG, "origin=" + String.valueOf(_originCurrent.x).concat(",").concat(String.valueOf(_originCurrent.y)));
    }

    @Override
    public void setImage(final Bitmap bimap, boolean fade) {
        if (fade) {
            // The fade starts from alpha 0 and reaches 1 over 1000 ms. The bitmap is set when the
            // animation starts so it appears as the fade begins. A hardware layer is used during
            // the fade and dropped at its end.
            setAlpha(0f);
            animate().alpha(1.0f)
                    .setDuration(1000L)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            setImageBitmap(bimap);
                            setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setLayerType(View.LAYER_TYPE_NONE, null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
        } else {
            setImageBitmap(bimap);
        }
    }

    @Override
    public void onTouchDownEvent() {
        // A touch stops any running centering.
        mImageBoardPresenter.cancelAnimations();
    }

    @Override
    public void onDragEndEvent(float _scaleFactorCurrent, PointF _originCurrent) {
        if (actionListener != null) {
            // The listener receives a copy of the origin point.
            actionListener.onDragEndEvent(_scaleFactorCurrent, new PointF(_originCurrent.x, _originCurrent.y));
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the image is moving, touches are consumed and do not reach the base gesture
        // handling.
        return !mIsMoving.get() ? super.onTouchEvent(ev) : true;
    }

    private void init() {
        // In the layout editor no presenter is created.
        if (!isInEditMode()) {
            mImageBoardPresenter = new ImageBoardPresenter(getContext(), this);
        }
    }

    /**
     * Métodos que desencadena el dispose para destruir los bitmaps utilizados
     */
    @Override
    public void dispose() {
        if (mImageBoardPresenter != null) {
            // Animations are cancelled before the presenter releases the bitmap.
            animate().cancel();
            mImageBoardPresenter.cancelAnimations();
            mImageBoardPresenter.dispose();
            // Both calls only ask the runtime to collect.
            System.gc();
            Runtime.getRuntime().gc();
        }
    }


    /**
     * Evento para cuando se inicia la descarga de imágenes desde la url.
     **/
    @Override
    public void startImageDownload(boolean isLocalFile) {
        if (actionListener != null && !isLocalFile) {
            actionListener.onStartImagesInternetDownload();
        }
    }

    /**
     * Evento para cuando se termina la descarga de imágenes desde la url.
     **/
    @Override
    public void endImageDownload(boolean isLocalFile) {
        if (actionListener != null && !isLocalFile) {
            actionListener.onEndImagesInternetDownload();
        }
    }


    /**
     * Evento para cuando se inicia el centrado de la imagen en la pantalla.
     **/
    @Override
    public void onStartCentering() {
        if (actionListener != null) {
            actionListener.onStartCentering();
        }
    }


    /**
     * Método que se ejecuta cuando se está centrando la imagen en la pantalla.
     **/
    @Override
    public void onCentering(float _scaleFactorCurrent, PointF _originCurrent) {
        if (actionListener != null) {
            actionListener.onCentering(_scaleFactorCurrent, new PointF(_originCurrent.x, _originCurrent.y));
        }
    }


    /**
     * Evento que se ejecuta cuando se termina de centrar la imagen en la pantalla.
     **/
    @Override
    public void onEndCentering() {
        if (actionListener != null) {
            actionListener.onEndCentering();
        }
    }


    /***
     * Método que inicia la carga de la imagen simple
     * @param _imageData Objeto ImageData con información de la imagen simple
     */
    @Override
    public void initialize(final ImageData _imageData) {
        // post defers the load to the UI thread queue. On a view that is not yet attached, it runs
        // once the view is attached.
        post(new Runnable() {
            @Override
            public void run() {
                mImageBoardPresenter.initialize(_imageData.getUrl(), _imageData.getMethodToDownload());
            }
        });


    }


    /***
     * Metodo que obtiene la matriz de transformación actual
     * @return Objeto Matrix con los datos de transformación actual
     */
    @Override
    public Matrix getCurrentMatrix1() {
        // Returns the image matrix of the underlying ImageView.
        return getImageMatrix();
    }


    /***
     * Método que establece una matriz de transformación para el view
     * @param matrix Objeto matrix de transformación de la imagen
     */
    @Override
    public void setCurrentMatrix1(final Matrix matrix) {
        // The matrix is applied through post, so it can be called from a worker thread. It takes
        // effect on a later frame, not at once.
        post(new Runnable() {
            @Override
            public void run() {
                setImageMatrix(matrix);
            }
        });
    }

    /***
     * Solicita la invalidación del view
     */
    @Override
    public void needInvalidate() {
        invalidate();
    }

    /***
     * Solicita la re-invalidación del view
     */
    @Override
    public void needPostInvalidate() {
        postInvalidate();
    }

    @Override
    public void IsMoving(boolean isMoving) {
        // While this is true, onTouchEvent consumes every touch.
        mIsMoving.set(isMoving);
    }
}
