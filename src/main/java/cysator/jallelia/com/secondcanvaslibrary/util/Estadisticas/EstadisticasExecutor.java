/*
 * Sends usage statistics to Google Analytics as event hits and screen-view hits. Each public send
 * method pairs a fixed action text with the caller's label and code and passes them to
 * executeRequest. executeRequest builds a tracker on first use through configureNewTracker, which
 * reads the tracking ID from DBHelper and calls configureGA. The GoogleAnalytics handle, the
 * tracker and the tracking ID are cached in fields and reused by later calls until resetTracker
 * clears them.
 */
package cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;

public class EstadisticasExecutor {

    /**
     * Each constant is sent unchanged as the event action, so editing a text changes the action
     * value recorded for that event from then on.
     */
    private static final String ARTWORK_PURCHASE_DETAIL_VISIT = "Artwork purchase detail visit";
    private static final String ADD_FAVORITE = "Add favorite";
    private static final String MODEL_DETAIL = "3D Object detail";
    private static final String GIGAPIXEL_DETAIL = "Gigapixel detail";
    private static final String AUDIO_GUIDE = "Audio Guide";
    private static final String AUDIO_TOUR = "Audio Tour";
    private static final String ARTWORK_DETAIL_SHARE = "Artwork share";
    private static final String GIGAPIXEL_DETAIL_SHARE = "Gigapixel detail share";
    private static final String MODEL_DETAIL_SHARE = "3D Object detail share";
    private static final String LANGUAGE_CHOOSEN = "Language choosen";
    private static final String ARTWORK_VISIT = "Artwork visit";
    private static final String GIGAPIXEL_VISIT = "Gigapixel visit";
    private static final String MODELO_VISIT = "3D Object Visit";
    private static final String COLLECTION_INFO_VISIT = "Collection visit";
    private static final String WEB_BROWSER_VISIT = "Web browser Visit";
    private static final String RELATED_ARTWORK = "Related artwork";



    /**
     * Two-argument senders build the label "name #code ", while the one-argument senders below
     * send the bare label.
     */
    public void sendEstadisticaArtworkVisit(Context mContext, String nombreObra, String nCodObra) {
        executeRequest(mContext, ARTWORK_VISIT, nombreObra, nCodObra);
    }

    public void sendEstadisticaGigapixelVisit(Context mContext, String nombreObra, String nCodObra) {
        executeRequest(mContext, GIGAPIXEL_VISIT, nombreObra, nCodObra);
    }

    public void sendEstadisticaModeloVisit(Context mContext, String nombreObra, String nCodObra) {
        executeRequest(mContext, MODELO_VISIT, nombreObra, nCodObra);
    }

    public void sendEstadisticaCollectionInfoVisit(Context mContext, String nombreColección, String nColeccion) {
        executeRequest(mContext, COLLECTION_INFO_VISIT, nombreColección, nColeccion);
    }

    public void sendEstadisticaWebBrowserVisit(Context mContext, String nombreObra, String nCodObra) {
        executeRequest(mContext, WEB_BROWSER_VISIT, nombreObra, nCodObra);
    }

    public void sendEstadisticaArtWorkPurchaseDetailVisit(Context mContext, String nombreVenta) {
        executeRequest(mContext, ARTWORK_PURCHASE_DETAIL_VISIT, nombreVenta);
    }

    public void sendEstadisticaAddFavorite(Context mContext, String nombreObra, String nCodObra) {
        executeRequest(mContext, ADD_FAVORITE, nombreObra, nCodObra);
    }

    public void sendEstadisticaModeloDetail(Context mContext, String tituloDetalle, String nCodDetalle) {
        executeRequest(mContext, MODEL_DETAIL, tituloDetalle, nCodDetalle);
    }

    public void sendEstadisticaGigapixelDetail(Context mContext, String tituloDetalle, String nCodDetalle) {
        executeRequest(mContext, GIGAPIXEL_DETAIL, tituloDetalle, nCodDetalle);
    }

    public void sendEstadisticaAudioGuide(Context mContext, String nombreObra, String idStorytelling) {
        executeRequest(mContext, AUDIO_GUIDE, nombreObra, idStorytelling);
    }

    public void sendEstadisticaAudiotour(Context mContext, String nombreObra, String idStorytelling) {
        executeRequest(mContext, AUDIO_TOUR, nombreObra, idStorytelling);
    }

    public void sendEstadisticaArtworkDetailShare(Context mContext, String nameToshare) {
        executeRequest(mContext, ARTWORK_DETAIL_SHARE, nameToshare);
    }

    public void sendEstadisticaGigapixelDetailShare(Context mContext, String nameToshare) {
        executeRequest(mContext, GIGAPIXEL_DETAIL_SHARE, nameToshare);
    }

    public void sendEstadisticaModelDetailShare(Context mContext, String nameToshare) {
        executeRequest(mContext, MODEL_DETAIL_SHARE, nameToshare);
    }

    /**
     * The language code itself becomes the label, with no code suffix.
     */
    public void sendEstadisticaLanguageChoosen(Context mContext, String codigoIdioma) {
        executeRequest(mContext, LANGUAGE_CHOOSEN, codigoIdioma);
    }

    public void sendEstadisticaRelatedArtwork(Context mContext, String nombreObra, String nCodObra) {
        executeRequest(mContext, RELATED_ARTWORK, nombreObra, nCodObra);
    }

