package com.jallelia.visorlibrary.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import com.jallelia.visorlibrary.R;
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.interfaces.IDisposable;
import com.jallelia.visorlibrary.interfaces.IDownloaderBitmap;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoardActionListener;
import com.jallelia.visorlibrary.interfaces.OnActionTravellingListener;
import com.jallelia.visorlibrary.util.Helper;
import com.jallelia.visorlibrary.util.constants.Enumerations;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Clase que representa una vista donde se cargan imagenes gigapixel usando el patron MVP.
 */
public class GigapixelBoardView extends BaseGigapixelBoardView implements IDisposable, IGigapixelBoard {

    /***
     * Objeto presenter
     */
    private GigapixelBoardPresenter mGigapixelBoardPresenter;


    /**
     * Objeto escuchador de las acciones que se ejecuten la imagen gigapixel
     */
    private IGigapixelBoardActionListener actionListener;
    /***
     * Bandera que indica si la imagen está moviendose o no
     */
    private volatile AtomicBoolean mIsMoving = new AtomicBoolean(false);

    /**
     * Información sobre la imagen gigapixel
     */
    private GigapixelData gigapixelData;
    /***
     * Modo del gigapixel
     */
    private Mode mode;

    /***
     * Modo previo del gigapixel
     */
    private Mode lastMode;
    /***
     * Cantidad de niveles a pre-cargar
     */
    private int mPreloadLevel;


    /**
     * Extra right and bottom insets, kept apart from the View's own padding. They are only stored
     * here and read back through getCustomPaddingRight and getCustomPaddingBottom.
     */
    private int mPaddingBottom = 0;
    private int mPaddingRight = 0;
    private IDownloaderBitmap downloaderBitmapListener;

    /**
     * Constructor por defecto
     *
     * @param context Objeto de contexto de la aplicación
     */
    public GigapixelBoardView(Context context) {
        super(context);
        gigapixelData = null;
        mPreloadLevel = 0;
        init();
    }


    /***
     * Constructor sobrecargado
     * @param context Objeto de contexto de la aplicación
     * @param attrs Objeto de atributos en el xml
     */
    public GigapixelBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gigapixelData = null;
        mPreloadLevel = 0;
        // Reads preloadedLevel from the XML attributes and falls back to 0 when it is absent.
        // initialize later clamps it to the mode's last level.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GigapixelBoardView, 0, 0);

