/*
 * Presents one ficha: it loads the data in a chain of interactor calls, each reporting back to
 * this presenter, and then drives an OnFichaViewListener to show an image, gigapixel, modelo or
 * browser viewer. The chain is findItems, then onInfoFichaFinished, then the storytellings
 * callback, then findDetallesFicha, onDetallesFichaFinished and showVisorImagen. showVisorImagen
 * then reaches onGigapixelFichaFinished, onModeloFichaFinished or the plain image viewer. The
 * loaded beans stay in fields, and later touch, audio, details and info calls read them;
 * mConfigBotonera is built once a viewer is ready. UI work is posted to mHandler, and gigapixel
 * map visibility is driven by delayed messages on MapaGigapixelHandler.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.ImageData;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.beans.Size;
import com.jallelia.visorlibrary.interfaces.OnActionTravellingListener;
import com.jallelia.visorlibrary.util.constants.Enumerations;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.BotoneraConfig;
import cysator.jallelia.com.secondcanvaslibrary.beans.BotoneraConfigBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.beans.Storytelling;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.favoritos.FavoritosHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.IFichaPresenter;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.IGigapixelOperations;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.IModelo3dOperations;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnDetallesFichaFinishedListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnFichaViewListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnGigapixelFichaFinishedListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnInfoFichaFinishedListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnModeloFichaFinishedListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnStorytellingsFichaFinishedListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnTouchInfoListener;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutor;

/**
 * Implements the four interactor callback interfaces so each interactor created here can be given
 * this presenter as its listener, which keeps the loading chain inside one object.
 */
public class FichaPresenterImpl implements IFichaPresenter, OnInfoFichaFinishedListener, OnDetallesFichaFinishedListener, OnGigapixelFichaFinishedListener, OnModeloFichaFinishedListener {
    /**
     * After a detail travelling ends, the gigapixel map stays visible this many milliseconds
     * before the HIDE message fires; a new travelling that starts sooner cancels it.
     */
    private static final long TIME_MILIS_DELAY_MAPA_GIGAPIXEL = 1000;
    /**
     * DB parameter key read by configureVisibilityShareButton; the value "1" hides the share
     * button.
     */
    private static String PARAM_OCULTAR_SHARE = "ocultar_share";
    /**
     * DB parameter key read by configureVisibilityFavsButton; the value "1" hides the favourite
     * button.
     */
    private static String PARAM_OCULTAR_FAVS = "ocultar_favs";
    /**
     * Temporary PNG written by openSocial and deleted again in returnFromSocial.
     */
    private static final String FILE_SOCIAL_TMP_NAME = "ShareImage.png";
    /**
     * Bounds passed when the shared artwork bitmap is read from storage or assets.
     */
    private static int HEIGHT_PIX_MAX_IMAGEN_COMPARTIR = 1080;
    private static int WIDTH_PIX_MAX_IMAGEN_COMPARTIR = 1080;
    /**
     * Travelling duration used whenever a Detalle has no nDuracion of its own.
     */
    private static final int DURATION_TRAVELLING_MILIS = 1000;

    /**
     * Page of the details list passed to drawDetails; setCurrentPageDetail updates it, and a
     * storytelling-filtered draw resets it to 0.
     */
    private int mCurrentPageDetalle = 0;

    /**
     * Used as an ARGB colour int: alpha 0x50 over black, applied to toolbar buttons while a panel
     * is open.
     */
    private final int COLOR_TINT_BUTTONS_TOOLBAR = 0x50000000;

    /**
     * Created without a Looper argument, so it is bound to the thread that constructed the
     * presenter; every posted runnable in this class runs there.
     */
    private Handler mHandler = new Handler();

    /**
     * The Activity serves both as the Context and as the liveness check (isFinishing, isDestroyed)
     * that posted runnables make before touching the listener.
     */
    private Activity mContext;
    private OnFichaViewListener mListener;

    /**
     * Built by configBotonera inside drawBotonera. changeGigapixelNewModeLink and
     * executeTravellingGigapixel read it without a null check, so they expect a botonera to have
     * been drawn first.
     */
    private BotoneraConfig mConfigBotonera;
    /**
     * Filled by the storytellings callback in onInfoFichaFinished; several methods treat a
     * non-empty array as the signal that the ficha has storytellings.
     */
    private Storytelling[] mStoryTellings;
    /**
     * Details of the Texto, YouTube, Vimeo and DailyMotion travelling types. It is set to null
     * when the gigapixel or modelo has no visible storytelling, which in turn hides the details
     * button.
     */
    private ArrayList<Detalle> mDetalles = null;

    /**
     * AudioViaje travellings loaded in onGigapixelFichaFinished; audio selection and the touch
     * handlers filter them by storytelling code.
     */
    private ArrayList<Detalle> mAudioTravellings = null;

    private InfoFicha mInfoFicha = null;
    private Gigapixel mGigapixel = null;
    private Modelo mModelo = null;

    private IGigapixelOperations mGigapixelOperations;
    private IModelo3dOperations mModelo3dOperations;

    /**
     * Viewer position saved while audio is paused; continueTravelling travels back to it before
     * playing again. Set by pauseAudio or a touch down, and cleared by startAudio, stopAudio,
     * clearAudio and the end of continueTravelling.
     */
    private Matrix mCurrentMatrix = null;

    /**
     * Toggled by each doTap while no panel is open; false means the next tap hides the chrome and
     * true means it shows it again.
     */
    private boolean mIsTapped = false;

    /**
     * True while the audio panel is open; doTap then toggles the audio buttons instead of the
     * botonera and toolbar.
     */
    private boolean mAudioVisible = false;

    /**
     * doTap and finish check these two flags in this order, so an open details panel is closed
     * before an open info panel.
     */
    private boolean mDetailsVisible = false;
    private boolean mInfoVisible = false;

    /**
     * Read once from resources; it selects tablet or phone toolbar handling, paddings and
     * travelling alignment.
     */
    private final boolean mIsTablet;

    private OnTouchInfoListener mOnTouchInfoListener;
    /**
     * Stays null until setFavorito first runs, then true; its value is handed to mListener.finish.
     */
    private Boolean mUpdatedFavoritos;
    /**
     * Becomes true after the first successful info load, so onResume repeats the visit statistic
     * only once a ficha has been shown.
     */
    private boolean mCanSendScreenTrackingOnResume = false;
    /**
     * Whether the info panel is scrolled to its higher position. On a phone with info open and
     * this false, finish(true) ends the overscroll instead of closing the ficha.
     */
    private boolean mIsInfoHigher = true;
    /**
     * Storytelling code of a plain audio-guide selection. startAudio and the touch handlers use it
     * to narrow mAudioTravellings to that storytelling; null means all of them.
     */
    private Integer mCodStoryTellingAudio = null;
    /**
     * Mirrors the last visibility sent to the listener, so showMapaGigapixel and hideMapaGigapixel
     * call setVisibleMapaGigapixel only on a change. It starts true.
     */
    private boolean mIsVisibleMapaGigapixel = true;
    /**
     * Cleared when the DB parameters hide share or favourite; onLoadedImagesInteraction checks
     * them before showing those buttons again.
     */
    private boolean mCanShowCompartir = true;
    private boolean mCanShowFavorito = true;
    /**
     * doTap removes any pending post of this runnable from mHandler before handling the tap.
     */
    private VisibleMapaGigapixelRunnable mVisibleMapaGigapixelRunnable = new VisibleMapaGigapixelRunnable();
    private final MapaGigapixelHandler mMapaGigapixelHandler;

    /**
     * Reads the tablet flag, binds the map handler to the constructing thread's looper and resets
     * the statistics tracker when an executor exists.
     */
    public FichaPresenterImpl(Activity context, OnFichaViewListener listener){
        mContext = context;
        mListener = listener;
        mIsTablet = context.getResources().getBoolean(R.bool.isTablet);
        mMapaGigapixelHandler = new MapaGigapixelHandler(this);

        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();
        if (_EstadisticasExecutor != null) {
            _EstadisticasExecutor.resetTracker();
        }
    }

    /**
     * Static, holding the presenter through a WeakReference, so delayed map messages do not keep
     * the presenter reachable; once it has been collected, messages are dropped.
     */
    private static class MapaGigapixelHandler extends Handler {

        final static int END_GIGAPIXEL_ANIMATION_ADD_FRAGMENTS = 0;
        final static int END_GIGAPIXEL_ANIMATION_FINAL_OPS = 1;
        final static int SHOW_MAP_GIGAPIXEL = 2;
        final static int HIDE_MAP_GIGAPIXEL = 3;

        private final WeakReference<FichaPresenterImpl> presenter;
        MapaGigapixelHandler(FichaPresenterImpl presenter)
        {
            this.presenter = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FichaPresenterImpl _presenter = presenter.get();
            if(_presenter != null){
                // Only the SHOW and HIDE codes act here; any other what value passes through the
                // switch with no effect.
                switch (msg.what){
                    case SHOW_MAP_GIGAPIXEL:
                        _presenter.showMapaGigapixel();
                        break;
                    case HIDE_MAP_GIGAPIXEL:
                        _presenter.hideMapaGigapixel();
                        break;
                }
            }

        }
    }

