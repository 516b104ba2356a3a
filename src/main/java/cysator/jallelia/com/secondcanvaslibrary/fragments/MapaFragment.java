/*
 * Shows one or more maps from a local SQLite database in a zoomable image board, with tappable
 * icons over each map and a detail popup for artwork icons. Three loaders run in a fixed chain.
 * The map loader fills the spinner. Each spinner selection starts the icons loader, which shows
 * the map image. The first end of centering then builds the icon views, and tapping an artwork
 * icon starts the popup loader. All three loaders share one database handle, opened lazily under a
 * lock and closed once each loader has finished at least once, or in onDestroy.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.ImageData;
import com.jallelia.visorlibrary.controls.ImageBoardView;
import com.jallelia.visorlibrary.interfaces.IImageBoardActionListener;

import java.io.IOException;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.MapasSpinAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapIcon;
import cysator.jallelia.com.secondcanvaslibrary.beans.Mapa;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapaPopUp;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras.ComprasHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.MapaMuseoDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.MapaMuseoIconosDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.MapaMuseoPopUpDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailDownloadTask;

/**
 * Acts as its own loader callback and as the action listener of the image board, so both database
 * results and zoom/drag events arrive here.
 */
public class MapaFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, IImageBoardActionListener {

	private static final String TAG=MapaFragment.class.getCanonicalName();
	
	/**
	 * Argument keys written by newInstance and read back in onCreate with -1 meaning absent.
	 */
	private static final String PARAM_EXTRA_MAPA_DEFAULT="idMapa_param";
	private static final String PARAM_EXTRA_MAPA_DEFAULT_IDOBRA="idObra_param";
	
	/**
	 * Bundle keys that carry the selected map code to the icons loader and the tapped artwork code
	 * to the popup loader.
	 */
	private static final String ARG_PARAM_BUNDLE_CODMAPA="COD_MAPA";
	private static final String ARG_PARAM_BUNDLE_CODOBRA="COD_OBRA";
	
	/**
	 * Loader ids. Each loader is destroyed as soon as it delivers, so a later initLoader with the
	 * same id builds a new loader that sees the new arguments.
	 */
	private static final int IDX_LOADER_MAPA=0;
	private static final int IDX_LOADER_ICONS=1;
	private static final int IDX_LOADER_MAPA_POPUP=2;
	/**
	 * Shared readable database used by all three loaders. Every read and write of it happens
	 * inside mDataBaseLock, so background queries and the closes in onLoadFinished and onDestroy
	 * do not overlap.
	 */
	private SQLiteDatabase mDataBase;
	private final Object mDataBaseLock = new Object();
	
	private Spinner mSpnMapas;
	private ImageBoardView mCtrlImageBoardView;
	
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructed it. The
	 * spinner and image board updates go through it.
	 */
	private android.os.Handler mHandler=new android.os.Handler();
	private RelativeLayout mRlIcons;
	private FrameLayout mIncludeMapaPopup;
	
	/**
	 * False from showMap until the first onEndCentering for that map. That first call builds the
	 * icons once, and while the flag is true onCentering moves them.
	 */
	private boolean mIsInitIconsLoaded=false;
	/**
	 * Icons of the selected map, set by the icons loader and read when the first centering ends.
	 */
	private MapIcon[] mMapIcons;
	private boolean mIsTablet;
	
	private FrameLayout mPanelVelo;
	
	/**
	 * Optional defaults from the arguments, null when not given. The map id chooses the initial
	 * spinner entry, and the artwork id picks which artwork icon gets the highlighted drawable.
	 */
	private Integer mIdMapaDefault=null;
	private Integer mIdObraDefault=null;
	
	/** MAPA POPUP ***/
	private RelativeLayout mRlDatosMapa;
	private ImageView mIvCerrar;
	private TextView mTxtObra;
	private TextView mTxtAutor;
	private ImageView mImgCuadro;
	private TextView mTxtLocalizacion;
	
	/**
	 * Each flag is set to true when its loader delivers, and nothing here sets it back. Once all
	 * three are true the shared database is closed.
	 */
	private boolean mMapaLoaded;
	private boolean mIconsMapaLoaded;
	private boolean mMapaPopupLoaded;
    /**
     * Map chosen in the spinner. The icons loader result uses its image URL.
     */
    private Mapa _map;
    /**
     * Host activity, cast in onAttach and told when the popup is tapped.
     */
    private MainInterfaces.OnMapaFragmentListener mListener;