        try {
            mPreloadLevel = ta.getInt(R.styleable.GigapixelBoardView_preloadedLevel, 0);
        } finally {
            // The TypedArray is recycled in finally so it is released even if reading the
            // attribute throws.
            ta.recycle();
        }
        init();
    }

    /**
     * This constructor does not read preloadedLevel from the attributes. The preload level stays 0
     * until initialize(GigapixelData, int, boolean) sets it.
     */
    public GigapixelBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gigapixelData = null;
        mode = null;
        lastMode = null;
        mPreloadLevel = 0;
        init();
    }

    public void setActionListener(IGigapixelBoardActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /*
   BaseGigapixelBoardView overrides
     */
    @Override
    public void centerPostZoom(Float duration) {
        // Recenters from the current scale and origin and passes the given duration through to the
        // presenter.
        mGigapixelBoardPresenter.centerPostZoom(getScaleFactor(), getOriginPoint(), true, false, duration);
    }


    @Override
    public void onTouchDownEvent() {
        // A new touch first stops any running centering or travelling animation, so the image is
        // not moved under the finger, and only then lets the presenter recompute its current
        // level.
        mGigapixelBoardPresenter.cancelAnimations();
        mGigapixelBoardPresenter.setCurrentLevel();
    }


    @Override
    public void onZoomEndEvent(float _scaleFactorCurrent, PointF _originCurrent) {
        mGigapixelBoardPresenter.centerPostZoom(_scaleFactorCurrent, _originCurrent, true, false);
    }

    @Override
    public void onDragEndEvent(float _scaleFactorCurrent, PointF _originCurrent) {
        if (actionListener != null) {
            // The listener gets a copy of the origin, so changing it cannot alter the point the
            // presenter receives next.
            actionListener.onDragEndEvent(_scaleFactorCurrent, new PointF(_originCurrent.x, _originCurrent.y));
        }
        mGigapixelBoardPresenter.processDragEvent(_scaleFactorCurrent, _originCurrent);
    }


    @Override
    public void onTouchUpEvent() {
        mGigapixelBoardPresenter.canDelete();
        invalidate();
    }


    @Override
    public float getWidthPicture() {
        // Picture size is taken from level 0. It is 0 until initialize has set the gigapixel data.
        return gigapixelData != null ? gigapixelData.sizeForLevel(0).getWidth() : 0;
    }

    @Override
    public float getHeightPicture() {
        return gigapixelData != null ? gigapixelData.sizeForLevel(0).getHeight() : 0;
    }

    /**
     * Obtiene el valor máximo que puede aplicarse para poder realizar zoom sobre la imagen gigapixel.
     *
     * @return Escala máxima según el modo actual y la densidad del dispositivo, o 0 si no hay modo
     */
    @Override
    public float getMaxScale() {
        Mode _currentMode = getMode();
        Context _context = getContext();
        // Returns 0 while no mode is set or the view has no context. Otherwise the value depends
        // on the current mode and the display density.
        return (_currentMode != null && _context != null) ? GigapixelData.getMaxScale(_currentMode, Helper.getScaleDevice(_context.getResources().getDisplayMetrics().density)) : 0;
    }


    @Override
    public void IsMoving(boolean isMoving) {
        // Set while the image is being moved by code. While it is true, onTouchEvent consumes
        // every touch.
        mIsMoving.set(isMoving);
    }

    @Override
    public GigapixelData getGigapixelData() {
        return gigapixelData;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public Mode getLastMode() {
        return lastMode;
    }

    @Override
    public int getPreloadLevel() {
        return mPreloadLevel;
    }

    private void init() {
        // In the layout editor no presenter is created, so it is null there. The methods that
        // check the presenter for null cope with this case.
        if (!isInEditMode()) {
            mGigapixelBoardPresenter = new GigapixelBoardPresenter(getContext(), this);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore keep any transform the presenter applies while drawing from carrying
        // over into later drawing on this canvas.
        canvas.save();
        if (mGigapixelBoardPresenter != null) {
            mGigapixelBoardPresenter.drawBitmaps(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the image is moving, touches are consumed by returning true and never reach the
        // base gesture handling.
        return !mIsMoving.get() ? super.onTouchEvent(ev) : true;
    }

    /**
     * Métodos que desencadena el dispose para destruir los bitmaps utilizados
     */
    @Override
    public void dispose() {
        if (mGigapixelBoardPresenter != null) {
            // Animations are cancelled before the presenter releases its bitmaps, so a running
            // animation does not keep using them.
            mGigapixelBoardPresenter.cancelAnimations();
            mGigapixelBoardPresenter.dispose();
            // Both calls only ask the runtime to collect; neither forces a collection.
            System.gc();
            Runtime.getRuntime().gc();
        }
    }

    /**
     * Métodos que desencadena el dispose para destruir los bitmaps utilizados
     */
    public void disposeAllBitmaps() {
        if (mGigapixelBoardPresenter != null) {
            mGigapixelBoardPresenter.disposeAllBitmaps();
        }
    }


    @Override
    public void needInvalidate() {
        invalidate();
    }

    @Override
    public void needPostInvalidate() {
        postInvalidate();
    }


    /**
     * Realiza el llamado del evento para cuando se empieza a realizar la descarga desde internet.
     *
     * @param filesToDownload Url del archivo a descargar
     * @param areLocalFiles   Indica si los archivos son locales o no
     */
    @Override
    public void startImageDownload(String filesToDownload, boolean areLocalFiles) {
        // Local files raise no event, so the listener only hears about internet downloads.
        if (actionListener != null && !areLocalFiles) {
            actionListener.onStartImagesInternetDownload();
        }
    }

    /**
     * Realiza un llamado al evento cuando se termina de realizar la descarga.
     *
     * @param filesToDownload Url del archivo descargado
     * @param areLocalFiles   Indica si los archivos son locales o no
     */
    @Override
    public void endImageDownload(String filesToDownload, boolean areLocalFiles) {
        if (actionListener != null && !areLocalFiles) {
            actionListener.onEndImagesInternetDownload();
        }
    }

    /**
     * Evento para cuando se inicia el centrado de la imagen gigapixel en la pantalla.
     */
    @Override
    public void onStartCentering() {
        if (actionListener != null) {
            actionListener.onStartCentering();
        }
    }

    /**
     * Método que se ejecuta cuando se está centrando la imagen en la pantalla.
     *
     * @param _scaleFactorCurrent Factor de escala actual.
     * @param _originCurrent      Punto de origen actual.
     */
    @Override
    public void onCentering(float _scaleFactorCurrent, PointF _originCurrent) {
        if (actionListener != null) {
            // The listener receives a copy of the origin point.
            actionListener.onCentering(_scaleFactorCurrent, new PointF(_originCurrent.x, _originCurrent.y));
        }
    }

    /**
     * Evento que se ejecuta cuando se termina de centrar la imagen en la pantalla.
     */
    @Override
    public void onEndCentering() {
        if (actionListener != null) {
            actionListener.onEndCentering();
        }
    }


    /**
     * Método para dibujar un bitmap en un objeto canvas.
     *
     * @param canvas Objeto canvas donde se dibujará el bitmap
     * @param bitmap Bitmap a dibujar.
     * @param matrix Objeto matrix que posee las coordenadas donde sea dibujará el objeto bitmap.
     */
    @Override
    public void drawBitmap(Canvas canvas, Bitmap bitmap, Matrix matrix) {
        // A null Paint draws the bitmap with default settings.
        canvas.drawBitmap(bitmap, matrix, null);
    }


    /**
     * Método que realiza la inicialización de los elementos necesarios para que el componente funcione correctamente.
     *
     * @param _gigapixelData            Información de la imagen gigapixel.
     * @param _preloadLevel             Número de niveles que se precargarán.
     * @param showFullScreenAtInitialize Indica si se debe mostrar la animación fullscreen al momento de inicializar.
     */
    public void initialize(GigapixelData _gigapixelData, int _preloadLevel, final boolean showFullScreenAtInitialize) {
        // The preload level is stored before delegating because the other overload clamps it
        // against the mode's last level.
        this.mPreloadLevel = _preloadLevel;
        initialize(_gigapixelData, showFullScreenAtInitialize);
    }


    /**
     * Método que realiza la inicialización de los elementos necesarios para que el componente funcione correctamente.
     *
     * @param _gigapixelData             Información de la imagen gigapixel.
     * @param showFullScreenAtInitialize Indica si se debe mostrar la animación fullscreen al momento de inicializar.
     */
    public void initialize(final GigapixelData _gigapixelData, final boolean showFullScreenAtInitialize) {
        this.gigapixelData = _gigapixelData;
        // The data must not be null, since getMode is called without a check. mode and lastMode
        // start equal, so no mode change is seen at first.
        this.mode = _gigapixelData.getMode();
        this.lastMode = this.mode;
        // Clamped to the range 0 to last level. For example, a preload of 5 with last level 3
        // becomes 3, and -1 becomes 0.
        this.mPreloadLevel = Math.max(0, Math.min(mPreloadLevel, this.gigapixelData.getMode().getLastLevel()));

        ViewTreeObserver _observer = getViewTreeObserver();
        // The presenter is initialized on the first layout pass, when the view has a size. The
        // listener removes itself, so it runs once for each initialize call.
        _observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener only exists from Jelly Bean on. Older versions need
                // the deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                mGigapixelBoardPresenter.initialize(showFullScreenAtInitialize);
            }
        });

    }

    /***
     * Método que inicia la travesía hacia un hotspot
     * @param _hotspot Objeto Hotspot que contiene todos los valores para realizar la travesía
     * @param _durationMilis Duración del movimiento
     * @param _horizontalAlign Alineación horizontal del centro.
     * @param _verticalAlign Alineación vertical del centro.
     * @param onActionTravellingListener Objeto que funciona como escuchador para transacciones en la travesia.
     */
    @Override
    public void executeTravelling(Hotspot _hotspot, float _durationMilis, Enumerations.TravellingHorizontalAlign _horizontalAlign,
                                  Enumerations.TravellingVerticalAlign _verticalAlign, OnActionTravellingListener onActionTravellingListener) {
        Context _context = getContext();
        // Does nothing when there is no presenter, as in the layout editor.
        if (mGigapixelBoardPresenter != null && _context != null) {
            mGigapixelBoardPresenter.executeTravelling(_hotspot, _durationMilis, _horizontalAlign, _verticalAlign, onActionTravellingListener);
        }
    }

    /**
     * Método que inicia la travesía hacia un punto y escala dados
     *
     * @param _originFinal      Coordenadas del punto final hacia donde se desplaza el view.
     * @param _scaleFinal       Escala final a la que se moverá el view.
     * @param _durationMilis    Duración del movimiento.
     * @param _horizontalAlign  Alineación horizontal del centro.
     * @param _verticalAlign    Alineación vertical del centro.
     * @param onActionTravellingListener Objeto que funciona como escuchador para transacciones en la travesia.
     */
    @Override
    public void executeTravelling(PointF _originFinal, float _scaleFinal, int _durationMilis, Enumerations.TravellingHorizontalAlign _horizontalAlign,
                                  Enumerations.TravellingVerticalAlign _verticalAlign, OnActionTravellingListener onActionTravellingListener) {
        Context _context = getContext();
        if (mGigapixelBoardPresenter != null && _context != null) {
            mGigapixelBoardPresenter.executeTravelling(_originFinal, _scaleFinal, _durationMilis, _horizontalAlign, _verticalAlign, onActionTravellingListener);
        }
    }

    /**
     * Método para detener los recorridos en curso.
     */
    @Override
    public void stopCurrentTravelling() {
        if (mGigapixelBoardPresenter != null) {
            mGigapixelBoardPresenter.stopCurrentTravelling();
        }
    }

    /**
     * Método para actualizar el modo utilizado del gigapixel.
     *
     * @param updatedMode Modo actualizado del gigapixel
     */
    @Override
    public void updateModeGigapixel(Mode updatedMode) {
        // A null mode, or one equal to the current mode, is ignored, so lastMode only changes on a
        // real switch.
        if (updatedMode != null && (!updatedMode.equals(mode))) {
            // The old mode is saved first so the presenter can compare the previous mode with the
            // new one.
            this.lastMode = this.mode;
            // Clamped against the new mode's last level. For example, 4 with a new last level of 2
            // becomes 2. The clamp only lowers the value, so a later mode with more levels does
            // not restore it.
            this.mPreloadLevel = Math.max(0, Math.min(mPreloadLevel, updatedMode.getLastLevel()));
            // The mode is set before the presenter is notified because the presenter reads it
            // through getMode.
            this.mode = updatedMode;
            if (mGigapixelBoardPresenter != null) {
                mGigapixelBoardPresenter.updateModeGigapixel();
            }
        }
    }


    @Override
    public IDownloaderBitmap getDownloaderBitmapListener() {
        return this.downloaderBitmapListener;
    }

    public void setDownloaderBitmapListener(IDownloaderBitmap downloaderBitmapListener) {
        this.downloaderBitmapListener = downloaderBitmapListener;
    }


    /***
     * Método que se ejecuta cuando inicia la animación fullscreen
     */
    @Override
    public void onStartFullScreenAnimation() {
        if (actionListener != null) {
            actionListener.onStartFullScreenAnimation();
        }
    }


    /***
     * Método que se ejecuta cuando termina la animación fullscreen
     */
    @Override
    public void onEndFullScreenAnimation() {
        if (actionListener != null) {
            actionListener.onEndFullScreenAnimation();
        }
    }

    /***
     * Método que se ejecuta cuando inicia la animación scaling
     */
    @Override
    public void onStartScalingAnimation() {
        if (actionListener != null) {
            actionListener.onStartScalingAnimation();
        }
    }

    /***
     * Método que se ejecuta cuando termina la animación scaling
     */
    @Override
    public void onEndScalingAnimation() {
        if (actionListener != null) {
            actionListener.onEndScalingAnimation();
        }
    }


    /**
     * Método que ejecuta un doble zoom en el punto donde se tocó en la pantalla
     *
     * @param tapPoint Punto donde se tocó la pantalla
     */
    @Override
    public void doubleZoom(PointF tapPoint) {
        if (mGigapixelBoardPresenter != null) {
            mGigapixelBoardPresenter.doubleZoom(tapPoint);
        }
    }

    /**
     * Método que obtiene el padding derecho
     *
     * @return Padding derecho
     */
    @Override
    public int getCustomPaddingRight() {
        return mPaddingRight;
    }

    /**
     * Método que obtiene el padding inferior
     *
     * @return Padding inferior
     */
    @Override
    public int getCustomPaddingBottom() {
        return mPaddingBottom;
    }

    @Override
    public void setCustomPaddingBottom(int mPaddingBottom) {
        this.mPaddingBottom = mPaddingBottom;
    }

    @Override
    public void setCustomPaddingRight(int mPaddingRight) {
        this.mPaddingRight = mPaddingRight;
    }

    /***
     * Método que solicita al presenter refrescar la vista
     */
    public void refresh() {
        if (mGigapixelBoardPresenter != null) {
            mGigapixelBoardPresenter.refresh();
        }
    }


}