    @Override
    public void findItems(int idObra) {
        // Shows the velo with false before the load starts; the interactor receives this presenter
        // and reports to onInfoFichaFinished.
        mListener.showVelo(false);
        new FindInfoFichaInteractorImpl(mContext, idObra, this);
    }

    @Override
    public void setFavorito(boolean isFavourite) {
        // Marking the change here makes finish pass true to the listener, which tells it that
        // favourites were edited during this ficha.
        mUpdatedFavoritos = true;
        if(isFavourite){
            // Favourites are keyed by the obra code as a string, both when added here and when
            // removed in the else branch.
            FavoritosHelperDB.addFavorito(mContext, String.valueOf(mInfoFicha.getnCodObra()));
            mListener.setFavouriteHightlighted(true);

            EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();
            // Only adding a favourite sends a statistic; removal sends none.
            if (_EstadisticasExecutor != null && mInfoFicha != null) {
                _EstadisticasExecutor.sendEstadisticaAddFavorite(mContext, mInfoFicha.getcNomObra(), String.valueOf(mInfoFicha.getnCodObra()));
            }
        }
        else{
            FavoritosHelperDB.removeFavorito(mContext, String.valueOf(mInfoFicha.getnCodObra()));
            mListener.setFavouriteHightlighted(false);
        }
    }