    /**
     * Null ids are left out of the bundle, so onCreate sees -1 and keeps the field null. For
     * example, newInstance(3, null) gives mIdMapaDefault 3 and mIdObraDefault null. A real id of
     * -1 would also read as absent.
     */
    public static MapaFragment newInstance(Integer idMapa, Integer idObra) {
		MapaFragment _fragment = new MapaFragment();
		Bundle _args = new Bundle();
		if(idMapa!=null)_args.putInt(PARAM_EXTRA_MAPA_DEFAULT, idMapa);
		if(idObra!=null)_args.putInt(PARAM_EXTRA_MAPA_DEFAULT_IDOBRA, idObra);
		_fragment.setArguments(_args);
		return _fragment;
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // The board view is disposed first. The database is then closed under the lock so a loader
        // still inside its synchronized block finishes its query before the handle goes away.
        if(mCtrlImageBoardView != null) {
            mCtrlImageBoardView.dispose();
        }
        synchronized (mDataBaseLock) {
            if (mDataBase != null) {
                mDataBase.close();
                mDataBase = null;
            }
        }
    }

    public MapaFragment() {
	}
	
	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
        if (!(context instanceof MainInterfaces.OnMapaFragmentListener )) {
            throw new RuntimeException(context.toString() + " must implement OnMapaFragmentListener");
        }
        mListener = (MainInterfaces.OnMapaFragmentListener)context;
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof MainInterfaces.OnMapaFragmentListener )) {
            throw new RuntimeException(context.toString() + " must implement OnMapaFragmentListener");
        }
        mListener = (MainInterfaces.OnMapaFragmentListener)context;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context _context = getActivity();
		mIsTablet = _context.getResources().getBoolean(R.bool.isTablet);
		int _IdMapaDefault = getArguments().getInt(PARAM_EXTRA_MAPA_DEFAULT,-1);
		if(_IdMapaDefault!=-1)mIdMapaDefault=_IdMapaDefault;
		int _IdObraDefault = getArguments().getInt(PARAM_EXTRA_MAPA_DEFAULT_IDOBRA,-1);
		if(_IdObraDefault!=-1)mIdObraDefault=_IdObraDefault;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View _view = inflater.inflate(R.layout.fragment_mapa, container, false);
		mSpnMapas = (Spinner) _view.findViewById(R.id.spnMapas);
		mCtrlImageBoardView = (ImageBoardView) _view.findViewById(R.id.ctrlImageBoardView);
		mRlIcons = (RelativeLayout) _view.findViewById(R.id.rlIcons);
		mIncludeMapaPopup = (FrameLayout) _view.findViewById(R.id.includeMapaPopup);
		mIncludeMapaPopup.setVisibility(View.GONE);
		mRlDatosMapa = (RelativeLayout) _view.findViewById(R.id.rlDatosMapa);
		mIvCerrar = (ImageView) _view.findViewById(R.id.ivCerrar);
		mIvCerrar.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
		mTxtObra=(TextView) _view.findViewById(R.id.txtObra);
		mTxtAutor=(TextView) _view.findViewById(R.id.txtAutor);
		setAutorColor();
		mImgCuadro=(ImageView) _view.findViewById(R.id.imgCuadro);
		mTxtLocalizacion = (TextView) _view.findViewById(R.id.txtLocalizacion);
		mPanelVelo = (FrameLayout) _view.findViewById(R.id.panelVelo);
		// The frame is looked up inside the popup include rather than the whole view, and later
		// acts as the tap-to-dismiss area.
		mFlMainDatosMapa = (FrameLayout) mIncludeMapaPopup.findViewById(R.id.flMainDatosMapa);
		getLoaderManager().initLoader(IDX_LOADER_MAPA,null,this);
		return _view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		final Context _context = getActivity();
        Loader<Cursor> _returnValue=null;
        if(id==IDX_LOADER_MAPA){
            _returnValue= new CursorLoader(_context, null, null, null, null,
                    null) {

                @Override
                    public Cursor loadInBackground() {
                    Cursor _cursor = null;
                    DBHelper _db = null;
                    try {
                        _db = new DBHelper(_context, DBHelper.getDBName(_context));
                    } catch (IOException e) {
                    }
                    if (_db != null) {
                        synchronized (mDataBaseLock) {
                            // Whichever loader runs first opens the handle. Later loaders reuse it
                            // until onLoadFinished or onDestroy closes it and sets it back to
                            // null.
                            if (mDataBase == null) {
                                mDataBase = _db.getReadableDatabase();
                            }
                            _cursor = mDataBase.rawQuery(MapaMuseoDBHelper.getQuery(), null);
                            // Calling getCount makes the cursor run the query and fill its window
                            // here, on the background thread and inside the lock, instead of later
                            // on the main thread.
                            _cursor.getCount();
                        }
                    }
                    return _cursor;
                }
            };
        }else if(id==IDX_LOADER_ICONS){
            _returnValue= new CursorLoader(_context, null, null, null, null,
                    null) {

                @Override
                    public Cursor loadInBackground() {
                    Cursor _cursor = null;
                    DBHelper _db = null;
                    try {
                        _db = new DBHelper(_context, DBHelper.getDBName(_context));
                    } catch (IOException e) {
                    }
                    if (_db != null) {
                        synchronized (mDataBaseLock) {
                            if (mDataBase == null) {
                                mDataBase = _db.getReadableDatabase();
                            }
                            // The map code comes from the spinner selection. The purchased product
                            // list is passed with it to build the icon query.
                            int nCodMapa = args.getInt(ARG_PARAM_BUNDLE_CODMAPA);
                            String[] productosComprados = ComprasHelperDB.getProductosComprados(_context);

                            _cursor = mDataBase.rawQuery(MapaMuseoIconosDBHelper.getQuery(nCodMapa,productosComprados), null);
                            _cursor.getCount();
                        }
                    }
                    return _cursor;
                }
            };
        }else if(id==IDX_LOADER_MAPA_POPUP){
            _returnValue= new CursorLoader(_context, null, null, null, null,
                    null) {

                @Override
                    public Cursor loadInBackground() {
                    Cursor _cursor = null;
                    DBHelper _db = null;
                    try {
                        _db = new DBHelper(_context, DBHelper.getDBName(_context));
                    } catch (IOException e) {
                    }
                    if (_db != null) {
                        synchronized (mDataBaseLock) {
                            if (mDataBase == null) {
                                mDataBase = _db.getReadableDatabase();
                            }
                            // The artwork code comes from the tapped icon's click listener.
                            int nCodObra = args.getInt(ARG_PARAM_BUNDLE_CODOBRA);
                            _cursor = mDataBase.rawQuery(MapaMuseoPopUpDBHelper.getQuery(nCodObra), null);
                            _cursor.getCount();
                        }
                    }

                    return _cursor;
                }
            };
        }
		return _returnValue; 
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		Context _context=getActivity();
		if(_context!=null){
			if(loader.getId()==IDX_LOADER_MAPA){
				Mapa[] mMaps = DBHelper.getMapObj(data, _context, mIsTablet);
				loadMapa(_context, mMaps, mIdMapaDefault);
                mMapaLoaded=true;
			}else if(loader.getId()==IDX_LOADER_ICONS){
				mMapIcons = DBHelper.getMapIconObj(data);
				// _map is always set by the spinner selection before the icons loader is started,
				// so its image URL is available here.
				showMap(_context, _map.getcUrlImagen());
                mIconsMapaLoaded = true;
			}else if(loader.getId()==IDX_LOADER_MAPA_POPUP){
				MapaPopUp _MapaPopUp = DBHelper.getMapPopUpObj(data,_context,mIsTablet);
				// A null popup object shows nothing, yet the flag is still set.
				if(_MapaPopUp!=null){
					fillPopUp(_context,_MapaPopUp);
					startShowAnimationPopup(_context);
				}
                mMapaPopupLoaded=true;
			}
		}
		data.close();
	
		// Destroying the loader matters because initLoader reuses an existing loader with the same
		// id and ignores new arguments. Without this step, a second map or artwork would reload
		// the first one's data.
		getLoaderManager().destroyLoader(loader.getId());
		if(mMapaLoaded && mIconsMapaLoaded && mMapaPopupLoaded){
            synchronized (mDataBaseLock) {
                if (mDataBase != null) {
                    mDataBase.close();
                    mDataBase=null;
                }
            }
		}
	}



	/**
	 * Fades in the veil panel that covers the map while a new map and its icons load. The panel
	 * becomes visible when the animation starts, and fillAfter keeps the final frame applied.
	 */
	private void showVelo(Context context){
		Animation _showAnimation = AnimationUtils.loadAnimation(context, R.anim.enterplano_velo_alpha);
		_showAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				mPanelVelo.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@SuppressLint("NewApi")
            @Override
			public void onAnimationEnd(Animation arg0) {

			}
		});
		_showAnimation.setFillAfter(true);
		_showAnimation.setFillEnabled(true);
		mPanelVelo.startAnimation(_showAnimation);
	}
	
	/**
	 * Fades the veil out and only then sets it GONE, so it keeps covering the map until the
	 * animation ends.
	 */
	private void hideVelo(Context context){
		Animation _hideAnimation = AnimationUtils.loadAnimation(context, R.anim.exitplano_velo_alpha);
		_hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@SuppressLint("NewApi")
            @Override
			public void onAnimationEnd(Animation arg0) {
				mPanelVelo.setVisibility(View.GONE);
			}
		});
		_hideAnimation.setFillAfter(true);
		_hideAnimation.setFillEnabled(true);
		mPanelVelo.startAnimation(_hideAnimation);
	}
	
	/**
	 * A null or empty map array leaves the spinner untouched. Otherwise the adapter is built here,
	 * and the spinner setup is posted through mHandler. The selection listener is attached before
	 * setSelection so the initial selection also loads icons.
	 */
	private void loadMapa(final Context context, final Mapa[] maps, final Integer idMapa){
        if(maps != null && maps.length > 0){
            final MapasSpinAdapter _spinnerArrayAdapter = new MapasSpinAdapter(context,R.layout.listitem_spin_mapas, maps);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mSpnMapas.setAdapter(_spinnerArrayAdapter);
                    // With a single map there is nothing to choose, so the spinner is disabled.
                    mSpnMapas.setEnabled(_spinnerArrayAdapter.getCount()>1);
                    mSpnMapas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(
                                AdapterView<?> parent, View view,
                                int position, long id) {
                            // Each selection covers the map with the veil, hides any open popup,
                            // and removes the old icons. It then records the map and starts the
                            // icons loader for its code.
                            if(context != null){
                                showVelo(context);
                                startHideAnimationPopup(context);
                                if(mRlIcons.getChildCount()>0) mRlIcons.removeAllViews();
                                _map = maps[position];
                                Bundle _args = new Bundle();
                                _args.putInt(ARG_PARAM_BUNDLE_CODMAPA, _map.getnCodMapa());
                                getLoaderManager().initLoader(IDX_LOADER_ICONS, _args, MapaFragment.this);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Looks for the default map code and falls back to position 0 when it is
                    // missing. For example, codes [4, 7, 9] with idMapa 7 select position 1, while
                    // idMapa 5 selects position 0.
                    if(idMapa != null){
                        int _position=0;
                        for(int i=0; i < maps.length; i++){
                            if(maps[i].getnCodMapa() == idMapa){
                                _position=i;
                                break;
                            }
                        }
                        mSpnMapas.setSelection(_position);
                    }else{
                        mSpnMapas.setSelection(0);
                    }
                }
            });
        }
	}

	/**
	 * Nothing to release here, because onLoadFinished closes each cursor itself.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
	}


    /***
     * Inicia el visualizador de imagenes para mostrar el fichero
     */
    private void showMap(final Context context, final String urlImage){
        if(context!=null){
            mIsInitIconsLoaded=false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCtrlImageBoardView.dispose();
                    String _fileAsset= Helper.getFileNameFromURL(context,mIsTablet,urlImage,false);
                    mCtrlImageBoardView.setImageMatrix(new Matrix());
                    mCtrlImageBoardView.setActionListener(MapaFragment.this);
                    mCtrlImageBoardView.initialize(new ImageData(new FileToDownload(urlImage, _fileAsset),0));
                }
            });
        }
    }




    /**
     * Places one ImageView per icon, using the board's current matrix. Coordinates are percentages
     * of the picture size, scaled and shifted by the matrix origin. For example, origin x 10,
     * width 800, scale 0.5 and coordX 25 give x = 10 + 800*0.5*25/100 = 110. A drawable of
     * intrinsic height 40 then gets a left margin of 90 and a top margin of y - 40, so the bottom
     * of the icon sits on the point.
     */
    private void loadInitIcons(Context context, final MapIcon[] _icons){
        /*
         * Resetear iconos anteriores
         * */
        if(mRlIcons.getChildCount()>0) mRlIcons.removeAllViews();

        if(_icons != null){
            //Pasar el PICTURE MATRIX
            final Matrix _TmpIconMatrix = new Matrix(mCtrlImageBoardView.getCurrentMatrix1());
            final float _scaleFactor = com.jallelia.visorlibrary.util.Helper.getScaleFactor(_TmpIconMatrix);

            Drawable _drawableObraSelected = Helper.getDrawable(R.drawable.ubicacion_active,context);

            for (final MapIcon _oMapIcon : _icons) {
                Drawable _drawableTipoIcono = getDrawableTipo(context, _oMapIcon.getnTipo());
                // Icon types with no drawable in getDrawableTipo are skipped entirely.
                if (_drawableTipoIcono != null) {
                    _drawableTipoIcono.setBounds(0, 0, _drawableTipoIcono.getIntrinsicWidth(),
                            _drawableTipoIcono.getIntrinsicHeight());

                    ImageView _imgIcon = new ImageView(context);
                    RelativeLayout.LayoutParams _layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    _imgIcon.setLayoutParams(_layoutParams);
                    PointF _originImageToZoom = com.jallelia.visorlibrary.util.Helper.getOriginPoint(_TmpIconMatrix);

                    _originImageToZoom.x += mCtrlImageBoardView.getWidthPicture() * _scaleFactor * _oMapIcon.getnCoordX() / 100;
                    _originImageToZoom.y += mCtrlImageBoardView.getHeightPicture() * _scaleFactor * _oMapIcon.getnCoordY() / 100;

                    _layoutParams.setMargins((int)_originImageToZoom.x - _drawableTipoIcono.getIntrinsicHeight()/2, ((int)_originImageToZoom.y - _drawableTipoIcono.getIntrinsicHeight()), 0, 0);
                    _imgIcon.setLayoutParams(_layoutParams);
                    // The tag keeps the MapIcon so moveIcons can recompute the position from its
                    // percentages.
                    _imgIcon.setTag(_oMapIcon);

                    // Only artwork icons respond to taps, and the one matching the default artwork
                    // id shows the highlighted drawable.
                    if (_oMapIcon.getnTipo() == Enumeraciones.TipoIconoPlano.Artwork) {
                        if (mIdObraDefault != null && _oMapIcon.getnCodigo().equals(mIdObraDefault)) {
                            _imgIcon.setImageDrawable(_drawableObraSelected);
                        } else {
                            _imgIcon.setImageDrawable(_drawableTipoIcono);
                        }

                        _imgIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle _args = new Bundle();
                                _args.putInt(ARG_PARAM_BUNDLE_CODOBRA, _oMapIcon.getnCodigo());
                                getLoaderManager().initLoader(IDX_LOADER_MAPA_POPUP, _args, MapaFragment.this);
                            }
                        });
                    } else {
                        _imgIcon.setImageDrawable(_drawableTipoIcono);
                    }
                    mRlIcons.addView(_imgIcon);
                }
            }
        }
    }

    /**
     * Repositions every icon view with the same percentage arithmetic as loadInitIcons, using the
     * scale and origin reported by the board. The origin is copied for each icon so the caller's
     * point is not changed. Offsets come from the drawable the view currently shows, which may be
     * the highlighted one. Every child is expected to be an ImageView tagged with a MapIcon.
     */
    private void moveIcons(float scale, PointF origin){
        for(int _idx = 0; _idx < mRlIcons.getChildCount(); _idx++){
            ImageView _imgIcon = (ImageView)mRlIcons.getChildAt(_idx);
            RelativeLayout.LayoutParams _layoutParams = (RelativeLayout.LayoutParams)_imgIcon.getLayoutParams();
            MapIcon _oMapIcon = (MapIcon) _imgIcon.getTag();
            PointF _originTmp = new PointF(origin.x, origin.y);
            _originTmp.x += mCtrlImageBoardView.getWidthPicture() * scale * _oMapIcon.getnCoordX()/100;
            _originTmp.y += mCtrlImageBoardView.getHeightPicture() * scale * _oMapIcon.getnCoordY()/100;
            Log.d(TAG, "_originTmp ESCALA:" + String.valueOf(scale) + "-- Punto:" + String.valueOf(_originTmp.x) + "/" + String.valueOf(_originTmp.y));
            Drawable _drawableTipoIcono = _imgIcon.getDrawable();
            _layoutParams.setMargins((int)_originTmp.x - _drawableTipoIcono.getIntrinsicHeight()/2, ((int)_originTmp.y - _drawableTipoIcono.getIntrinsicHeight()), 0, 0);
            Log.d(TAG, "Margins:" + String.valueOf((int)_originTmp.x - _drawableTipoIcono.getIntrinsicHeight()/2) + "//" + String.valueOf((int)_originTmp.y - _drawableTipoIcono.getIntrinsicHeight()));
            _imgIcon.setLayoutParams(_layoutParams);
        }
    }

	/**
	 * Maps an icon type to its drawable. Any type not listed returns null, which makes
	 * loadInitIcons skip that icon.
	 */
	private Drawable getDrawableTipo(Context context, Enumeraciones.TipoIconoPlano tipoIcono){
		Drawable _drawable=null;
		switch (tipoIcono) {
		case Artwork:
			_drawable=Helper.getDrawable(R.drawable.ubicacion,context);
			break;
		case CoffeeShop:
			_drawable=Helper.getDrawable(R.drawable.maps_ico_cafe,context);
			break;
		case Entrance:
			_drawable=Helper.getDrawable(R.drawable.maps_ico_entrada,context);
			break;
		case Info:
			_drawable=Helper.getDrawable(R.drawable.maps_ico_info,context);
			break;
		case Shop:
			_drawable=Helper.getDrawable(R.drawable.maps_ico_shop,context);
			break;
		case Toilets:
			_drawable=Helper.getDrawable(R.drawable.maps_ico_wc,context);
			break;
		case WifiZone:
			_drawable=Helper.getDrawable(R.drawable.maps_ico_wifi,context);
			break;
        case Tickets:
            _drawable=Helper.getDrawable(R.drawable.maps_ico_tickets,context);
            break;
        case Audioguide:
            _drawable=Helper.getDrawable(R.drawable.maps_ico_audioguide,context);
            break;
        case Elevator:
            _drawable=Helper.getDrawable(R.drawable.maps_ico_elevator,context);
            break;
        case DisabledEntrance:
            _drawable=Helper.getDrawable(R.drawable.maps_ico_entrada_minusv,context);
            break;
        case Restaurant:
            _drawable=Helper.getDrawable(R.drawable.maps_ico_rest,context);
            break;
		default:
			break;
		}
		
		return _drawable;
	}

	/**
	 * Download and start-of-centering events need no handling here.
	 */
	@Override
	public void onStartImagesInternetDownload() {
	
	}

	@Override
	public void onEndImagesInternetDownload() {
	
	}

	@Override
	public void onStartCentering() {
		
	}

	@Override
	public void onCentering(final float scale, final PointF origin) {
		if(mIsInitIconsLoaded){
			mCtrlImageBoardView.post(new Runnable() {
				
				@Override
				public void run() {
					moveIcons(scale,origin);	
				}
			});
		}
	}

	@Override
	public void onEndCentering() {
			if(!mIsInitIconsLoaded){
				mIsInitIconsLoaded=true;
				final Context _context = getActivity();
				if(_context!=null){
					mCtrlImageBoardView.post(new Runnable() {
						
						@Override
						public void run() {
							loadInitIcons(_context,mMapIcons);
							hideVelo(_context);
						}
					});
					
			}
		}
	}

	@Override
	public Bitmap getScreenShot() {
		return null;
	}

	@Override
	public void onDragEndEvent(final float scale, final PointF origin) {
		Log.d(TAG, "ESCALA:" + String.valueOf(scale) + "-- Punto:" + String.valueOf(origin.x) + "/" + String.valueOf(origin.y));
		mCtrlImageBoardView.post(new Runnable() {
			
			@Override
			public void run() {
				moveIcons(scale,origin);	
			}
		});
	}
	
	/**
	 * The popup is made visible right away and again when the animation starts. Its data area and
	 * close icon are set clickable only after the fade-in ends, and the hide animation sets them
	 * back.
	 */
	private void startShowAnimationPopup(Context context){
		Animation _hideAnimation = AnimationUtils.loadAnimation(context, R.anim.enterplano_popup_alpha);
		_hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				mIncludeMapaPopup.setVisibility(View.VISIBLE);
				mFlMainDatosMapa.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			@SuppressLint("NewApi")
			public void onAnimationEnd(Animation arg0) {
				mRlDatosMapa.setClickable(true);
				mIvCerrar.setClickable(true);
			}
		});
		_hideAnimation.setFillAfter(true);
		_hideAnimation.setFillEnabled(true);
		mIncludeMapaPopup.setVisibility(View.VISIBLE);
		mIncludeMapaPopup.startAnimation(_hideAnimation);
	}
	
	/**
	 * Clears the title, author and thumbnail so the next popup does not briefly show the previous
	 * artwork. The location text is rewritten by fillPopUp every time.
	 */
	private void clearPopup(){
		mTxtObra.setText(null);
		mTxtAutor.setText(null);
		mImgCuadro.setImageBitmap(null);
	}
	
	
	/**
	 * Also runs on every map change, even if no popup is showing. At the end of the fade the popup
	 * is GONE, non-clickable and cleared.
	 */
	private void startHideAnimationPopup(Context context){
		if(context!=null){
			Animation _hideAnimation = AnimationUtils.loadAnimation(context, R.anim.exitplano_popup_alpha);
			_hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				@SuppressLint("NewApi")
				public void onAnimationEnd(Animation arg0) {
					mIncludeMapaPopup.setVisibility(View.GONE);
					mRlDatosMapa.setClickable(false);
					mIvCerrar.setClickable(false);
					mFlMainDatosMapa.setVisibility(View.GONE);
					clearPopup();
				}
			});
			_hideAnimation.setFillAfter(true);
			_hideAnimation.setFillEnabled(true);
			mIncludeMapaPopup.startAnimation(_hideAnimation);
		}
	}
	
	/**
	 * Inner frame of the popup. A touch-down on it dismisses the popup.
	 */
	private FrameLayout mFlMainDatosMapa;
	private void fillPopUp(final Context context, final MapaPopUp mapaPopUp){
		// Builds the author line from first and last name. For example, "Ana" and "Ruiz" give "Ana
		// Ruiz", and an empty first name gives only the last name. Location and title are hidden
		// when empty, and the thumbnail is fetched by ThumbnailDownloadTask into the image view.
		// Tapping the data area hides the popup and passes the artwork code to the host, while the
		// close icon only hides it.
		if(mapaPopUp!=null){
			final Context _context = getActivity();
			String _nombreAutor=mapaPopUp.getcNomAutor();
			String _cApellidoAutor=mapaPopUp.getcApellidoAutor();
			if(!TextUtils.isEmpty(_nombreAutor)){
				_nombreAutor+=" ".concat(_cApellidoAutor);
			}else{
				_nombreAutor=_cApellidoAutor;
			}
			mTxtLocalizacion.setText(mapaPopUp.getcLocalizacion());
			mTxtLocalizacion.setVisibility((!TextUtils.isEmpty(mapaPopUp.getcLocalizacion())) ? View.VISIBLE : View.GONE);
			mTxtObra.setText(mapaPopUp.getcNomObra());
			mTxtObra.setVisibility((!TextUtils.isEmpty(mapaPopUp.getcNomObra())) ? View.VISIBLE : View.GONE);
			mTxtAutor.setText(_nombreAutor);
			ThumbnailDownloadTask.download(context, mapaPopUp.getURLThumbnail(), mImgCuadro, null, null, mIsTablet,false,null);
			
			mRlDatosMapa.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startHideAnimationPopup(_context);
					if(mListener!=null){
						mListener.onMapaHotSpotClick(mapaPopUp.getnCodObra());
					}
				}
			});
			
			mIvCerrar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startHideAnimationPopup(_context);
				}
			});
			
			mFlMainDatosMapa.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startHideAnimationPopup(_context);
						break;

					default:
						break;
					}
					// Returning false leaves the touch unconsumed, so it continues through normal
					// dispatch after the dismiss starts.
					return false;
				}
			});
		}
		
	}

    /**
     * Reads the "menucolor" parameter from the database. An empty or missing value keeps the
     * layout's author color, and otherwise the string must be in a format Color.parseColor
     * accepts.
     */
    private void setAutorColor(){
        Context _context = getActivity();
        if(_context!= null) {
            String _color = DBHelper.getParamValue(_context, "menucolor");
            if(!TextUtils.isEmpty(_color))mTxtAutor.setTextColor(Color.parseColor(_color));
        }
    }

}