    private static EstadisticasExecutor mEstadisticasExecutor = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the public
     * constructor still allows separate instances, each with its own tracker fields.
     */
    public static EstadisticasExecutor getEstadisticasExecutor() {
        if (mEstadisticasExecutor == null) {
            mEstadisticasExecutor = new EstadisticasExecutor();
        }
        return mEstadisticasExecutor;
    }

    public EstadisticasExecutor() {
    }

    /**
     * A null value means not yet configured or cleared by resetTracker; the next send rebuilds
     * from that point.
     */
    private GoogleAnalytics mGa = null;
    private Tracker mTracker = null;
    private String mCurrentUA = null;


    /**
     * Queued hits are dispatched before the reference is dropped. Clearing mCurrentUA makes the
     * next send read the tracking ID from DBHelper again.
     */
    public void resetTracker(){
        mTracker = null;
        mCurrentUA = null;
        if (mGa != null) {
            mGa.dispatchLocalHits();
        }
        mGa = null;
    }

    private void executeRequest(Context mContext, String action, String label) {
        executeRequest(mContext, action, label, null);
    }

    /**
     * If the context is null or no tracker can be built, for example because no tracking ID is
     * stored, the event is dropped without any error.
     */
    private void executeRequest(Context mContext, String action, String label, String idCodigo) {

        if (mContext != null) {

            if (mTracker == null) {
                configureNewTracker(mContext);
            }
            if (mTracker != null) {
                String _myLabel;
                // For label "Mona" and code "12" this gives "Mona #12 ", with a trailing space; a
                // null or empty code leaves the label unchanged.
                if (!TextUtils.isEmpty(idCodigo)) {
                    _myLabel = String.format("%s #%s ", label, idCodigo);
                } else {
                    _myLabel = label;
                }

                // The category comes from the isTablet boolean resource, so it follows whichever
                // resource configuration the device selects.
                boolean _isTablet = mContext.getResources().getBoolean(R.bool.isTablet);

                String _categoryAnalytics;
                if (_isTablet) {
                    _categoryAnalytics = "Android tablet";
                } else {
                    _categoryAnalytics = "Android mobile";
                }
                Log.d("kk", "------------------------------------------------");
                Log.d("kk", _myLabel);
                Log.d("kk", _categoryAnalytics);
                Log.d("kk", action);
                Log.d("kk", "------------------------------------------------");
                // The category holds the device class, the action holds the event constant and the
                // label holds the text built above.
                mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory(_categoryAnalytics)
                                .setAction(action)
                                .setLabel(_myLabel)
                                .build()
                );
            }
        }
    }


    /**
     * Screen names for sendEstadisticaScreenTracking; the text after the equals sign is what gets
     * recorded.
     */
    public static final String SCREEN_ABOUT = "ABOUT";
    public static final String SCREEN_HOME = "HOME";
    public static final String SCREEN_HOME_CATEGORIA_INFO = "EXHIB-INFO"; /*Categorias, collecion info, exposicion info*/
    public static final String SCREEN_MAPA = "MAP";
    public static final String SCREEN_MUSEO = "MUSEUM";
    public static final String SCREEN_OBRAS_VISOR_IMAGEN_GIGAPIXEL = "GIGAPIXELVIEWER";
    public static final String SCREEN_OBRAS_VISOR_IMAGEN_MODELO = "PSEUDO3DVIEWER";
    public static final String SCREEN_OBRAS_VISOR_IMAGEN_NO_GIGAPIXEL = "IMAGEVIEWER";
    public static final String SCREEN_OBRAS_VISOR_URL = "WEBBROWSER";
    public static final String SCREEN_SALES = "SALES";


    /**
     * setScreenName is stored on the tracker, so later hits sent through the same tracker also
     * carry this screen name until it is changed.
     */
    public void sendEstadisticaScreenTracking(Context mContext, String screenName) {

        if (mContext != null) {

            if (mTracker == null) {
                configureNewTracker(mContext);
            }
            if (mTracker != null) {
                mTracker.setScreenName(screenName);
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    /**
     * When the ID is empty, mTracker stays null and nothing is cached, so every later send repeats
     * the DBHelper lookup.
     */
    private void configureNewTracker(Context mContext) {

        if (TextUtils.isEmpty(mCurrentUA)) {
            mCurrentUA = DBHelper.getUAGoogleAnalytics(mContext);
        }

        if (!TextUtils.isEmpty(mCurrentUA)) {

            if (mGa == null) {
                configureGA(mContext);
            }
            if (mGa != null) {
                mTracker = mGa.newTracker(mCurrentUA);

                PackageInfo pInfo;
                try {
                    // If the package lookup fails, the app version is simply left unset and the
                    // tracker is still used.
                    pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

                    mTracker.setAppVersion(pInfo.versionName);

                } catch (PackageManager.NameNotFoundException e) {
                }

                mTracker.setAppName(mContext.getResources().getString(R.string.app_name));
            } else {
                mTracker = null;
            }

        } else {
            mTracker = null;
        }
    }


    /**
     * Sets the local dispatch period to 30 seconds. Dry run is turned off so hits really leave the
     * device, and app opt-out is turned off.
     */
    private void configureGA(Context mContext) {
        mGa = GoogleAnalytics.getInstance(mContext);
        mGa.initialize();
        mGa.setLocalDispatchPeriod(30);
        mGa.setDryRun(false);
        mGa.setAppOptOut(false);

        GoogleAnalytics.getInstance(mContext).getLogger().setLogLevel(0);
    }

}