    private void drawBotonera(final InfoFicha infoFicha, List<Detalle> detalles, Gigapixel gigapixel, Modelo modelo, Storytelling[] storytellings){
        // The config is computed on the calling thread and stored before drawing is posted. The
        // posted runnable reads the field when it runs, so if two calls are queued, both draw the
        // latest config.
        mConfigBotonera = configBotonera(infoFicha, detalles, gigapixel, modelo, storytellings);

        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed() && mListener != null) {
                        // Passes mStoryTellings from the field rather than the storytellings
                        // parameter; both hold the same array in every call made here.
                        mListener.drawBotonera(mConfigBotonera, infoFicha.getcURLAudio(), mStoryTellings);
                    }
                }
            });
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public void onInfoFichaFinished(final InfoFicha infoFicha) {
        // The field is set before anything else because findDetallesFicha and configBotonera read
        // the type from mInfoFicha rather than from their parameter.
        mInfoFicha = infoFicha;
        if(infoFicha != null){
            configureVisibilityShareButton();
            configureVisibilityFavsButton();
            // Reads the favourite state from the DB so the button starts highlighted when the obra
            // was saved earlier.
            boolean _isFavorito = FavoritosHelperDB.isFavorito(mContext, String.valueOf(infoFicha.getnCodObra()));

            mListener.setFavouriteHightlighted(_isFavorito);

            mListener.createFragmentInfo(infoFicha);

            sendEstadisticaVisit(infoFicha.getnCodTipo(), infoFicha.getcNomObra(), String.valueOf(infoFicha.getnCodObra()));
            sendEstadisticaScreenTracking(infoFicha.getnCodTipo());

            mCanSendScreenTrackingOnResume = true;
        }

        // A failed info load goes to findDetallesFicha with nulls, which ends in
        // mListener.finish(false).
        if (infoFicha == null) {
            findDetallesFicha(null, null);
            return;
        }
        // Storytellings are fetched before details because the details request needs to know
        // whether any storytelling exists.
        new FindStoryTellingsFichaInteractorImpl(mContext, infoFicha.getnCodObra(), new OnStorytellingsFichaFinishedListener() {
            @Override
            public void onStorytellingsFichaFinished(Storytelling[] items) {
                mStoryTellings = items;
                findDetallesFicha(infoFicha, mStoryTellings);
            }
        });
    }

    @Override
    public void onResume() {
        // Only the visit statistic is repeated on resume; screen tracking is sent once, in
        // onInfoFichaFinished.
        if (mInfoFicha != null && mCanSendScreenTrackingOnResume){

            sendEstadisticaVisit(mInfoFicha.getnCodTipo(), mInfoFicha.getcNomObra(), String.valueOf(mInfoFicha.getnCodObra()));
        }
    }

    /**
     * Maps the object type to its visit event; a type outside the four cases sends nothing.
     */
    private void sendEstadisticaVisit (Enumeraciones.TipoObjeto tipoObjeto, String nombreObra, String nCodObra) {
        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();
        if (_EstadisticasExecutor != null) {
            switch (tipoObjeto){
                case ImagenNormal:
                    _EstadisticasExecutor.sendEstadisticaArtworkVisit(mContext, nombreObra, nCodObra);
                    break;
                case Gigapixel:
                    _EstadisticasExecutor.sendEstadisticaGigapixelVisit(mContext, nombreObra, nCodObra);
                    break;
                case Objeto:
                    _EstadisticasExecutor.sendEstadisticaModeloVisit(mContext, nombreObra, nCodObra);
                    break;
                case EnlaceExterno:
                    _EstadisticasExecutor.sendEstadisticaWebBrowserVisit(mContext, nombreObra, nCodObra);
                    break;
            }
        }
    }

    /**
     * Same type mapping as sendEstadisticaVisit, but it sends one of four fixed screen names
     * instead.
     */
    private void sendEstadisticaScreenTracking (Enumeraciones.TipoObjeto tipoObjeto) {
        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();
        if (_EstadisticasExecutor != null) {
            switch (tipoObjeto){
                case ImagenNormal:
                    _EstadisticasExecutor.sendEstadisticaScreenTracking(mContext, "IMAGEVIEWER");
                    break;
                case Gigapixel:
                    _EstadisticasExecutor.sendEstadisticaScreenTracking(mContext, "GIGAPIXELVIEWER");
                    break;
                case Objeto:
                    _EstadisticasExecutor.sendEstadisticaScreenTracking(mContext, "PSEUDO3DVIEWER");
                    break;
                case EnlaceExterno:
                    _EstadisticasExecutor.sendEstadisticaScreenTracking(mContext, "WEBBROWSER");
                    break;
            }
        }
    }

    /**
     * Picks the object code by type: Objeto uses nCodObjeto and Gigapixel uses nCodGigapixel, so a
     * gigapixel with code 12 requests details for 12. With a code, the four non-audio travelling
     * types are fetched and the answer comes back to onDetallesFichaFinished. Without one,
     * ImagenNormal goes straight to showVisorImagen with mDetalles still null, and any other type
     * opens the browser.
     */
    private void findDetallesFicha(InfoFicha infoFicha, Storytelling[] storytellings){
        Integer _nCodObjeto = null;
        if(infoFicha != null){
            if(mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Objeto){
                _nCodObjeto = infoFicha.getnCodObjeto();
            }
            else if(mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Gigapixel){
                _nCodObjeto = infoFicha.getnCodGigapixel();
            }

            if(_nCodObjeto != null) {
                // The boolean tells the interactor whether any storytelling exists: true only for
                // a non-null, non-empty array.
                new FindDetallesFichaInteractorImpl(mContext, infoFicha.getnCodTipo(), _nCodObjeto, null, storytellings != null && storytellings.length > 0, new Enumeraciones.TipoTravelling[]{Enumeraciones.TipoTravelling.Texto, Enumeraciones.TipoTravelling.YouTube, Enumeraciones.TipoTravelling.Vimeo, Enumeraciones.TipoTravelling.DailyMotion}, this);
            }
            else{
                if (mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.ImagenNormal) {

                    showVisorImagen();
                }
                else {
                    if (mListener != null) {
                        // The browser case restyles the toolbar to opaque black with white buttons
                        // and moves the viewer below the action bar before the page is shown.
                        mListener.tintToolbar(Color.rgb(0, 0, 0));
                        mListener.tintButtonsToolbar(Color.WHITE);
                        mListener.locateVisorUnderActionBar();
                    }

                    showNavegador(infoFicha.getcUrlEnlace(), infoFicha.getnOrientacion());
                }
            }
        }
        else{
            // A null info means the ficha could not be loaded, so the screen closes without a
            // favourites update.
            if (mListener != null) {
                mListener.finish(false);
            }
        }
    }

    /**
     * Everything runs in one posted runnable after the liveness check. The share button is hidden
     * for the browser, and the botonera is drawn from the current fields, which normally hold no
     * details, gigapixel or modelo on this path.
     */
    private void showNavegador(String cUrlExterna, Enumeraciones.TipoOrientacion orientacion){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed() && mListener != null) {
                    mListener.showNavegador(cUrlExterna, orientacion);
                    mListener.hideCompartir();
                    mListener.showToolbarAlpha();
                    mListener.hideVelo();

                    drawBotonera(mInfoFicha, mDetalles, mGigapixel, mModelo, mStoryTellings);
                }
            }
        });
    }

    /**
     * Derives each botonera button from the loaded data. Audio shows if any storytelling exists,
     * otherwise only if the info has visible audio with a non-empty URL. Details show only for
     * Objeto or Gigapixel with a non-empty list and the matching modelo or gigapixel flagged for
     * visible storytelling. The info button is shown in every case.
     */
    private BotoneraConfig configBotonera(InfoFicha infoFicha, List<Detalle> detalles, Gigapixel gigapixel, Modelo modelo, Storytelling[] storytellings){
        BotoneraConfigBuilder _configBuilder = new BotoneraConfigBuilder();

        if (storytellings != null && storytellings.length > 0) {
            _configBuilder.setAudioVisible(true);
        }
        else {
            _configBuilder.setAudioVisible((infoFicha != null && infoFicha.islVisibleAudio() && !TextUtils.isEmpty(infoFicha.getcURLAudio())));
        }

        if(gigapixel != null){
            _configBuilder.setAudioTour(gigapixel.getbAudioTour());
        }

        // The type comes from mInfoFicha, not from the infoFicha parameter, so mInfoFicha must
        // already be set when this runs.
        if(mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Objeto || mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Gigapixel){
            if(detalles != null && detalles.size()>0){
                if((mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Objeto && (modelo != null && modelo.islVisibleStorytelling())) || (mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Gigapixel && (gigapixel != null && gigapixel.islVisibleStorytelling()))){
                    _configBuilder.setDetailsVisible(true);
                }
                else{
                    _configBuilder.setDetailsVisible(false);
                }
            }
            else{
                _configBuilder.setDetailsVisible(false);
            }
        }
        else{
            _configBuilder.setDetailsVisible(false);
        }

        // A mode counts as available when its gigapixel URL is non-empty; with no gigapixel, all
        // three stay false.
        boolean _hasIRMode = false;
        boolean _hasRXMode = false;
        boolean _hasUVMode = false;
        if(gigapixel != null){
            _hasIRMode = !TextUtils.isEmpty(gigapixel.getcURLGigapixelIR());
            _hasRXMode = !TextUtils.isEmpty(gigapixel.getcURLGigapixelRX());
            _hasUVMode = !TextUtils.isEmpty(gigapixel.getcURLGigapixelUV());
        }
        // Example: a gigapixel with only an IR URL gives modes visible, with normal and infrared
        // true and X-ray and ultraviolet false. With no special URL at all, the mode row is
        // hidden.
        if(mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Gigapixel){
            if(!_hasIRMode && !_hasRXMode && !_hasUVMode){
                _configBuilder.setModosVisible(false);
            }
            else{
                _configBuilder.setModosVisible(true);
                _configBuilder.setModoNormalVisible(true);
                _configBuilder.setModoInfrarojoVisible(_hasIRMode);
                _configBuilder.setModoRayosXVisible(_hasRXMode);
                _configBuilder.setModoUltravioletaVisible(_hasUVMode);
            }
        }
        else{
            _configBuilder.setModosVisible(false);
        }
        _configBuilder.setInfoVisible(true);
        return _configBuilder.createBotoneraConfig();
    }

    @Override
    public void onAudioSelected(String url, Integer nCodStoryTelling) {
        // Flags the audio panel as open before drawing it, so the next doTap toggles the audio
        // buttons.
        mAudioVisible = true;

        mListener.hideBotonera();
        mListener.hideToolbar();

        // Reset on every selection; only the plain audio-guide branch at the end stores a code
        // again, so the audio-tour branches leave startAudio using the unfiltered travellings.
        mCodStoryTellingAudio = null;

        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();

        // With an audio-tour gigapixel and a storytelling code, the storytelling with that code is
        // looked up. An AudioTour type draws only its own travellings, while any other type draws
        // the audio with no travellings. The loop stops at the first match, and a code with no
        // match draws nothing.
        if (mGigapixel != null && mGigapixel.getbAudioTour()) {
            if (nCodStoryTelling != null) {
                for (Storytelling _storytelling : mStoryTellings) {
                    if (nCodStoryTelling.intValue() == _storytelling.getnCodStorytelling()) {
                        if (_storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioTour) {
                            ArrayList<Detalle> _arrayList = new ArrayList<>();
                            for (Detalle _detalle : mAudioTravellings) {
                                if (nCodStoryTelling.equals(_detalle.getnCodStorytelling())) {
                                    _arrayList.add(_detalle);
                                }
                            }
                            // Only the travellings of the chosen storytelling are drawn, and only
                            // if it has any.
                            if(_arrayList.size() > 0){
                                mListener.drawAudioFicha(url, _arrayList);
                            }
                            if (_EstadisticasExecutor != null) {
                                _EstadisticasExecutor.sendEstadisticaAudiotour(mContext, mInfoFicha.getcNomObra(), String.valueOf(nCodStoryTelling));
                            }
                        }
                        else {
                            mListener.drawAudioFicha(url, null);
                            if (_EstadisticasExecutor != null) {
                                _EstadisticasExecutor.sendEstadisticaAudioGuide(mContext, mInfoFicha.getcNomObra(), String.valueOf(nCodStoryTelling));
                            }
                        }
                        break;
                    }
                }
            } else {
                // With no storytelling code, the whole travelling list goes to the audio panel.
                mListener.drawAudioFicha(url, mAudioTravellings);
                if (_EstadisticasExecutor != null) {
                    _EstadisticasExecutor.sendEstadisticaAudiotour(mContext, mInfoFicha.getcNomObra(), String.valueOf(nCodStoryTelling));
                }
            }
        } else {
            // Without an audio tour, the code is kept so later touches and startAudio can tell
            // whether the chosen storytelling has travellings.
            mCodStoryTellingAudio = nCodStoryTelling;
            mListener.drawAudioFicha(url, null);
            if (_EstadisticasExecutor != null) {
                _EstadisticasExecutor.sendEstadisticaAudioGuide(mContext, mInfoFicha.getcNomObra(), String.valueOf(nCodStoryTelling));
            }
        }
    }

    @Override
    public void onInfoSelected() {
        // On a tablet, the info panel shares the screen, so the toolbar is restyled and narrowed
        // and the botonera hidden; on a phone these steps are skipped.
        if(mIsTablet){
            mListener.tintButtonsToolbar(COLOR_TINT_BUTTONS_TOOLBAR);
            mListener.unTintBackButtonToolbar();
            mListener.hideBotonera();
            mListener.reduceWidthToobarBackground();
        }

        mListener.drawInfoFicha(mInfoFicha);

        mListener.setBackVisibility(View.GONE);

        // Hiding the map while info is open; doTap and finish show it again when the panel closes.
        hideMapaGigapixel();

        mInfoVisible = true;
    }

    @Override
    public void onDetailsSelected(Integer nCodStoryTelling) {
        mListener.hideBotonera();

        if(mIsTablet){
            mListener.paddingRightToolbar();
            mListener.tintButtonsToolbar(COLOR_TINT_BUTTONS_TOOLBAR);
            mListener.unTintBackButtonToolbar();
            mListener.reduceWidthToobarBackground();
        }

        // Pads the gigapixel viewer so the details panel does not cover it. On a tablet, the left
        // padding equals the ficha info width. On a phone, the top padding is marginTop_detalles
        // plus the toolbar height minus the status bar height, for example 16 + 56 − 24 = 48 px.
        if(mGigapixel != null){
            if(mIsTablet){
                int _width = Helper.getWidthFichaInfoWidth(mContext);
                mListener.setPaddingsGigapixel(_width, 0);
            }
            else{
                int _marginTop_detalles = (int)mContext.getResources().getDimension(R.dimen.marginTop_detalles);
                int _heightToolbar = Helper.getActionBarHeight(mContext);
                int _heightStatusBar = Helper.getStatusBarHeight(mContext);
                mListener.setPaddingsGigapixel(0, _marginTop_detalles + _heightToolbar - _heightStatusBar);
            }
        }

        boolean _hasStoryTellings = false;
        if (mStoryTellings != null && mStoryTellings.length > 0) {
            _hasStoryTellings = true;
        }


        // With a storytelling code and storytellings present, only details with that code are
        // drawn, from page 0. If none match, nothing is drawn, but the back button and flag below
        // are still set.
        if (nCodStoryTelling != null && _hasStoryTellings) {
            ArrayList<Detalle> _arrayList = new ArrayList<>();
            for (Detalle _detalle : mDetalles) {
                if (nCodStoryTelling.equals(_detalle.getnCodStorytelling())) {
                    _arrayList.add(_detalle);
                }
            }
            if(_arrayList.size() > 0){
                mCurrentPageDetalle = 0;
                mListener.drawDetails(_arrayList, mCurrentPageDetalle, _hasStoryTellings);
            }
        } else {
            // Without a filter, the full list resumes at the page last stored by
            // setCurrentPageDetail.
            mListener.drawDetails(mDetalles, mCurrentPageDetalle, _hasStoryTellings);
        }
        mListener.setBackVisibility(View.GONE);
        mDetailsVisible = true;
    }

    /**
     * With finish true, the ficha closes unless a phone shows info scrolled below its higher
     * position, in which case only the overscroll ends. With finish false, an open info panel is
     * handled first, then an open details panel, and only with neither open does the ficha close.
     */
    public void finish(boolean finish) {
        if (finish){
            if (!mIsTablet && mInfoVisible && !mIsInfoHigher) {
                mListener.endFichaOverScroll();
            } else {
                mListener.finish(mUpdatedFavoritos);
            }
        } else if (mInfoVisible) {
            // Pending map messages are cancelled before the map is shown, so a delayed HIDE from
            // an earlier travelling cannot hide it again after the panel closes.
            mMapaGigapixelHandler.removeMessages(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
            mMapaGigapixelHandler.removeMessages(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);
            showMapaGigapixel();
            mListener.endFichaOverScroll();
        } else if (mDetailsVisible) {
            mMapaGigapixelHandler.removeMessages(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
            mMapaGigapixelHandler.removeMessages(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);
            showMapaGigapixel();
            removeFichaDetallesFragment();
        } else {
            mListener.finish(mUpdatedFavoritos);
        }
    }

    /**
     * Reacts only while info is open. It stores the position for finish, then switches the back
     * button between the atras and cerrar styles and the toolbar between untinted and opaque white
     * with tinted buttons.
     */
    @Override
    public void OnScrollHigherChange(boolean isHigher) {
        if (mInfoVisible) {
            mIsInfoHigher = isHigher;
            if (isHigher) {
                mListener.setBackAtras();
                mListener.unTintToolbar();
                mListener.setBackVisibility(View.GONE);
            } else {
                mListener.setBackCerrar();
                mListener.setBackVisibility(View.VISIBLE);
                mListener.tintToolbar(Color.argb(255, 255, 255, 255));
                mListener.tintButtonsToolbar(COLOR_TINT_BUTTONS_TOOLBAR);
            }
        }
    }

    /**
     * Chooses the viewer by which code the info holds: gigapixel first, then objeto, then a
     * non-empty image URL. The first two load asynchronously and continue in
     * onGigapixelFichaFinished or onModeloFichaFinished. Only the image path draws the botonera
     * and hides the velo here; with none of the three, nothing is shown.
     */
    private void showVisorImagen(){
        if(mInfoFicha.getnCodGigapixel() != null){
            new FindGigapixelFichaInteractorImpl(mContext, mInfoFicha.getnCodObra(), this);
        }
        else if(mInfoFicha.getnCodObjeto() != null){
            new FindModeloFichaInteractorImpl(mContext, mInfoFicha.getnCodObra(), this);
        }
        else if(!TextUtils.isEmpty(mInfoFicha.getcURLImagen())) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed() && mListener != null) {
                        // The tablet flag is read again inside the runnable and is passed to
                        // getImageFileToDownload to derive the file name.
                        boolean _isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
                        mListener.showVisorImagen(new ImageData(getImageFileToDownload(mInfoFicha.getcURLImagen(), _isTablet), 0));

                        mListener.showToolbarAlpha();
                    }
                }
            });

            // Drawn with null gigapixel and modelo, so configBotonera shows neither details nor
            // modes for a plain image.
            drawBotonera(mInfoFicha, mDetalles, null, null, mStoryTellings);
            mListener.hideVelo();
        }
    }

    private FileToDownload getImageFileToDownload(String url, boolean isTablet){
        String _fileName = Helper.getFileNameFromURL(mContext, isTablet, url, false);
        String _pathLocal = GestorRecursos.getPathDir(mContext, false);

        FileToDownload _fileToDownload;
        if(com.jallelia.visorlibrary.util.Helper.existsBitmapInSD(mContext, url)){
            _fileToDownload = new FileToDownload(url, null);
        }
        else{
            if(com.jallelia.visorlibrary.util.Helper.existsBitmapInAssets(mContext, _fileName)){
                _fileToDownload = new FileToDownload(url, "file:///android_asset/".concat(_fileName));
            }
            else if(com.jallelia.visorlibrary.util.Helper.existsBitmapInSD(_pathLocal, _fileName)){
                String _pathFile = GestorRecursos.getPathFile(mContext, _fileName, false);
                _fileToDownload = new FileToDownload(url, _pathFile);
            }
            else{
                _fileToDownload = new FileToDownload(url, null);
            }
        }
        return _fileToDownload;
    }

    @Override
    public void setOnTouchInfoListener(OnTouchInfoListener onTouchInfoListener){
        mOnTouchInfoListener = onTouchInfoListener;
    }

    /**
     * The first non-null listener stays; later calls are ignored while one is set.
     */
    @Override
    public void setGigapixelOperationsListener(IGigapixelOperations gigapixelOperations) {
        if(mGigapixelOperations == null){
            mGigapixelOperations = gigapixelOperations;
        }
    }

    /**
     * Same first-one-stays rule as the gigapixel operations listener.
     */
    @Override
    public void setModelo3dOperationsListener(IModelo3dOperations modelo3dOperations) {
        if(mModelo3dOperations == null){
            mModelo3dOperations = modelo3dOperations;
        }
    }

    @Override
    public void dispatchVisorTouchEvent(MotionEvent motionEvent) {
        // Touches on the viewer are forwarded only once an info listener has been registered;
        // before that they are dropped.
        if(mOnTouchInfoListener != null){
            mOnTouchInfoListener.dispatchVisorTouchEvent(motionEvent);
        }
    }

    /**
     * Travels to the detail's hotspot and, if the requested mode's button is visible in
     * mConfigBotonera, switches layer when the travelling ends. Alignment is left and centre on a
     * tablet, centre and top on a phone. The duration falls back to DURATION_TRAVELLING_MILIS.
     */
    @Override
    public void changeGigapixelNewModeLink(final Enumeraciones.ModoCuadro newMode, final Detalle item) {
        if(mGigapixelOperations!= null && item != null && newMode != null){
            Hotspot _hotspot = new Hotspot(item.getnCenterX(), item.getnCenterY(), item.getnCenterAncho(), item.getnCenterAlto());
            int _duration;
            if(item.getnDuracion() != null){
                _duration = item.getnDuracion();
            }
            else{
                _duration = DURATION_TRAVELLING_MILIS;
            }

            boolean _canChangeMode = false;
            if(newMode == Enumeraciones.ModoCuadro.Infrarojo && mConfigBotonera.isModoInfrarojoVisible()){
                _canChangeMode = true;
            }
            else if(newMode == Enumeraciones.ModoCuadro.Ultravioleta && mConfigBotonera.isModoUltravioletaVisible()){
                _canChangeMode = true;
            }
            else if(newMode == Enumeraciones.ModoCuadro.RayosX && mConfigBotonera.isModoRayosXVisible()){
                _canChangeMode = true;
            }
            else if(newMode == Enumeraciones.ModoCuadro.Normal && mConfigBotonera.isModoNormalVisible()){
                _canChangeMode = true;
            }

            Enumerations.TravellingHorizontalAlign _horizontalAlign;
            Enumerations.TravellingVerticalAlign _verticalAlign;
            if (mIsTablet) {
                _horizontalAlign = Enumerations.TravellingHorizontalAlign.LEFT;
                _verticalAlign = Enumerations.TravellingVerticalAlign.CENTER;
            } else {
                _horizontalAlign = Enumerations.TravellingHorizontalAlign.CENTER;
                _verticalAlign = Enumerations.TravellingVerticalAlign.TOP;
            }

            if(_canChangeMode){
                mGigapixelOperations.executeTravelling(_hotspot, _duration, _horizontalAlign, _verticalAlign, new OnActionTravellingListener() {
                    @Override
                    public void onStartTravelling() {

                    }

                    @Override
                    public void onTravelling(float scale, PointF origin) {

                    }

                    @Override
                    public void onEndTravelling() {
                        // 100 ms after the travelling ends, the viewer's current mode decides the
                        // target. If it already equals newMode, the mode from the item's nCapa is
                        // applied; otherwise newMode is. So with nCapa Normal, a first link to
                        // Infrarojo switches to infrared and a second switches back to normal.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Enumeraciones.ModoCuadro _modoActual = mListener.getModoActual();
                                if(_modoActual != null && _modoActual == newMode){
                                    Enumeraciones.ModoCuadro _modoFinal = Enumeraciones.ModoCuadro.fromValue(item.getnCapa());
                                    changeGigapixelMode(_modoFinal);
                                    mListener.setBotoneraNewMode(_modoFinal);
                                }
                                else{
                                    changeGigapixelMode(newMode);
                                    mListener.setBotoneraNewMode(newMode);
                                }
                            }
                        }, 100);
                    }
                });
            }
            else{
                // A mode whose button is hidden still gets the travelling, but no layer change.
                mGigapixelOperations.executeTravelling(_hotspot, _duration, _horizontalAlign, _verticalAlign, null);
            }
        }
    }

    /**
     * Builds the Mode for a layer from mGigapixel, so it expects a loaded gigapixel. The IR, UV
     * and X-ray layers use their stored level counts. Normal derives its count from the total size
     * and tile size through GigapixelData.lastLevel. Any other value leaves modo null and nothing
     * is executed.
     */
    @Override
    public void changeGigapixelMode(Enumeraciones.ModoCuadro mode) {
        Mode modo = null;
        switch (mode) {
            case Infrarojo:
                modo = new Mode(new FileToDownload(mGigapixel.getcURLGigapixelIR(), null), mGigapixel.getnNivelIr());
                break;
            case Ultravioleta:
                modo = new Mode(new FileToDownload(mGigapixel.getcURLGigapixelUV(), null), mGigapixel.getnNivelUv());
                break;
            case RayosX:
                modo = new Mode(new FileToDownload(mGigapixel.getcURLGigapixelRX(), null), mGigapixel.getnNivelRx());
                break;
            case Normal:
                Size _size = new Size(mGigapixel.getnAnchoTotal(), mGigapixel.getnAltoTotal());
                float _tileSize = mGigapixel.getnTamanoTile();
                int _levels = GigapixelData.lastLevel(_size, _tileSize);

                modo = new Mode(new FileToDownload(mGigapixel.getcURLGigapixel(), null), _levels);
                break;
        }

        if(modo != null){
            if(mGigapixelOperations != null){
                mGigapixelOperations.executeMode(modo);
            }
        }
    }

    @Override
    public void playAudio() {
        // Hides the chrome and resumes, returning first to any saved position.
        mListener.hideBotonera();
        mListener.hideToolbar();
        continueTravelling();
    }

    /**
     * Restarts the tour: switches to the normal layer, drops any saved position and narrows the
     * travellings to mCodStoryTellingAudio when both are set. Only when startFullScreenAnimation
     * captured mInitialMatrix and at least one travelling exists does it travel back to that start
     * in 300 ms, with the velo shown until the travelling ends.
     */
    @Override
    public void startAudio() {
        setNormalModeGigapixel();
        mCurrentMatrix = null;

        ArrayList<Detalle> _arrayList = new ArrayList<>();

        if (mCodStoryTellingAudio != null && mAudioTravellings != null) {
            for (Detalle _detalle : mAudioTravellings) {
                if (mCodStoryTellingAudio.equals(_detalle.getnCodStorytelling())) {
                    _arrayList.add(_detalle);
                }
            }
        }
        else {
            _arrayList = mAudioTravellings;
        }
        if(mInitialMatrix != null){
            if(_arrayList != null && _arrayList.size() > 0 && mGigapixelOperations != null){
                mListener.showVelo(false);
                // Android Matrix value layout: index 2 and 5 are the X and Y translation, and 0
                // and 4 the X and Y scale. The smaller scale is used, so 0.5 and 0.6 give 0.5.
                float[] values = new float[9];
                mInitialMatrix.getValues(values);
                final float _xDestino = values[2];
                final float _yDestino = values[5];
                float _scaleDestino = Math.min(values[0], values[4]);
                mGigapixelOperations.executeTravelling(new PointF(_xDestino, _yDestino), _scaleDestino, 300, Enumerations.TravellingHorizontalAlign.CENTER, Enumerations.TravellingVerticalAlign.CENTER, new OnActionTravellingListener() {
                    @Override
                    public void onStartTravelling() {

                    }

                    @Override
                    public void onTravelling(float scale, PointF origin) {

                    }

                    @Override
                    public void onEndTravelling() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed() && mListener != null) {
                                    mListener.hideVelo();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void pauseAudio() {
        pauseAudio(true);
    }

    /**
     * A double tap passes true through pauseAudio(); a touch move passes false, so it only stops
     * the player and travelling and keeps what the touch down stored.
     */
    private void pauseAudio(boolean saveCurrentPosition) {
        if(mListener != null){
            mListener.pauseAudioPlayer();
        }

        if(mGigapixelOperations != null){
            mGigapixelOperations.stopCurrentTravelling();
        }

        // The position is saved only if none is held yet. After a touch down has stored the
        // position the user left, a later pause keeps that position instead of overwriting it.
        // Only a gigapixel has a position to save.
        if(mCurrentMatrix == null && saveCurrentPosition && mGigapixelOperations != null){
            mCurrentMatrix = new Matrix(mGigapixelOperations.getCurrentMatrix());
        }
    }

    /**
     * Stops the running travelling and returns to the normal layer, so the next audio segment
     * starts from it.
     */
    @Override
    public void onNextPreviousAudio() {
        if(mGigapixelOperations != null){
            mGigapixelOperations.stopCurrentTravelling();
        }
        setNormalModeGigapixel();
    }

    /**
     * Sends the frame and the centre X, Y and width to the modelo viewer; nCenterAlto is not used
     * for a modelo.
     */
    private void executeTravellingModelo(Detalle item){
        if(mModelo3dOperations != null){
            mModelo3dOperations.executeTravelling(item.getnFrame(), item.getnCenterX(), item.getnCenterY(), item.getnCenterAncho());
        }
    }

    /**
     * Runs one detail travelling on the gigapixel. When any special mode is available and the
     * viewer's layer differs from the item's nCapa, the viewer is first reset to normal, and the
     * item's layer is applied when the travelling ends. If showHideMapaGigapixel is set while
     * details are open, the map shows at the start and hides TIME_MILIS_DELAY_MAPA_GIGAPIXEL after
     * the end. A travelling ending at time t therefore hides the map at t + 1000 unless a new one
     * starts first.
     */
    private void executeTravellingGigapixel(Detalle item,
                                            final Enumerations.TravellingHorizontalAlign _horizontalAlign,
                                            final Enumerations.TravellingVerticalAlign _verticalAlign,
                                            final boolean showHideMapaGigapixel) {
        if(mGigapixelOperations != null && item != null){

            Hotspot _hotspot = new Hotspot(item.getnCenterX(), item.getnCenterY(), item.getnCenterAncho(), item.getnCenterAlto());
            int _duration;
            if(item.getnDuracion() != null){
                _duration = item.getnDuracion();
            }
            else{
                _duration = DURATION_TRAVELLING_MILIS;
            }
            if (mConfigBotonera.isModoRayosXVisible() || mConfigBotonera.isModoUltravioletaVisible() || mConfigBotonera.isModoInfrarojoVisible()) {
                Enumeraciones.ModoCuadro _modoActual = mListener.getModoActual();
                // Compares by the mode's numeric value with nCapa; a null current mode skips the
                // reset.
                if (_modoActual != null && _modoActual.Value() != item.getnCapa()) {
                    changeGigapixelMode(Enumeraciones.ModoCuadro.Normal);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.setBotoneraNewMode(Enumeraciones.ModoCuadro.Normal);
                        }
                    });
                }

                mGigapixelOperations.executeTravelling(_hotspot, _duration, _horizontalAlign, _verticalAlign, new OnActionTravellingListener() {
                    @Override
                    public void onStartTravelling() {
                        // Cancelling both pending messages first lets a quick run of travellings
                        // keep the map on screen, instead of a HIDE from the previous one firing
                        // mid-way.
                        if (mDetailsVisible) {
                            mMapaGigapixelHandler.removeMessages(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
                            mMapaGigapixelHandler.removeMessages(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);

                            if (showHideMapaGigapixel) {
                                Message _message2 = mMapaGigapixelHandler.obtainMessage(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
                                mMapaGigapixelHandler.sendMessage(_message2);
                            }
                        }
                    }

                    @Override
                    public void onTravelling(float scale, PointF origin) {

                    }

                    @Override
                    public void onEndTravelling() {
                        // The target layer is resolved on the callback, but the viewer and
                        // botonera updates are posted to mHandler.
                        final Enumeraciones.ModoCuadro _modoFinal = Enumeraciones.ModoCuadro.fromValue(item.getnCapa());

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                changeGigapixelMode(_modoFinal);
                                mListener.setBotoneraNewMode(_modoFinal);
                            }
                        });
                        if (mDetailsVisible && showHideMapaGigapixel) {
                            Message _message2 = mMapaGigapixelHandler.obtainMessage(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);
                            mMapaGigapixelHandler.sendMessageDelayed(_message2, TIME_MILIS_DELAY_MAPA_GIGAPIXEL);
                        }
                    }
                });
            } else {
                // No special modes: same map handling, no layer switching.
                mGigapixelOperations.executeTravelling(_hotspot, _duration, _horizontalAlign, _verticalAlign, new OnActionTravellingListener() {
                    @Override
                    public void onStartTravelling() {
                        if (mDetailsVisible) {
                            mMapaGigapixelHandler.removeMessages(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
                            mMapaGigapixelHandler.removeMessages(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);
                            if (showHideMapaGigapixel) {
                                Message _message2 = mMapaGigapixelHandler.obtainMessage(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
                                mMapaGigapixelHandler.sendMessage(_message2);
                            }
                        }
                    }

                    @Override
                    public void onTravelling(float scale, PointF origin) {

                    }

                    @Override
                    public void onEndTravelling() {
                        if (mDetailsVisible && showHideMapaGigapixel) {
                            Message _message2 = mMapaGigapixelHandler.obtainMessage(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);
                            mMapaGigapixelHandler.sendMessageDelayed(_message2, TIME_MILIS_DELAY_MAPA_GIGAPIXEL);
                        }
                    }
                });
            }
        }
    }

    /**
     * A gigapixel takes precedence over a modelo. Gigapixel details travel centred with the map
     * shown and then hidden. Each branch sends its own detail statistic when an executor exists
     * and the item is non-null; with neither loaded, nothing happens.
     */
    @Override
    public void executeTravellingFichaDetallesDetalle(Detalle item) {
        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();
        if(mGigapixel != null){
            final Enumerations.TravellingHorizontalAlign _horizontalAlign = Enumerations.TravellingHorizontalAlign.CENTER;
            final Enumerations.TravellingVerticalAlign _verticalAlign = Enumerations.TravellingVerticalAlign.CENTER;

            executeTravellingGigapixel(item, _horizontalAlign, _verticalAlign, true);

            if (_EstadisticasExecutor != null && item != null) {
                _EstadisticasExecutor.sendEstadisticaGigapixelDetail(mContext, item.getcTituloHotSpot(), String.valueOf(item.getnCodHotSpot()));
            }
        }
        else if(mModelo != null){
            executeTravellingModelo(item);
            if (_EstadisticasExecutor != null && item != null) {
                _EstadisticasExecutor.sendEstadisticaModeloDetail(mContext, item.getcTituloHotSpot(), String.valueOf(item.getnCodHotSpot()));
            }
        }
    }

    @Override
    public void executeTravellingFichaAudio(final Detalle item) {

        // All four centre values equal to -1 mark an audio step that returns to the start view: it
        // travels to mInitialMatrix with the item's duration or 1000 ms. This is skipped if no
        // start view was captured.
        if(item.getnCenterAlto() == -1 && item.getnCenterAncho() == -1 && item.getnCenterX() == -1 && item.getnCenterY() == -1 ){
            if(mInitialMatrix != null && mGigapixelOperations != null){

                float[] values = new float[9];
                mInitialMatrix.getValues(values);
                final float _xDestino = values[2];
                final float _yDestino = values[5];
                float _scaleDestino = Math.min(values[0], values[4]);
                mGigapixelOperations.executeTravelling(new PointF(_xDestino, _yDestino), _scaleDestino, item.getnDuracion() != null ? item.getnDuracion() : DURATION_TRAVELLING_MILIS, Enumerations.TravellingHorizontalAlign.CENTER, Enumerations.TravellingVerticalAlign.CENTER, null);
            }
        }
        else{
            final Enumerations.TravellingHorizontalAlign _horizontalAlign = Enumerations.TravellingHorizontalAlign.CENTER;
            final Enumerations.TravellingVerticalAlign _verticalAlign = Enumerations.TravellingVerticalAlign.CENTER;
            // A normal step is posted to mHandler and runs without map toggling, since the audio
            // panel rather than details is open.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    executeTravellingGigapixel(item, _horizontalAlign, _verticalAlign, false);
                }
            });
        }
    }

    /**
     * With a saved position, shows the velo, switches to the normal layer and travels back in 300
     * ms. The player resumes only after the travelling ends, and the position is cleared then.
     * Without a saved position, the player resumes at once.
     */
    private void continueTravelling() {
        if(mCurrentMatrix != null){
            mListener.showVelo(false);
            float[] values = new float[9];
            mCurrentMatrix.getValues(values);
            final float _xDestino = values[2];
            final float _yDestino = values[5];
            float _scaleDestino = Math.min(values[0], values[4]);

            setNormalModeGigapixel();

            if(mGigapixelOperations != null){
                mGigapixelOperations.executeTravelling(new PointF(_xDestino, _yDestino), _scaleDestino, 300, Enumerations.TravellingHorizontalAlign.CENTER, Enumerations.TravellingVerticalAlign.CENTER, new OnActionTravellingListener() {
                    @Override
                    public void onStartTravelling() {

                    }

                    @Override
                    public void onTravelling(float scale, PointF origin) {

                    }

                    @Override
                    public void onEndTravelling() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed() && mListener != null) {
                                    mListener.hideVelo();
                                    mListener.playAudioPlayer();
                                }
                            }
                        });
                        mCurrentMatrix = null;
                    }
                });
            }
        }
        else{
            mListener.playAudioPlayer();
        }
    }

    /**
     * Only acts once a gigapixel is loaded. The viewer switch happens immediately, while the
     * botonera update is posted to mHandler.
     */
    private void setNormalModeGigapixel(){
        if(mGigapixel != null) {
            changeGigapixelMode(Enumeraciones.ModoCuadro.Normal);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.setBotoneraNewMode(Enumeraciones.ModoCuadro.Normal);
                }
            });
        }
    }

    @Override
    public void stopAudio() {
        // Dropping the saved position means a later play starts without returning to where a
        // previous run was paused.
        mCurrentMatrix = null;
        if(mListener != null){
            mListener.hideToolbar();
            mListener.stopAudioPlayer();
        }
    }

    @Override
    public void clearAudio() {
        mCurrentMatrix = null;
        // The velo is hidden here because a travelling back to a saved position may have shown it.
        if(mGigapixelOperations != null){
            mGigapixelOperations.stopCurrentTravelling();
            mListener.hideVelo();
        }

        // With the audio panel gone, doTap returns to toggling the botonera and toolbar.
        mAudioVisible = false;
    }

    /**
     * A null gigapixel stops the chain here. Any storytelling forces visible storytelling. In that
     * case the audio-tour flag is set, _hasAudio stays true and the AudioViaje travellings are
     * fetched. Otherwise they are fetched only when the gigapixel has an audio tour and the info
     * has a non-empty audio URL. Either way, the viewer is drawn afterwards.
     */
    @Override
    public void onGigapixelFichaFinished(final Gigapixel gigapixel) {
        if(gigapixel != null){
            mGigapixel = gigapixel;

            if (mStoryTellings != null && mStoryTellings.length >= 1) {
                gigapixel.setVisibleStorytelling(true);
            }

            boolean _hasAudio = true;

            if (mStoryTellings != null && mStoryTellings.length > 0 && gigapixel.islVisibleStorytelling()) {
                mGigapixel.setbAudioTour(true);
                for (Storytelling _storytelling : mStoryTellings) {
                    if (_storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioGuia) {
                        _hasAudio = true;
                        break;
                    }
                }
            }
            else {
                _hasAudio = mGigapixel.getbAudioTour() && !TextUtils.isEmpty(mInfoFicha.getcURLAudio());
            }
            if (_hasAudio) {

                Integer _nCodObjeto = null;
                if(mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Objeto){
                    _nCodObjeto = mInfoFicha.getnCodObjeto();
                }
                else if(mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Gigapixel){
                    _nCodObjeto = mInfoFicha.getnCodGigapixel();
                }

                new FindDetallesFichaInteractorImpl(mContext, mInfoFicha.getnCodTipo(), _nCodObjeto, null, mStoryTellings != null && mStoryTellings.length > 0, new Enumeraciones.TipoTravelling[]{Enumeraciones.TipoTravelling.AudioViaje}, new OnDetallesFichaFinishedListener() {
                    @Override
                    public void onDetallesFichaFinished(ArrayList<Detalle> items) {

                        mAudioTravellings = items;

                        // Each AudioGuia storytelling that owns at least one travelling is retyped
                        // as AudioTour, so onAudioSelected later plays it with its travellings.
                        // For example, an AudioGuia storytelling with code 7 and a travelling
                        // whose storytelling code is 7 becomes AudioTour.
                        for (Detalle _detalle : mAudioTravellings) {
                            for (Storytelling _storytelling : mStoryTellings) {
                                if (_storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioGuia) {
                                    if (_detalle.getnCodStorytelling().intValue() == _storytelling.getnCodStorytelling()) {
                                        _storytelling.setnCodTipoStorytelling(Enumeraciones.TipoMultiStorytelling.AudioTour);
                                        break;
                                    }
                                }
                            }
                        }
                        drawVisorGigapixel();
                    }
                });
            }
            else{
                drawVisorGigapixel();
                // Clearing the details here makes configBotonera hide the details button for a
                // gigapixel without visible storytelling.
                if (!gigapixel.islVisibleStorytelling()) {
                    mDetalles = null;
                }
            }
        }
    }

    /**
     * Callback of the details request started in findDetallesFicha; the list is stored before
     * showVisorImagen so the image path can draw the botonera with it.
     */
    @Override
    public void onDetallesFichaFinished(ArrayList<Detalle> items) {
        mDetalles = items;
        showVisorImagen();
    }

    /**
     * Builds the viewer data from the total size, tile size and a normal-layer Mode whose level
     * count comes from GigapixelData.lastLevel. canShowMapaGigapixel runs inside the posted
     * runnable, so its DB read happens on mHandler's thread.
     */
    private void drawVisorGigapixel(){
        Size _size = new Size(mGigapixel.getnAnchoTotal(), mGigapixel.getnAltoTotal());
        final String _url = mGigapixel.getcURLGigapixel();
        float _tileSize = mGigapixel.getnTamanoTile();
        int _levels = GigapixelData.lastLevel(_size, _tileSize);

        final GigapixelData _Gigapixel_data = new GigapixelData(_size, _tileSize, new Mode(new FileToDownload(_url, null), _levels));

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed() && mListener != null) {
                    mListener.showVisorGigapixel(_Gigapixel_data, mGigapixel.getcBackground(), canShowMapaGigapixel());
                }
            }
        });
    }

    /**
     * The map is allowed only when the "gpmap" parameter is exactly "1"; an empty value or a
     * finishing Activity gives false.
     */
    private boolean canShowMapaGigapixel() {
        boolean _ret = false;
        if (mContext != null && !mContext.isFinishing()) {
            String _canShowMapaGigapixel = DBHelper.getParamValue(mContext, "gpmap");
            if (!TextUtils.isEmpty(_canShowMapaGigapixel)) {
                _ret = _canShowMapaGigapixel.equals("1");
            }
        }
        return _ret;
    }

    /**
     * Start view of the gigapixel, captured when the full-screen animation begins. startAudio and
     * -1 audio steps travel back to it.
     */
    private Matrix mInitialMatrix;

    @Override
    public void startFullScreenAnimation() {
        // Captured only when audio travellings exist and gigapixel operations are registered;
        // otherwise it stays as it was.
        if (mAudioTravellings != null && mAudioTravellings.size() > 0) {
            if (mGigapixelOperations != null) {
                mInitialMatrix = new Matrix(mGigapixelOperations.getCurrentMatrix());
            }
        }
    }

    @Override
    public void endFullScreenAnimation() {

        // For a gigapixel, the botonera is first drawn here, so mConfigBotonera exists only after
        // the viewer's animation ends.
        drawBotonera(mInfoFicha, mDetalles, mGigapixel, mModelo, mStoryTellings);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed() && mListener != null) {
                    mListener.showToolbarAlpha();
                    mListener.hideVelo();
                }
            }
        });
    }

    @Override
    public void doTapGesture() {
        // A single tap shares doTap with the modelo viewer's tap.
        doTap();
    }

    @Override
    public void doDoubleTapGesture() {
        // A double tap pauses and saves the current position, unless one is saved already.
        pauseAudio();
    }

    /**
     * Pauses without saving when there are travellings to return to. With a storytelling code, at
     * least one travelling must carry it; with no code, any travelling counts. Nothing is saved
     * here because the preceding touch down has stored the position.
     */
    @Override
    public void doVisorGigapixelTouchMove() {
        boolean _canPause = false;
        if (mCodStoryTellingAudio != null) {
            for (Detalle _detalle : mAudioTravellings) {
                if (mCodStoryTellingAudio.equals(_detalle.getnCodStorytelling())) {
                    _canPause = true;
                    break;
                }
            }
        } else if (mAudioTravellings != null && mAudioTravellings.size() > 0) {
            _canPause = true;
        } else {
            _canPause = false;
        }
        if (_canPause) {
            pauseAudio(false);
        }
    }

    @Override
    public void setCurrentPageDetail(int currentPageDetalle) {
        // Remembered so an unfiltered drawDetails reopens on the page the user left.
        mCurrentPageDetalle = currentPageDetalle;
    }

    /**
     * Uses the same rule as the touch move and saves the position only if none is saved. The first
     * touch of a gesture records where the audio left the view. If the audio was at A and the user
     * drags to B, playing again travels back to A.
     */
    @Override
    public void doVisorGigapixelTouchDown() {
        boolean _canPause;
        if (mCodStoryTellingAudio != null) {
            _canPause = false;
            for (Detalle _detalle : mAudioTravellings) {
                if (mCodStoryTellingAudio.equals(_detalle.getnCodStorytelling())) {
                    _canPause = true;
                    break;
                }
            }
        } else if (mAudioTravellings != null && mAudioTravellings.size() > 0) {
            _canPause = true;
        } else {
            _canPause = false;
        }
        if (_canPause) {
            if (mCurrentMatrix == null) {
                mCurrentMatrix = new Matrix(mGigapixelOperations.getCurrentMatrix());
            }
        }
    }

    @Override
    public void returnFromSocial(Intent intent) {
        boolean _hasStoryTellings;
        if(mContext != null){
            // The temporary share file is deleted as soon as the share screen returns.
            GestorRecursos.deleteBitmap(mContext, FILE_SOCIAL_TMP_NAME, true);

            mListener.hideVelo();
        }

        // When the returning intent carries openOfflineFicha, the offline ficha opens with the
        // loaded gigapixel or modelo and the storytelling flag.
        if(intent != null && intent.getBooleanExtra("openOfflineFicha", false)){
            if(mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()){
                _hasStoryTellings = mStoryTellings != null && mStoryTellings.length > 0;
                Helper.openIntentOffLineFicha(mContext, mInfoFicha.getnCodObra(), mGigapixel, mModelo, _hasStoryTellings, null);
            }
        }
    }

    /**
     * Shows the velo and prepares the share image on a new thread. A ficha that is not an Objeto
     * or Gigapixel shares its artwork image, read from storage or else from assets within 1080 by
     * 1080. The others share the screenshot scaled to 480 wide. The share intent is then opened on
     * mHandler even if no image could be saved.
     */
    @Override
    public void openSocial(final Bitmap screenShot) {
        if(mContext!= null && !mContext.isFinishing() && !mContext.isDestroyed()) {
            mListener.showVelo(true);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The branch depends only on the type, so a plain image or browser ficha never
                    // uses the screenshot passed in.
                    if(mInfoFicha.getnCodTipo() != Enumeraciones.TipoObjeto.Objeto && mInfoFicha.getnCodTipo() != Enumeraciones.TipoObjeto.Gigapixel) {
                        if(com.jallelia.visorlibrary.util.Helper.existsBitmapInSD(mContext, mInfoFicha.getcURLImagen())) {
                            Bitmap _bitmap = com.jallelia.visorlibrary.util.Helper.getBitmapFromSD(mContext, mInfoFicha.getcURLImagen(), WIDTH_PIX_MAX_IMAGEN_COMPARTIR, HEIGHT_PIX_MAX_IMAGEN_COMPARTIR);
                            saveBitmapToShare(FILE_SOCIAL_TMP_NAME, _bitmap);
                        }
                        else{
                            boolean _isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
                            String _fileNameAsset = Helper.getFileNameFromURL(mContext, _isTablet, mInfoFicha.getcURLImagen(), false);
                            if(com.jallelia.visorlibrary.util.Helper.existsBitmapInAssets(mContext, _fileNameAsset)){
                                Bitmap _bitmap = com.jallelia.visorlibrary.util.Helper.getBitmapFromAssets(mContext, _fileNameAsset, WIDTH_PIX_MAX_IMAGEN_COMPARTIR, HEIGHT_PIX_MAX_IMAGEN_COMPARTIR);
                                saveBitmapToShare(FILE_SOCIAL_TMP_NAME, _bitmap);
                            }
                        }
                    }
                    else{
                        Bitmap _screenShot = getScreenShotResized(screenShot);
                        saveBitmapToShare(FILE_SOCIAL_TMP_NAME, _screenShot);
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                                Helper.openIntentSocial(mContext, FILE_SOCIAL_TMP_NAME, null, mInfoFicha.getnCodGigapixel() != null, mInfoFicha.getnCodObjeto() != null, mInfoFicha.getcTwitterHashtag(), 1, mInfoFicha.getnCodObra(), mStoryTellings != null && mStoryTellings.length > 0, mGigapixel, mModelo);
                                // The velo is hidden and then shown again with false, the same
                                // call used before loading.
                                mListener.hideVelo();
                                mListener.showVelo(false);

                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onFichaAudioExit() {
        // Clears the flag before the fragment is removed, so taps go back to toggling the
        // botonera.
        mAudioVisible = false;
        if(mListener != null){
            mListener.removeFichaAudioFragment();
        }
    }

    /**
     * Undoes what onDetailsSelected set up: the gigapixel paddings, and on a tablet the toolbar
     * tint, padding and width. The botonera and back button then return, and the flag is cleared
     * even without a listener.
     */
    @Override
    public void removeFichaDetallesFragment() {
        if(mListener != null){
            if(mGigapixel != null){
                mListener.removePaddingsGigapixel();
            }
            mListener.removeFichaDetallesFragment();
            if(mIsTablet){
                mListener.unTintButtonsToolbar();
                mListener.unpaddingRightToolbar();
                mListener.enlargeWidthToobarBackground();
            }
            mListener.removeFichaDetallesFragment();
            mListener.showBotonera();

            mListener.setBackVisibility(View.VISIBLE);
        }

        mDetailsVisible = false;
    }

    /**
     * Restores the toolbar and back button, and resets mIsInfoHigher to true so the next info
     * panel starts at its higher position.
     */
    @Override
    public void removeFichaInfoFragment() {
        if(mListener != null){
            mListener.unTintToolbar();
            mListener.setBackAtras();
            mListener.setBackVisibility(View.VISIBLE);
            mListener.removeFichaInfoFragment();
            if(mIsTablet) {
                mListener.enlargeWidthToobarBackground();
            }
        }

        mInfoVisible = false;
        mIsInfoHigher = true;
    }

    /**
     * Skips a null bitmap. After saving the PNG the bitmap is recycled, so callers must not use it
     * afterwards.
     */
    private void saveBitmapToShare(String _fileNametoShare, Bitmap _screenShot) {
        if (_screenShot == null) {
            return;
        }
        GestorRecursos.saveBitmapToSD(mContext, _screenShot, _fileNametoShare, Bitmap.CompressFormat.PNG, true);
        _screenShot.recycle();
    }

    /**
     * Scales to a fixed width of 480 and keeps the aspect ratio, so a 1080 by 1920 screenshot has
     * ratio 0.5625 and becomes 480 by round(853.3) = 853. The source is recycled only when a
     * different bitmap was returned.
     */
    @Nullable
    private Bitmap getScreenShotResized(Bitmap screenShot) {
        Bitmap _screenShot;
        if(screenShot != null){
            float aspectRatio = screenShot.getWidth() / (float) screenShot.getHeight();
            int width = 480;
            int height = Math.round(width / aspectRatio);

            _screenShot = Bitmap.createScaledBitmap(screenShot, width, height, true);
            if(_screenShot != screenShot){
                screenShot.recycle();
            }
        }
        else{
            _screenShot = null;
        }

        return _screenShot;
    }

    /**
     * A null modelo stops the chain. Any storytelling forces visible storytelling. Without it, the
     * details are cleared so the details button stays hidden. The image check starts first and
     * runs on its own thread.
     */
    @Override
    public void onModeloFichaFinished(Modelo modelo) {
        if (modelo != null){
            mModelo = modelo;
            if (mStoryTellings != null && mStoryTellings.length >= 1) {
                mModelo.setVisibleStorytelling(true);
            }

            needVisorLoadImages(modelo);
            if (!modelo.islVisibleStorytelling()) {
                mDetalles = null;
            }
        }
    }

    /**
     * Checks the frame files on a new thread. If any are missing, favourite, share and velo are
     * hidden and the update bundle is drawn to download them; onLoadedImagesInteraction continues
     * after that. If all are present, the modelo viewer opens at once with its parsed background
     * colour.
     */
    private void needVisorLoadImages(final Modelo modelo){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> _urlsToDownload = getUrlsToDownload(mContext, modelo);
                if(_urlsToDownload.size() > 0){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.hideFavorito();
                            mListener.hideCompartir();
                            mListener.hideVelo();
                        }
                    });
                    drawUpdateBundle(_urlsToDownload);
                }
                else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed() && mListener != null) {
                                mListener.showVelo(true);
                                mListener.showVisorModelo3D(mModelo, Color.parseColor(mModelo.getcBackground()));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * For each frame index from 0 to nFrames − 1, the name is the image pattern, then the index,
     * then Constantes.SUFIX_URL_MODELO, then ".jpg". The URL is that name appended to the object
     * URL. A URL is listed only when no local file of that name exists, so with 0 frames the list
     * is empty and the viewer opens directly.
     */
    private ArrayList<String> getUrlsToDownload(Context context, Modelo modelo){
        ArrayList<String> _uRLsToDownload = new ArrayList<>();
        String _path;
        File _file;
        String _fileName;
        String _url;
        for(int _idx=0; _idx<modelo.getnFrames(); _idx++){
            _fileName = modelo.getcPatronImagenes().concat(String.valueOf(_idx)).concat(Constantes.SUFIX_URL_MODELO).concat(".jpg");
            _url = modelo.getcUrlObjeto().concat(_fileName);
            _path = GestorRecursos.getPathFile(context, _fileName, false);
            _file = new File(_path);
            if(!_file.exists()){
                _uRLsToDownload.add(_url);
            }
        }

        return _uRLsToDownload;
    }

    /**
     * Posts the draw behind the liveness check because needVisorLoadImages calls it from its
     * worker thread.
     */
    private void drawUpdateBundle(final ArrayList<String> urlsToDownload){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed() && mListener != null) {
                    mListener.drawUpdateBundle(urlsToDownload);
                }
            }
        });
    }

    @Override
    public void onErrorLoadImagesModeloInteraction() {
        // Frames that failed to download close the ficha without a favourites update.
        if(mListener != null){
            mListener.finish(false);
        }
    }

    /**
     * After the frames have downloaded, the bundle view is removed and the modelo viewer opens.
     * Favourite and share return only if the DB parameters did not hide them earlier.
     */
    @Override
    public void onLoadedImagesInteraction() {
        if(mListener != null){
            mListener.showVelo(true);
            mListener.removeUpdateBundle();
            mListener.showVisorModelo3D(mModelo, Color.parseColor(mModelo.getcBackground()));

            if (mCanShowFavorito) {
                mListener.showFavorito();
            }
            if (mCanShowCompartir) {
                mListener.showCompartir();
            }
        }
    }

    @Override
    public void onVisorModeloTapGesture() {
        doTap();
    }

    /**
     * An open details panel closes first, then an open info panel, and each close shows the map
     * again after cancelling pending map messages. With neither open, the tap toggles the chrome:
     * since mIsTapped starts false, the first tap hides and the next shows. While audio is open,
     * the audio buttons are toggled instead of the botonera and toolbar.
     */
    private void doTap() {
        mHandler.removeCallbacks(mVisibleMapaGigapixelRunnable);

        if (mDetailsVisible) {
            removeFichaDetallesFragment();
            mMapaGigapixelHandler.removeMessages(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
            mMapaGigapixelHandler.removeMessages(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);
            showMapaGigapixel();
        } else if (mInfoVisible) {
            removeFichaInfoFragment();
            mMapaGigapixelHandler.removeMessages(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
            mMapaGigapixelHandler.removeMessages(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);
            showMapaGigapixel();
        } else {
            if (mIsTapped) {
                if (!mAudioVisible) {
                    mListener.showBotonera();
                    mListener.showToolbar();
                }
                else{
                    mListener.showButtonsFragmentAudio();
                }
                // showAll receives mAudioVisible while hideAll receives its negation; both depend
                // on whether the audio panel is open.
                mListener.showAllElementsLessVisor(mAudioVisible);
            }
            else {
                if (!mAudioVisible) {
                    mListener.hideBotonera();
                    mListener.hideToolbar();
                }
                else {
                    mListener.hideButtonsFragmentAudio();
                }
                mListener.hideAllElementsLessVisor(!mAudioVisible);
            }
            mIsTapped = !mIsTapped;
        }
    }

    /**
     * Deletes every cached frame of the modelo, so the next opening finds them missing in
     * getUrlsToDownload and downloads them again. The screen is then closed through a posted
     * runnable.
     */
    @Override
    public void onVisorModeloLoadModelError() {
        String _fileName;
        String _path;
        File _file;
        for(int _idx=0; _idx<mModelo.getnFrames(); _idx++){
            _fileName = mModelo.getcPatronImagenes().concat(String.valueOf(_idx)).concat(Constantes.SUFIX_URL_MODELO).concat(".jpg");
            _path = GestorRecursos.getPathFile(mContext, _fileName, false);
            _file = new File(_path);
            if(_file.exists()){
                _file.delete();
            }
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mListener != null){
                    mListener.finish(false);
                }
            }
        });
    }

    @Override
    public void onVisorModeloLoadFinished() {
        // Mirrors endFullScreenAnimation for the modelo: the botonera, and so mConfigBotonera, is
        // drawn only after the viewer reports it has loaded.
        drawBotonera(mInfoFicha, mDetalles, mGigapixel, mModelo, mStoryTellings);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mContext != null && !mContext.isFinishing() && !mContext.isDestroyed() && mListener != null) {
                    mListener.showToolbarAlpha();
                    mListener.hideVelo();
                }
            }
        });
    }

    @Override
    public void onGigapixelInternetDownloadImagesStarted() {
        // Starts the side progress indicator while the gigapixel downloads tiles from the network.
        if(mListener != null){
            mListener.onStartSideProgress();
        }
    }

    @Override
    public void onGigapixelInternetDownloadImagesEnd() {
        // Stops the side progress indicator once the gigapixel tile download has finished.
        if(mListener != null){
            mListener.onEndSideProgress();
        }
    }

    private void showMapaGigapixel() {
        // The state flag is checked first, so repeated show or hide calls reach the listener only
        // once per change.
        if (!mIsVisibleMapaGigapixel) {
            mIsVisibleMapaGigapixel = true;
            mListener.setVisibleMapaGigapixel(true);
        }
    }

    private void hideMapaGigapixel() {
        if (mIsVisibleMapaGigapixel) {
            mIsVisibleMapaGigapixel = false;
            mListener.setVisibleMapaGigapixel(false);
        }
    }

    /**
     * An inner class rather than static, so it can call the presenter's hideMapaGigapixel
     * directly.
     */
    class VisibleMapaGigapixelRunnable implements Runnable {
        @Override
        public void run() {
            hideMapaGigapixel();
        }
    }

    /**
     * Hides share when the parameter reads "1". Any exception while reading leaves share showable,
     * and an empty or other value changes nothing.
     */
    private void configureVisibilityShareButton() {
        try{
            String _hideButton = DBHelper.getParamValue(mContext, PARAM_OCULTAR_SHARE);
            if(!TextUtils.isEmpty(_hideButton) && _hideButton.equals("1")) {
                mCanShowCompartir = false;
                mListener.hideCompartir();
            }
        }
        catch (Exception ex){
            mCanShowCompartir = true;
        }
    }

    /**
     * Same rule as the share button, applied to the favourite button and mCanShowFavorito.
     */
    private void configureVisibilityFavsButton() {
        try{

            DBHelper.getParamValue(mContext, PARAM_OCULTAR_FAVS);
            String _hideButton = DBHelper.getParamValue(mContext, PARAM_OCULTAR_FAVS);
            if(!TextUtils.isEmpty(_hideButton) && _hideButton.equals("1")) {
                mCanShowFavorito = false;
                mListener.hideFavorito();
            }
        }
        catch (Exception ex){
            mCanShowFavorito = true;
        }
    }
}
