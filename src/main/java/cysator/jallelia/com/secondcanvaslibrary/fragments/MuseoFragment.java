/*
 * Shows one museum's detail screen: address, contact links, a map image, social-network icons and
 * collapsible panels for opening hours, prices and highlights. onCreateView binds the views, hides
 * the data area, queues the covering panel and starts two loaders. Each loader runs one query in
 * the background against a database handle shared under a lock on the fragment; onLoadFinished
 * turns the museum cursor into a Museo and the links cursor into MenuEnlace items, then fills the
 * views. The data area is revealed after the museum result has been applied. The database is
 * closed once both results are in, or in onDestroy.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuEnlace;
import cysator.jallelia.com.secondcanvaslibrary.beans.Museo;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoBase;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailMuseoDestacado;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailMuseoHorario;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailMuseoPrecio;
import cysator.jallelia.com.secondcanvaslibrary.controls.ObservableScrollView;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.MenuEnlacesDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.MuseoDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailDownloadTask;

public class MuseoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

    private static final String TAG = MuseoFragment.class.getCanonicalName();
    /**
     * Loader ids, checked in onCreateLoader and onLoadFinished; each loader is destroyed once its
     * result has been handled.
     */
    private static final int IDX_LOADER_MUSEO = 1;
    private static final int IDX_LOADER_SOCIAL = 2;

    /**
     * Shared by both loaders' background threads and onDestroy, always accessed while synchronized
     * on the fragment there; whichever loader runs first opens it.
     */
    private SQLiteDatabase mDataBase;
    /**
     * Read from the isTablet boolean resource. On tablets the map width is derived from its height
     * and the scroll view takes the rest of the screen width; on phones the map spans the full
     * width with a fixed aspect height.
     */
    private boolean mIsTablet;

    private boolean mLogoLoaded = false;
    /**
     * Set when each loader's result is applied; together they decide when the covering panel is
     * needed and when the database can be closed.
     */
    private boolean mMuseoLoaded = false;
    private boolean mSocialLoaded = false;

    private ObservableScrollView mSvMain;
    private FrameLayout mFlMapa;
    private FrameLayout mPanelVelo;
    private ImageView mIvMapa;

    private TextView mTxtDireccion;
    private TextView mTxtCPCiudad;
    private TextView mTxtTelefono;
    private TextView mTxtMail;
    private TextView mTxtWebSite;

    private LinearLayout mLlSocial;

    private LinearLayout mLlTelefono;
    private LinearLayout mLlWebSite;
    private LinearLayout mLlMail;
    private TextView mTvEstamosEn;

    private DetailMuseoHorario mCtrlHorario;
    private DetailMuseoPrecio mCtrlPrecio;
    private DetailMuseoDestacado mCtrlDestacado;

    private View mVwSep1;
    private View mVwSep2;
    private View mSepInf;

    private LinearLayout mLlDatos;
    /**
     * Shared by all three collapsible panels: after a panel finishes expanding, the main scroll
     * view moves 50dp down.
     */
    private DetailInfoBase.OnDetailInfoBaseListener mOnDetailInfoBaseListener;

    /**
     * Takes no arguments; everything shown comes from the database loaders.
     */
    public static MuseoFragment newInstance() {

        MuseoFragment fragment = new MuseoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context _context = getActivity();

        // Read once per creation and used by configMapa and loadImagenMapa to pick the map layout.
        mIsTablet = _context.getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View _view = inflater.inflate(R.layout.fragment_museo, container, false);

        mSvMain = (ObservableScrollView)_view.findViewById(R.id.svMain);
        mOnDetailInfoBaseListener = new DetailInfoBase.OnDetailInfoBaseListener() {
            @Override
            public void onEndExpand() {
                mSvMain.smoothScrollBy(0, Helper.dpToPx(getActivity(), 50));
            }
            @Override
            public void onEndCollapse() {
            }
        };
        mFlMapa = (FrameLayout)_view.findViewById(R.id.flMapa);
        mIvMapa = (ImageView)_view.findViewById(R.id.ivMapa);
        mTxtDireccion = (TextView)_view.findViewById(R.id.txtDireccion);
        mTxtCPCiudad = (TextView)_view.findViewById(R.id.txtCPCiudad);
        mTxtTelefono = (TextView)_view.findViewById(R.id.txtTelefono);
        mTxtMail = (TextView)_view.findViewById(R.id.txtMail);
        mTxtWebSite = (TextView)_view.findViewById(R.id.txtWebSite);

        mLlSocial = (LinearLayout)_view.findViewById(R.id.llSocial);

        mLlTelefono = (LinearLayout)_view.findViewById(R.id.llTelefono);
        mLlMail = (LinearLayout)_view.findViewById(R.id.llMail);
        mLlWebSite = (LinearLayout)_view.findViewById(R.id.llWebSite);
        mTvEstamosEn = (TextView)_view.findViewById(R.id.tvEstamosEn);
        // Hidden until configItemsSocial knows whether any social link exists.
        mTvEstamosEn.setVisibility(View.GONE);

        mCtrlHorario = (DetailMuseoHorario)_view.findViewById(R.id.ctrlHorario);
        mCtrlPrecio = (DetailMuseoPrecio)_view.findViewById(R.id.ctrlPrecio);
        mCtrlDestacado = (DetailMuseoDestacado)_view.findViewById(R.id.ctrlDestacado);
        mVwSep1 = _view.findViewById(R.id.vwSep1);
        mVwSep2 = _view.findViewById(R.id.vwSep2);
        mSepInf = _view.findViewById(R.id.sepInf);
        // Bottom separator stays hidden unless loadMuseo finds at least one detail panel with
        // content.
        mSepInf.setVisibility(View.GONE);

        mLlDatos = (LinearLayout)_view.findViewById(R.id.llDatos);
        mPanelVelo = (FrameLayout)_view.findViewById(R.id.panelVelo);

        // The covering panel is shown from a runnable posted to the UI thread; when it runs it
        // skips showing the panel if loadMuseo has already set mMuseoLoaded.
        new Thread(new Runnable() {
            @Override
            public void run ()
            {
                mPanelVelo.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mMuseoLoaded) {
                            mPanelVelo.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();

        // Data area and separators stay hidden until the museum result arrives and onLoadFinished
        // reveals them.
        mLlDatos.setVisibility(View.GONE);

        // Separators are null-checked because the inflated layout may not contain them.
        if(mVwSep1 != null) {
            mVwSep1.setVisibility(View.GONE);
        }

        if(mVwSep2 != null) {
            mVwSep2.setVisibility(View.GONE);
        }

        // Both loaders start together and may finish in either order; onLoadFinished handles each
        // order.
        getLoaderManager().initLoader(IDX_LOADER_MUSEO, null, this);
        getLoaderManager().initLoader(IDX_LOADER_SOCIAL, null, this);

        return _view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Context _context = getActivity();

        if(id == IDX_LOADER_MUSEO){
            return new CursorLoader(_context, null, null, null, null, null) {
                @Override
                public Cursor loadInBackground() {
                    DBHelper _db = null;
                    Cursor cursor = null;

                    try {
                        _db = new DBHelper(_context, DBHelper.getDBName(_context));
                    } catch (IOException e) {
                    }
                    if (_db != null) {
                        // Locking on the fragment serializes the two loaders and onDestroy. Only
                        // the first loader to get here opens the handle, and onDestroy cannot
                        // close it during a query.
                        synchronized (MuseoFragment.this) {
                            if (mDataBase == null)
                                mDataBase = _db.getReadableDatabase();

                            // Museum row, later mapped by DBHelper.getMuseoObj.
                            cursor = mDataBase.rawQuery(MuseoDBHelper.getQuery(), null);
                        }
                    }

                    return cursor;
                }
            };
        }
        else if(id == IDX_LOADER_SOCIAL){
            return new CursorLoader(_context, null, null, null, null, null) {
                @Override
                public Cursor loadInBackground() {

                    DBHelper _db = null;
                    Cursor cursor = null;

                    try {
                        _db = new DBHelper(_context, DBHelper.getDBName(_context));
                    } catch (IOException e) {
                    }
                    if (_db != null) {
                        synchronized (MuseoFragment.this) {
                            if (mDataBase == null)
                                mDataBase = _db.getReadableDatabase();

                            // Social link rows, later mapped row by row by
                            // DBHelper.getMenuEnlaceObj.
                            cursor = mDataBase.rawQuery(MenuEnlacesDBHelper.getQuery(), null);
                        }
                    }

                    return cursor;
                }
            };
        }
        else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        final Context _context = getActivity();

        if (_context != null) {
            if (loader.getId() == IDX_LOADER_MUSEO) {
                Museo _museo = DBHelper.getMuseoObj(cursor);
                loadMuseo(_context, _museo);
            } else if (loader.getId() == IDX_LOADER_SOCIAL) {
                loadItemsSocial(cursor);
            }
        }

        cursor.close();
        getLoaderManager().destroyLoader(loader.getId());

        // mMuseoLoaded stays true once loadMuseo ran, so this block runs for the museum result and
        // again for a later social result. With the museum first, the first call reveals the data
        // without closing; the second reveals again and closes the database. With social first,
        // the first call skips the block and the second call does both.
        if(mMuseoLoaded) {
            // Posted to mFlMapa after configMapa posted its sizing runnable to the same view, so
            // the reveal is queued behind the map sizing.
            mFlMapa.post(new Runnable() {
                @Override
                public void run() {
                    if(_context != null) {
                        mLlDatos.setVisibility(View.VISIBLE);

                        if (mVwSep1 != null) {
                            mVwSep1.setVisibility(View.VISIBLE);
                        }

                        if (mVwSep2 != null) {
                            mVwSep2.setVisibility(View.VISIBLE);
                        }

                        mPanelVelo.setVisibility(View.GONE);
                    }
                }
            });

            if(mSocialLoaded) {
                mDataBase.close();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onDestroy() {
        // Closes the handle under the same lock the loaders use. It is nulled so that any loader
        // still running opens a fresh one.
        super.onDestroy();
        synchronized (this) {
            if (mDataBase != null && mDataBase.isOpen()) {
                mDataBase.close();
            }
            mDataBase = null;
        }
    }

    /**
     * Sets mMuseoLoaded first so the posted covering-panel check and onLoadFinished see it.
     */
    private void loadMuseo(Context context, Museo museo){
        mMuseoLoaded = true;

        mTxtDireccion.setText(museo.getcDireccion());

        // Postal code and city joined with a space only when a code exists: "28014" and "Madrid"
        // give "28014 Madrid", an empty code gives "Madrid".
        String _cpCiudad = museo.getcCP();
        if(!TextUtils.isEmpty(_cpCiudad))
            _cpCiudad = _cpCiudad.concat(" ");

        mTxtCPCiudad.setText(_cpCiudad.concat(museo.getcCiudad()));

        // Each contact row is hidden when its value is empty. Otherwise it becomes a link: tel:
        // with the number, mailto: behind a fixed email label, and the site URI behind a fixed
        // label.
        if (TextUtils.isEmpty(museo.getcTelefono())) {
            mLlTelefono.setVisibility(View.GONE);
        } else {
            Helper.setTextToLink(mTxtTelefono, museo.getcTelefono(), Uri.parse("tel:" + museo.getcTelefono()));
        }

        if (TextUtils.isEmpty(museo.getcEmail())) {
            mLlMail.setVisibility(View.GONE);
        } else {
            Helper.setTextToLink(mTxtMail, getResources().getString(R.string.email), Uri.parse("mailto:" + museo.getcEmail()));
        }

        if (TextUtils.isEmpty(museo.getcWebsite())) {
            mLlWebSite.setVisibility(View.GONE);
        } else {
            Helper.setTextToLink(mTxtWebSite, getResources().getString(R.string.WebsiteKey), Uri.parse(museo.getcWebsite()));
        }

        String _cHorario = museo.getcHorario();
        String _cPrecio = museo.getcPrecio();
        String _cDestacado = museo.getcDestacado();

        // All three are called before the check so each panel is either configured or hidden. The
        // bottom separator appears if any panel has content.
        boolean _isHorarioVisible = configHorario(_cHorario);
        boolean _isPrecioVisible = configPrecio(_cPrecio);
        boolean _isDestacadoVisible = configDestacado(_cDestacado);

        configMapa(context, museo);

        if (_isHorarioVisible || _isPrecioVisible || _isDestacadoVisible) {
            mSepInf.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The map becomes clickable only when both coordinates are present. Sizing is posted so
     * mFlMapa has measured width and height when it runs.
     */
    private void configMapa(final Context context, final Museo museo){
        if (!TextUtils.isEmpty(museo.getnLatitud()) && !TextUtils.isEmpty(museo.getnLongitud()) && mIvMapa != null) {
            mIvMapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.openGoogleMap(context, museo.getnLatitud(), museo.getnLongitud());
                }
            });
        }

        if(mIsTablet) {
            mFlMapa.post(new Runnable() {
                @Override
                public void run() {
                    int _newWidth = measureFLMapa(context);
                    loadImagenMapa(mFlMapa.getHeight(), _newWidth, museo, context);
                }
            });
        }
        else{
            mFlMapa.post(new Runnable() {
                @Override
                public void run() {
                    int _width = mFlMapa.getWidth();
                    // Phone height keeps a 640:250 ratio: width 1080 gives 1080 * 250 / 640 =
                    // 421.875, rounded to 422.
                    int _height = Math.round(_width * 250.0f / 640.0f);

                    loadImagenMapa(_height, _width, museo, context);
                }
            });
        }
    }

    /**
     * Tablet layout: the map frame width comes from its current height times the width/height
     * ratio of the two dimen resources. The scroll view gets the remaining screen width. For
     * example, height 500 with dimens 600 by 300 gives width 1000, and on a 2048-wide screen the
     * scroll view gets 1048. forceLayout marks both views for a new layout pass.
     */
    private int measureFLMapa(Context _context){
        Point _point = Helper.getScreenSize(_context);

        float _height = getResources().getDimension(R.dimen.img_imagen_mapa_height);
        float _width = getResources().getDimension(R.dimen.img_imagen_mapa_width);

        int _newWidth = Math.round(mFlMapa.getHeight() * _width / _height);

        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams)mFlMapa.getLayoutParams();
        _params.width = _newWidth;
        mFlMapa.setLayoutParams(_params);

        _params = (RelativeLayout.LayoutParams)mSvMain.getLayoutParams();
        _params.width = _point.x - _newWidth;
        mSvMain.setLayoutParams(_params);

        mFlMapa.forceLayout();
        mSvMain.forceLayout();

        return _newWidth;
    }

    /**
     * Panels with content get the shared expand listener and an upper-case title, and start
     * collapsed. Empty text hides the panel. The result feeds the bottom-separator decision in
     * loadMuseo.
     */
    private boolean configDestacado(String _cDestacado) {
        boolean _isVisible = false;

        if (!TextUtils.isEmpty(_cDestacado)) {
            mCtrlDestacado.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);
            mCtrlDestacado.setTitle(getResources().getString(R.string.MasInformacion).toUpperCase());
            mCtrlDestacado.setDestacado(_cDestacado);
            mCtrlDestacado.collapse();
            _isVisible = true;
        } else {
            mCtrlDestacado.setVisibility(View.GONE);
        }

        return _isVisible;
    }

    /**
     * Same pattern as configDestacado, for the price text.
     */
    private boolean configPrecio(String _cPrecio) {
        boolean _isVisible = false;

        if (!TextUtils.isEmpty(_cPrecio)) {
            mCtrlPrecio.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);
            mCtrlPrecio.setTitle(getResources().getString(R.string.Precios).toUpperCase());
            mCtrlPrecio.setPrecio(_cPrecio);
            mCtrlPrecio.collapse();
            _isVisible = true;
        } else {
            mCtrlPrecio.setVisibility(View.GONE);
        }

        return _isVisible;
    }

    /**
     * Same pattern as configDestacado, for the opening-hours text.
     */
    private boolean configHorario(String _cHorario) {
        boolean _isVisible = false;

        if (!TextUtils.isEmpty(_cHorario)) {
            mCtrlHorario.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);
            mCtrlHorario.setTitle(getResources().getString(R.string.Horario).toUpperCase());
            mCtrlHorario.setHorario(_cHorario);
            mCtrlHorario.collapse();
            _isVisible = true;
        } else {
            mCtrlHorario.setVisibility(View.GONE);
        }

        return _isVisible;
    }

    /**
     * Low and medium densities request the full pixel size. Higher densities request half the
     * size, paired with scale=2 in getUrlImagen, while the downloader still gets the full width
     * and height. On a high-density screen, 1080x422 becomes size=540x211&scale=2.
     */
    private void loadImagenMapa(int height, int width, Museo museo, Context context){
        String _url;

        if(getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW ||
                getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM){
            _url = getUrlImagen(museo, width, height);
        }
        else {
            _url = getUrlImagen(museo, width / 2, height / 2);
        }

        if(!mIsTablet){
            // Only phones fix the frame height here; on tablets measureFLMapa has already sized
            // the frame.
            sizeFLMapa(height);
        }

        if(context != null) {
            ThumbnailDownloadTask.download(context, _url, mIvMapa, width, height, mIsTablet, true, null);
        }
    }

    /**
     * Rebuilds the stored map URL. It keeps everything up to and including '?', re-encodes each
     * parameter value as UTF-8 and puts '&' after every parameter, then appends size and scale.
     * For example "base?center=40.4,-3.7&zoom=15" becomes
     * "base?center=40.4%2C-3.7&zoom=15&size=540x211&scale=2". With no '?', the base is empty and
     * the whole string is parsed as parameters.
     */
    private String getUrlImagen(Museo oMuseo, int widthImage, int heightImage) {
        String _url = oMuseo.getcMapa().substring(0, oMuseo.getcMapa().indexOf("?") + 1);
        String[] params = oMuseo.getcMapa().substring(oMuseo.getcMapa().indexOf("?") + 1).split("&");

        try {
            for (String _currentParam : params) {
                String[] paramsDef = _currentParam.split("=");
                _url = _url.concat(paramsDef[0]);

                if (paramsDef.length > 1) {
                    _url = _url.concat("=");
                    _url = _url.concat(URLEncoder.encode(paramsDef[1], "UTF-8"));
                }

                _url = _url.concat("&");
            }

            // The longer side is clamped to 640 and the other side is scaled by integer division.
            // 1000x400 becomes 640x256, 400x1000 becomes 256x640, and 700x700 takes the else
            // branch to 640x640.
            if (widthImage > 640 || heightImage > 640) {
                int _newWidth = widthImage;
                int _newHeigh = heightImage;

                if (_newWidth > _newHeigh) {
                    _newHeigh = (_newHeigh * 640) / _newWidth;
                    _newWidth = 640;
                } else {
                    _newWidth = (_newWidth * 640) / _newHeigh;
                    _newHeigh = 640;
                }

                widthImage = _newWidth;
                heightImage = _newHeigh;
            }

            _url = _url.concat("size=").concat(String.valueOf(widthImage)).concat("x").concat(String.valueOf(heightImage));

            // Same density split as loadImagenMapa, so the halved size always pairs with scale=2.
            switch (getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                case DisplayMetrics.DENSITY_MEDIUM:
                    _url = _url.concat("&scale=1");
                    break;
                default:
                    _url = _url.concat("&scale=2");
            }

        } catch (UnsupportedEncodingException ex) {
            // On an encoding failure the method returns null, and that null URL is what
            // loadImagenMapa passes on to the downloader.
            if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                Log.e(TAG, ex.getMessage(), ex);
            }
            _url = null;
        }

        return _url;
    }

    /**
     * Phone map frame: full parent width and the aspect-derived height.
     */
    private void sizeFLMapa(int height){
        RelativeLayout.LayoutParams paramsFlImagen = (RelativeLayout.LayoutParams)mFlMapa.getLayoutParams();
        paramsFlImagen.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        paramsFlImagen.height = height;

        mFlMapa.setLayoutParams(paramsFlImagen);
        mFlMapa.forceLayout();
    }

    /**
     * One icon per link, in cursor order. Every icon but the first gets a 10dp left margin. The
     * caption shows only when at least one link exists.
     */
    private void configItemsSocial(List<MenuEnlace> enlaces) {
        boolean _isFirst = true;

        for (final MenuEnlace _enlace : enlaces) {
            ImageView _ivToADD = getImageViewItemSocial((Activity)mLlSocial.getContext(), _enlace, _isFirst);

            mLlSocial.addView(_ivToADD);

            _isFirst = false;
        }

        mTvEstamosEn.setVisibility(enlaces.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private ImageView getImageViewItemSocial(final Activity context, final MenuEnlace enlace, boolean isFirstItem) {
        // The detector turns a single tap into opening the link. The touch listener feeds it every
        // event itself, so onDown returning false does not stop later callbacks.
        final GestureDetector _gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Helper.openIntentEnlace(context, enlace.getcEnlace(), null);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        
        ImageView _imageView = null;
        int _idDrawable = 0;

        // Types not listed leave _idDrawable at 0, and the method then returns null.
        switch (enlace.getnCodTipo()) {
            case Facebook:
                _idDrawable = R.drawable.icn_facebook_blue;
                break;
            case Twitter:
                _idDrawable = R.drawable.icn_twitter_blue;
                break;
            case GooglePlus:
                _idDrawable = R.drawable.icn_google_blue;
                break;
            case Instagram:
                _idDrawable = R.drawable.icn_instagram_blue;
                break;
            case Pinterest:
                _idDrawable = R.drawable.icn_pinterest_blue;
                break;
            case Snapchat:
                _idDrawable = R.drawable.icn_snapchat_blue;
                break;
            case Linkedin:
                _idDrawable = R.drawable.icn_linkedin_blue;
                break;
            case Periscope:
                _idDrawable = R.drawable.icn_periscope_blue;
                break;
        }

        if(_idDrawable != 0) {
            _imageView = new ImageView(context);

            LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if(!isFirstItem) {
                _params.setMargins(Helper.dpToPx(context, 10), 0, 0, 0);
            }

            _imageView.setLayoutParams(_params);
            _imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            _imageView.setImageResource(_idDrawable);
            _imageView.setBackground(Helper.getDrawable(R.drawable.bkg_menu_item_social_blue_selector, context));

            // Selected state is set on press and cleared on up or cancel, driving the selector
            // background. Returning true consumes every touch on the icon.
            _imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    _gestureDetector.onTouchEvent(event);

                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            v.setSelected(true);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            v.setSelected(false);
                            break;
                    }

                    return true;
                }
            });
        }

        return _imageView;
    }

    private void loadItemsSocial(Cursor cursor) {
        // Set even when the cursor is null or empty, so onLoadFinished can still reach the
        // database close.
        mSocialLoaded = true;

        List<MenuEnlace> _enlaces = new ArrayList<>();

        // Every row is read, starting from the first; a null, closed or empty cursor yields an
        // empty list.
        if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()){
            do{
                MenuEnlace _menuItem = DBHelper.getMenuEnlaceObj(cursor);
                _enlaces.add(_menuItem);
            }
            while (cursor.moveToNext());
        }

        configItemsSocial(_enlaces);
    }
}
