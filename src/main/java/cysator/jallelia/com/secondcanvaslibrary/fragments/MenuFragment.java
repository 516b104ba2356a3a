/*
 * Builds the side menu screen: a logo, a list of menu entries, a row of social-network icons, a
 * language picker and a button to restore in-app purchases. On view creation it builds the menu
 * list straight from the database, then starts three cursor loaders that share one readable SQLite
 * handle and each fill part of the screen when they finish. User actions are passed up to the host
 * through the OnHomeMenuFragment listener captured in onAttach. Restoring purchases creates a
 * HelperCompras, waits for its setup callback, rebuilds the stored purchased products on a worker
 * thread and reports the result through the handler. Changing language re-registers push
 * notifications with the new language.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.ItemVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.MenuIdiomasAdapter;
import cysator.jallelia.com.secondcanvaslibrary.adapters.MenuItemsAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.DataBaseVersion;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuEnlace;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuItem;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuItemBuilder;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras.ComprasHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ComprasDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.LogosDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.MenuEnlacesDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.ICompras;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutor;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.BillingSamsungHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.HelperCompras;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.InventoryGoogle;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.InventorySamsung;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.PurchaseGoogle;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.SkuDetailsGoogle;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailDownloadTask;
import cysator.jallelia.com.secondcanvaslibrary.util.push.NotificationManager;
import cysator.jallelia.com.secondcanvaslibrary.util.push.UtilPush;

public class MenuFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids. onCreateLoader picks the query by id and onLoadFinished routes the result by the
     * same id; any id other than the logo and purchase ids is treated as the social-links loader.
     */
    private static final int IDX_LOADER_LOGO = 0;
    private static final int IDX_LOADER_MENUENLACES = 1;
    private static final int IDX_LOADER_COMPRA = 2;
    /**
     * Host activity cast to the listener interface in onAttach; every click, scroll and restore
     * event is forwarded through it.
     */
    private MainInterfaces.OnHomeMenuFragment mListener;
    private ImageView mIvLogo;
    private RecyclerView mRvItemsMenu;
    private LinearLayout mLlSocial;
    private HorizontalScrollView mHsvSocial;
    /**
     * Readable database shared by all three loaders: the first loader to run opens it and the
     * others reuse it, so it is closed only when all three loaded flags below are true.
     */
    private SQLiteDatabase mDataBase;
    /**
     * Read from a boolean resource in onCreate; passed to the logo URL builder and the thumbnail
     * download so tablets get their own image variant.
     */
    private boolean mIsTablet;
    private Button mIbIdiomas;
    private TextView mTvEstamosEn;
    /**
     * Set by loadLogo and loadItemsSocial. mComprasLoaded is set only at the end of loadCompras,
     * so the shared database is closed in onLoadFinished only after a purchase restore has
     * completed.
     */
    private boolean mLogoLoaded = false;
    private boolean mMenuEnlacesLoaded = false;
    private boolean mComprasLoaded = false;
    private FrameLayout mFlItemProgress;
    private Button mIbRestaurarCompras;
    private HelperCompras mHelperCompras;
    /**
     * SKUs that can be bought, filled by the purchase loader; a non-empty list is what makes the
     * restore button visible, and configCompras passes it to loadCompras.
     */
    private ArrayList<String> mProductosComprables;
    /**
     * Created with the fragment, so it posts to the looper of the thread that builds the fragment;
     * worker threads and the billing callback use it to reach the views.
     */
    private Handler mhandler = new Handler();

    //IDs interfaz Resetear Menu
    private final int CODE_RESET_MENU = -1000;
    /**
     * Negative menu codes for the two synthetic entries that configRvItemsMenuAdapter can append
     * after the database menu items.
     */
    private final int CODE_UPDATE_MENU = -1001;

    public MenuFragment() {
        // Required empty public constructor
    }


    /**
     * Reads the tablet flag once, before any loader needs it, because onCreate runs before
     * onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context _context = getActivity();

        mIsTablet = _context.getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View _view = inflater.inflate(
                R.layout.fragment_menu,
                container,
                false);

        // Applies the database colour before any child view is looked up; when no colour is stored
        // the layout keeps its own background.
        setColorBackgroundMenu(_view);

        mTvEstamosEn = (TextView)_view.findViewById(R.id.tvEstamosEn);
        // The label is hidden until configItemsSocial knows whether there is at least one social
        // link to show.
        mTvEstamosEn.setVisibility(View.GONE);

        mFlItemProgress = (FrameLayout)_view.findViewById(R.id.flItemProgress);
        mFlItemProgress.setVisibility(View.GONE);

        mIbRestaurarCompras = (Button)_view.findViewById(R.id.ibRestaurarCompras);
        // INVISIBLE keeps the button's layout space; it becomes visible only when the purchase
        // loader finds at least one purchasable product.
        mIbRestaurarCompras.setVisibility(View.INVISIBLE);

        mIvLogo = (ImageView)_view.findViewById(R.id.ivLogo);

        mLlSocial = (LinearLayout)_view.findViewById(R.id.llSocial);
        mHsvSocial = (HorizontalScrollView)_view.findViewById(R.id.hsvSocial);

        mRvItemsMenu = (RecyclerView)_view.findViewById(R.id.rvItemsMenu);
        // The menu list is built synchronously here from DBHelper.getMenuItems, unlike the logo,
        // social links and purchases, which arrive through loaders.
        configRecyclerViewItemsMenu(mRvItemsMenu.getContext());

        mIbIdiomas = (Button) _view.findViewById(R.id.ibIdiomas);

        // A null language means the app has only one language, so the language button keeps no
        // click listener.
        final String _language = SettingsHelperDB.getLanguage(_view.getContext());

        TextView _tvEstamosEn = (TextView) _view.findViewById(R.id.tvEstamosEn);
        _tvEstamosEn.setText(getText(R.string.EstamosEn).toString().toUpperCase());

        //No hay idioma la app no tiene sección de multi idioma
        if (_language != null) {

            mIbIdiomas.setText(_language.toUpperCase());
            mIbIdiomas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds the dialog anchored under the tapped button; getIdiomasDialog returns
                    // null only when the view has no context.
                    final Dialog _dialog = getIdiomasDialog(v);
                    if (_dialog != null) {

                        // On dismiss the button loses its selected look, and push registration is
                        // refreshed with whatever language is now stored, even when the dialog
                        // closed without a choice.
                        _dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                mIbIdiomas.setSelected(false);

                                EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();

                                // The button text and the language statistic are updated only when
                                // a statistics executor exists; otherwise the button keeps its old
                                // text.
                                if(_EstadisticasExecutor != null) {

                                    String _language = SettingsHelperDB.getLanguage(_view.getContext()).toLowerCase();
                                    mIbIdiomas.setText(_language);
                                    _EstadisticasExecutor.sendEstadisticaLanguageChoosen(_view.getContext(), _language);
                                }

                                //update push
                                registerPushNewLanguage();
                            }
                        });

                        _dialog.show();
                        // Keeps the button in its selected state while the dialog is open; the
                        // dismiss listener clears it again.
                        mIbIdiomas.setSelected(true);
                    }
                }
            });
        }

        // Starts the three queries. Each loader is destroyed in onLoadFinished once its result is
        // used, so each query runs once per view creation.
        getLoaderManager().initLoader(IDX_LOADER_LOGO, null, this);

        getLoaderManager().initLoader(IDX_LOADER_MENUENLACES, null, this);

        getLoaderManager().initLoader(IDX_LOADER_COMPRA, null, this);

        return _view;

    }

    /**
     * Releases the billing helper if a restore was ever started, because configCompras keeps the
     * latest helper alive in mHelperCompras.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //Dispose compras
        if(mHelperCompras != null) {
            mHelperCompras.dispose();
        }
    }

    /**
     * Adds one icon per link in order, with _count starting at 1 so the first and last items can
     * be detected. With three links the margins come out as (0, 10dp), (10dp, 10dp), (10dp, 0); a
     * single link gets 0 on both sides.
     */
    private void configItemsSocial(List<MenuEnlace> enlaces) {

        int _count = 1;
        for (MenuEnlace _enlace : enlaces) {

            ImageView _ivToADD = getImageViewItemSocial(
                    mLlSocial.getContext(),
                    _enlace,
                    _count == enlaces.size(),
                    _count == 1);

            mLlSocial.addView(_ivToADD);

            _count++;
        }


        // The "we are on" label shows only when at least one link was loaded.
        mTvEstamosEn.setVisibility(enlaces.size() > 0 ? View.VISIBLE : View.GONE);

        // Posted so the check runs after the new icons have been laid out; before layout the
        // child's right edge is not yet known and the overflow test in configOnTouchSocialScroll
        // would not be valid.
        mHsvSocial.post(new Runnable() {
            @Override
            public void run() {
                configOnTouchSocialScroll();
            }
        });

    }

    /**
     * Returns an icon view that opens the link on a single tap and tells the listener when a touch
     * starts and ends. Link types without a mapped drawable produce null.
     */
    private ImageView getImageViewItemSocial(
            final Context context,
            final MenuEnlace enlace,
            final boolean isLastItem,
            final boolean isFirstItem) {

        ImageView _imageView = null;

        // Only onSingleTapUp does anything; the other callbacks return false or are empty, so long
        // presses, scrolls and flings are not used to open links.
        GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                mListener.onMenuSocialClick(enlace);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                return false;
            }
        };


        // One detector per icon, created with the icon's link captured in the listener, so a tap
        // always reports the link of the icon that was touched.
        final GestureDetector _gestureDetector = new GestureDetector(context, onGestureListener);

        int idDrawable = 0;
        switch (enlace.getnCodTipo()) {
            case Facebook:
                idDrawable = R.drawable.icn_facebook;
                break;
            case Twitter:
                idDrawable = R.drawable.icn_twitter;
                break;
            case GooglePlus:
                idDrawable = R.drawable.icn_google;
                break;
            case Instagram:
                idDrawable = R.drawable.icn_instagram;
                break;
            case Pinterest:
                idDrawable = R.drawable.icn_pinterest;
                break;
            case Snapchat:
                idDrawable = R.drawable.icn_snapchat;
                break;
            case Linkedin:
                idDrawable = R.drawable.icn_linkedin;
                break;
            case Periscope:
                idDrawable = R.drawable.icn_periscope;
                break;
            default:
                break;
        }

        // Only known link types get a view; idDrawable stays 0 for the default case.
        if (idDrawable != 0) {
            _imageView = new ImageView(context);
            LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // 10dp converted to pixels, so the spacing stays the same on different screen
            // densities.
            int _margin = Helper.dpToPx(context, 10);

            int _leftMargin = isFirstItem
                    ? 0
                    : _margin;

            int _rightMargin = isLastItem
                    ? 0
                    : _margin;

            _params.setMargins(_leftMargin, 0, _rightMargin, 0);
            _imageView.setLayoutParams(_params);
            _imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            _imageView.setImageResource(idDrawable);
            _imageView.setBackground(Helper.getDrawable(R.drawable.bkg_menu_item_social_selector, context));
            // Every event is fed to the gesture detector first so taps are recognised, then the
            // action drives the pressed look and the start/end scroll notifications.
            _imageView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    _gestureDetector.onTouchEvent(event);

                    // ACTION_DOWN marks the icon selected and reports the start of a social
                    // scroll; UP and CANCEL undo both, so the listener always gets an end for
                    // every start even when the touch is cancelled by the scroll view.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            mListener.onMenuStartSocialScroll();
                            v.setSelected(true);
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:

                            mListener.onMenuEndSocialScroll();
                            v.setSelected(false);
                            break;
                        default:
                            break;
                    }

                    // Returning true consumes the whole gesture, which is needed for the detector
                    // and the UP/CANCEL branch to keep receiving events after DOWN.
                    return true;

                }
            });
        }

        return _imageView;
    }

    /**
     * Adds a scroll-view touch listener only when the icon row is wider than the scroll view and a
     * listener is attached, so the host is told about scroll gestures only when scrolling is
     * possible.
     */
    private void configOnTouchSocialScroll() {
        // The last child of the scroll view is taken as the content whose right edge is compared.
        View view = mHsvSocial.getChildAt(mHsvSocial.getChildCount() - 1);

        // solo hay scroll si el contenido sobresale del scroll horizontal
        boolean _canScroll = (view.getRight() - mHsvSocial.getRight()) > 0;

        if (mListener != null && _canScroll) {
            mHsvSocial.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            mListener.onMenuStartSocialScroll();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:

                            mListener.onMenuEndSocialScroll();
                            break;
                    }
                    // Returning false leaves the event to HorizontalScrollView, so it still
                    // scrolls normally; the listener only observes.
                    return false;
                }
            });
        }
    }

    private void configRecyclerViewItemsMenu(Context context) {

        configRvItemsMenuAdapter(context);

        mRvItemsMenu.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Builds the menu entries from the database and, when SHOW_RESET_MENU is on, appends a Reset
     * entry, plus an Update entry only if the "testdb" parameter equals "1". Clicks are forwarded
     * to the host with the entry type and its title.
     */
    private void configRvItemsMenuAdapter(Context context) {

        List<MenuItem> _itemsMenu = DBHelper.getMenuItems(context);

        if (Constantes.SHOW_RESET_MENU) {

            MenuItem _itemResetMenu = new MenuItemBuilder()
                    .setnCodMenu(CODE_RESET_MENU)
                    .setnCodTipo(Enumeraciones.MenuItems.Reset)
                    .setcTitulo(getResources().getString(R.string.ResetApp))
                    .createMenuItem();

            _itemsMenu.add(_itemResetMenu);

            String _testdb = DBHelper.getParamValue(context, "testdb");
            // Compares the stored parameter text exactly; any other value, including "true" or "
            // 1", leaves the Update entry out.
            if (_testdb.equals("1")) {

                MenuItem _itemUpdateMenu = new MenuItemBuilder()
                        .setnCodMenu(CODE_UPDATE_MENU)
                        .setnCodTipo(Enumeraciones.MenuItems.Update)
                        .setcTitulo(getResources().getString(R.string.Update))
                        .createMenuItem();

                _itemsMenu.add(_itemUpdateMenu);

            }

        }

        mRvItemsMenu.setAdapter(new MenuItemsAdapter(
                context,
                _itemsMenu,
                new MainInterfaces.OnMenuItemAdapterListener() {
                    @Override
                    public void onMenuItemAdapterClick(Enumeraciones.MenuItems menu, String menuText) {
                        mListener.onMenuItemClick(menu, menuText);
                    }
                }

        ));

    }

    /**
     * Both attach overloads perform the same check, so mListener is set whichever one the
     * framework calls, and a host that does not implement OnHomeMenuFragment fails at once instead
     * of on the first click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof MainInterfaces.OnHomeMenuFragment)) {
            throw new RuntimeException(activity.toString()
                    + " must implement OnHomeMenuFragment");
        }
        mListener = (MainInterfaces.OnHomeMenuFragment) activity;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (!(activity instanceof MainInterfaces.OnHomeMenuFragment)) {
            throw new RuntimeException(activity.toString()
                    + " must implement OnHomeMenuFragment");
        }
        mListener = (MainInterfaces.OnHomeMenuFragment) activity;
    }

    /**
     * Builds a title-less, transparent dialog whose content is the language list, then moves it
     * under the tapped button. Touching outside cancels it, which also triggers the dismiss
     * listener set in onCreateView.
     */
    private Dialog getIdiomasDialog(View view) {

        Dialog _dialog = null;

        Context _context = view.getContext();
        if (_context != null) {

            _dialog = new Dialog(_context);
            _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            _dialog.setCanceledOnTouchOutside(true);

            RecyclerView _rvIdiomas = configRVIdiomasAdapter(_context,_dialog);

            _dialog.setContentView(_rvIdiomas);

            Window _window = _dialog.getWindow();

            _window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            positionDialog(view, _context, _dialog, _window);
        }

        return _dialog;
    }

    /**
     * Picking a language dismisses the dialog before telling the host, so the dismiss listener
     * runs its refresh as part of the choice.
     */
    @NonNull
    private RecyclerView configRVIdiomasAdapter(Context _context, final Dialog dialog) {

        List<MenuIdiomasAdapter.ExtendedDataBaseVersion> _idiomas = getExtendedDataBaseVersions(_context);

        RecyclerView _rvIdiomas = new RecyclerView(_context);
        _rvIdiomas.setAdapter(new MenuIdiomasAdapter(
                _context,
                _idiomas,
                new MainInterfaces.OnMenuIdiomasAdapterListener() {
                    @Override
                    public void onMenuIdiomasAdapterIdiomaClick(Enumeraciones.Idiomas idioma) {
                        dialog.dismiss();
                        mListener.onMenuLanguageClick(idioma);
                    }
                }));

        _rvIdiomas.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        return _rvIdiomas;
    }

    /**
     * One entry per asset database version, marked selected when its language value equals the
     * stored language. With no stored language nothing is selected, because equals(null) is false.
     */
    @NonNull
    private List<MenuIdiomasAdapter.ExtendedDataBaseVersion> getExtendedDataBaseVersions(Context _context) {
        ArrayList<MenuIdiomasAdapter.ExtendedDataBaseVersion> _idiomas = new ArrayList<>();

        String _language = SettingsHelperDB.getLanguage(_context);

        for (DataBaseVersion _dbVersion : Constantes.ASSET_DATABASE_VERSIONS.values()) {
            MenuIdiomasAdapter.ExtendedDataBaseVersion _extendedDataBaseVersion = new MenuIdiomasAdapter.ExtendedDataBaseVersion();

            _extendedDataBaseVersion.dataBaseVersion = _dbVersion;
            _extendedDataBaseVersion.selected = _dbVersion.getIdioma().Value().equals(_language);

            _idiomas.add(_extendedDataBaseVersion);
        }
        return _idiomas;
    }

    /**
     * Measures the dialog's decor view with no size limit to learn its natural width, then
     * positions it from the top-left corner. Example: button at x=100 with width 80 and a measured
     * dialog width of 200 gives x = 100 + 40 - 100 = 40, centring the dialog under the button.
     */
    private void positionDialog(View view, Context _context, Dialog dialog, Window _window) {

        int[] _loc = new int[2];
        view.getLocationInWindow(_loc);

        View _vDecorViewDialogIdioma = _window.getDecorView();
        _vDecorViewDialogIdioma.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int _width = dialog.getWindow().getDecorView().getMeasuredWidth();

        WindowManager.LayoutParams _params = dialog.getWindow().getAttributes();
        _params.gravity = Gravity.START | Gravity.TOP;
        _params.x = _loc[0] + view.getWidth() / 2 - _width / 2;
        // Places the dialog's top at the button's bottom edge, minus the value from
        // Helper.getStatusBarHeight; with the button top at 300, height 60 and a status bar of 24,
        // y = 336.
        _params.y = _loc[1] + view.getHeight() - Helper.getStatusBarHeight(_context);

        dialog.getWindow().setAttributes(_params);
    }


    /**
     * Each loader is a CursorLoader with no URI whose loadInBackground is overridden to run a raw
     * SQL query on the shared database. If DBHelper cannot be created, the IOException is
     * swallowed and the loader delivers a null cursor.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        final Context _context = getActivity();

        CursorLoader _cursorLoader;

        if (id == IDX_LOADER_LOGO) {

            _cursorLoader = new CursorLoader(_context, null, null, null, null, null) {

                @Override
                public Cursor loadInBackground() {

                    Cursor _cursor = null;
                    DBHelper _db = null;
                    try {
                        _db = new DBHelper(_context, DBHelper.getDBName(_context));
                    } catch (IOException e) {

                    }
                    if (_db != null) {

                        // Lazy open of the shared handle; whichever loader runs first opens it and
                        // later loaders reuse it.
                        if (mDataBase == null) {
                            mDataBase = _db.getReadableDatabase();
                        }

                        _cursor = mDataBase.rawQuery(
                                LogosDBHelper.getQuery(Enumeraciones.TipoLogo.LogoHome)
                                , null);

                    }
                    return _cursor;
                }
            };

        }else if (id == IDX_LOADER_COMPRA) {

            _cursorLoader = new CursorLoader(_context, null, null, null, null, null) {

                @Override
                public Cursor loadInBackground() {

                    Cursor _cursor = null;
                    DBHelper _db = null;
                    try {
                        _db = new DBHelper(_context, DBHelper.getDBName(_context));
                    } catch (IOException e) {

                    }
                    if (_db != null) {

                        if (mDataBase == null) {
                            mDataBase = _db.getReadableDatabase();
                        }

                        _cursor = mDataBase.rawQuery(
                                ComprasDBHelper.getQueryProductosComprables()
                                , null);

                    }
                    return _cursor;
                }
            };

        }else  {
            // The fall-through branch serves IDX_LOADER_MENUENLACES and runs the social-links
            // query.
            _cursorLoader = new CursorLoader(_context, null, null, null, null, null) {

                @Override
                public Cursor loadInBackground() {

                    Cursor _cursor = null;
                    DBHelper _db = null;
                    try {
                        _db = new DBHelper(_context, DBHelper.getDBName(_context));
                    } catch (IOException e) {

                    }
                    if (_db != null) {

                        if (mDataBase == null) {
                            mDataBase = _db.getReadableDatabase();
                        }

                        _cursor = mDataBase.rawQuery(
                                MenuEnlacesDBHelper.getQuery()
                                , null);

                    }
                    return _cursor;
                }
            };

        }

        return _cursorLoader;
    }

    /**
     * Routes the cursor by loader id, but only while the fragment still has an activity. The
     * cursor is then closed here, so each handler must copy what it needs before returning.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Context _context = getActivity();

        if (_context != null) {

            if (loader.getId() == IDX_LOADER_LOGO) {

                loadLogo(cursor, _context);

            }else if(loader.getId() == IDX_LOADER_COMPRA){

                mProductosComprables = DBHelper.getProductosComprables(cursor);

                // The restore button is shown and wired only when at least one purchasable SKU
                // exists; otherwise it stays invisible.
                if(mProductosComprables != null
                        && mProductosComprables.size() > 0) {
                    mIbRestaurarCompras.setVisibility(View.VISIBLE);
                    mIbRestaurarCompras.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            configCompras();
                        }
                    });
                }

            } else {

                loadItemsSocial(cursor);

            }


        }
        cursor.close();

        // The shared database is closed only once logo, links and a purchase restore have all
        // finished, since every loader reads through the same handle.
        if(mLogoLoaded &&
                mMenuEnlacesLoaded &&
                mComprasLoaded) {
            mDataBase.close();
        }

        // Destroying the loader stops it from being delivered again on configuration changes or
        // restarts of the loader manager.
        getLoaderManager().destroyLoader(loader.getId());

    }

    /**
     * Copies every row into MenuEnlace objects right away because onLoadFinished closes the cursor
     * as soon as this returns; the view work is then posted to the handler.
     */
    private void loadItemsSocial(Cursor cursor) {

        mMenuEnlacesLoaded = true;

        final ArrayList<MenuEnlace> _enlaces = new ArrayList<MenuEnlace>();
        if (cursor != null && !cursor.isClosed()) {

            if (cursor.moveToFirst()) {

                do {

                    MenuEnlace _menuItem = DBHelper.getMenuEnlaceObj(cursor);

                    _enlaces.add(_menuItem);

                } while (cursor.moveToNext());

            }
        }

        mhandler.post(new Runnable() {
            @Override
            public void run() {
                configItemsSocial(_enlaces);
            }
        });

    }

    /**
     * Only the first row is used; column 1 holds the image path, which Helper.makeURLImagen turns
     * into a full URL for the tablet or phone variant before the download into the logo view.
     */
    private void loadLogo(Cursor cursor, Context _context) {

        mLogoLoaded = true;
        if (cursor != null && !cursor.isClosed()) {

            if (cursor.moveToFirst()) {

                String _cUrlImagen = cursor.getString(1);

                String _urlImagen = Helper.makeURLImagen(_context, _cUrlImagen, mIsTablet);

                ThumbnailDownloadTask
                        .download(
                                _context,
                                _urlImagen,
                                mIvLogo,
                                null,
                                null,
                                mIsTablet,
                                false,
                                null);

            }
        }

    }

    /**
     * Nothing to release, because each cursor is closed in onLoadFinished and each loader is
     * destroyed after use.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    /**
     * Actualiza los datos de las compras
     */
    private void loadCompras(ArrayList<String> productosComprables, Context context) {

        InventoryGoogle _oInventory;
        InventorySamsung _oInventorySamsung;

        boolean _showAlertdialog = false;
        boolean _showAlertOKdialog = false;

        if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.GooglePlay) {

            _oInventory = mHelperCompras.getInventoryGoogle(productosComprables);

            if (_oInventory != null) {

                // Clearing first means products that are no longer owned do not survive the
                // restore; only SKUs found again in the inventory are written back.
                ComprasHelperDB.clearProductosComprados(context);
                //Guardamos los productos ya comprados
                UpdatePreciosGoogle(context, productosComprables, _oInventory);

                _showAlertOKdialog = true;

            }else{
                _showAlertdialog = true;
            }

        } else if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung
                || Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung2) {

            _oInventorySamsung = mHelperCompras.getInventorySamsung(productosComprables);

            if (_oInventorySamsung != null) {

                ComprasHelperDB.clearProductosComprados(context);
                UpdatePreciosSamsung(context, productosComprables, _oInventorySamsung);

                _showAlertOKdialog = true;

            }else{
                _showAlertdialog = true;
            }

        }

        if(_showAlertdialog) {
            errorCompraNoDisponible();
        }else if(_showAlertOKdialog) {
            avisoComprasRestauradas();
        }

        // Set even when the inventory could not be read, so the shared database can still be
        // closed by a later onLoadFinished.
        mComprasLoaded = true;

        if(mListener != null) {
            // Posted to the handler because this method runs off the main thread and the host is
            // expected to touch its UI.
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onMenuRestaurarCompraClick();
                }
            });
        }

        //ocultamos el progress
        hideProgress();
    }


    /**
     * Inizializamos helper compras y volvemos a lanzar el load
     */
    private void configCompras() {

        showProgress();

        final Activity _context = getActivity();

        if(mHelperCompras != null) {
            mHelperCompras.dispose();
        }

        mHelperCompras = new HelperCompras(_context) {
            @Override
            public void libraryIsNotInstalled() {
                // The missing-library path hides progress for every store, but only the Samsung
                // stores get the toast and the library download prompt.
                hideProgress();

                if(Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung
                || Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung2) {
                    Toast.makeText(_context,
                            getResources().getString(R.string.LibreriaSamsungNoInstalada),
                            Toast.LENGTH_LONG).show();
                    BillingSamsungHelper.downloadSamsungLibrary(_context);
                }

            }
        };

        mHelperCompras.initHelpers(new ICompras() {
            @Override
            public void dealWithIabSetupSuccess() {

                // Inventory queries are done on a new thread, off the setup callback's thread, and
                // loadCompras posts its UI work back through the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        //device preparado, recargamos compras
                        loadCompras(mProductosComprables, _context);

                    }
                }).start();

            }

            @Override
            public void dealWithIabSetupFailure() {

                hideProgress();
                errorCompraNoDisponible();

            }
        });

    }

    /**
     * Starts a thread whose only job is to post to the handler, so the change always reaches the
     * view through the handler's looper whatever thread calls it.
     */
    private void showProgress() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mFlItemProgress.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();

    }

    private void hideProgress() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mFlItemProgress.setVisibility(View.GONE);
                    }
                });
            }
        }).start();

    }

    /**
     * Pantalla aviso no disponible
     */
    private void errorCompraNoDisponible() {

        // Posted so the dialog is built on the handler thread even when called from the billing
        // setup callback or the restore worker thread. Confirming re-enables the restore button.
        mhandler.post(new Runnable() {

            @Override
            public void run() {
                AlertDialog _alertDialog = new AlertDialog.Builder(getActivity()).create();
                _alertDialog.setTitle(getResources().getString(R.string.app_name));
                _alertDialog.setMessage(getResources().getString(R.string.ErrorCompraNoDisponible));
                _alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(android.R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mIbRestaurarCompras.setEnabled(true);
                            }
                        });
                _alertDialog.show();

            }
        });

    }


    /**
     * Aviso compras restauradas
     */
    private void avisoComprasRestauradas() {

        // The activity is captured before posting; if it is null at that moment, no toast is
        // shown.
        final Context _context = getActivity();

        mhandler.post(new Runnable() {
            @Override
            public void run() {

                if(_context != null) {

                    Toast _toast = Toast.makeText(_context, getResources().getString(R.string.ComprasRestauradas), Toast.LENGTH_SHORT);
                    _toast.show();
                }
            }
        });
    }


    /**
     * Records as purchased each SKU that the Samsung inventory both sells and reports a purchase
     * for. Example: SKUs [a, b, c], details for a and b, purchase data for b and c: only b is
     * stored, since c has no details.
     */
    private void UpdatePreciosSamsung(Context context, ArrayList<String> _productosComprables, InventorySamsung _oInventory) {

        //Iteramos por productos a comprar
        for (String _sku : _productosComprables) {

            ItemVo _oSkuDetails = null;
            InboxVo _oPurchase;

            //Detalles de cada producto
            _oSkuDetails = _oInventory.getSkuDetails(_sku);

            //Si ha obtenido data sobre un sku está a la venta así que
            if (_oSkuDetails != null) {

                //recuperamos data de compa si es que ya ha sido comprada
                _oPurchase = _oInventory.getPurchase(_sku);

                //si hay data de compra
                if (_oPurchase != null) {
                    //Guardamos en bd la compra
                    ComprasHelperDB.addProductoComprado(context, _sku);
                }
            }
        }
    }

    /**
     * Guarda en bd los productos ya comprados
     */
    private void UpdatePreciosGoogle(Context context, ArrayList<String> _productosComprables, InventoryGoogle _oInventory) {

        //Iteramos por productos a comprar
        for (String _sku : _productosComprables) {

            SkuDetailsGoogle _oSkuDetails = null;
            PurchaseGoogle _oPurchase;

            //Detalles de cada producto
            _oSkuDetails = _oInventory.getSkuDetails(_sku);

            //Si ha obtenido data sobre un sku está a la venta así que
            if (_oSkuDetails != null) {

                //recuperamos data de compa si es que ya ha sido comprada
                _oPurchase = _oInventory.getPurchase(_sku);

                //si hay data de compra
                if (_oPurchase != null) {
                    //Guardamos en bd la compra
                    ComprasHelperDB.addProductoComprado(context, _sku);
                }
            }
        }
    }


    /**
     * Al cambiar el idioma updtea el push para ese idioma
     */
    private void registerPushNewLanguage() {

        // All values are read on the calling thread before the task starts, so the background work
        // uses the language stored at the moment of dismissal.
        final Context _context = getActivity();

        //get regId en sharedPreferences
        final String _regid = UtilPush.getRegistrationId(_context);

        //get idProyecto en bd
        final String _hashProyecto = DBHelper.getParamValue(_context, "idproyecto");

        final String _currentLang = SettingsHelperDB.getLanguage(_context);
        final String _currentRegId = UtilPush.getRegistrationId(_context);

        AsyncTask<Void, Void, Void> AsyncExecutionPush;
        AsyncExecutionPush = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                // No project hash means push is off and nothing is done; with a stored
                // registration id the existing registration is updated with the new language,
                // otherwise a fresh registration is started.
                if (!TextUtils.isEmpty(_hashProyecto)) {
                    // si tenemos g_hash nos proponemos registrarnos , sino sabemos que el PUSH está desactivado
                    if (!TextUtils.isEmpty(_regid)) {
                        // si tenemos regId ya estabamos regsitrados , debemos actualizar el idioma
                        UtilPush.registerDeviceIDTask(_context, _hashProyecto, _currentRegId, "", _currentLang);
                    } else {
                        // sino nos registramos como nueva device
                        NotificationManager _notificationManager = new NotificationManager(_context, Constantes.GOOGLE_PROJECT_ID, _hashProyecto);
                        _notificationManager.startRegistration();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }

        };
        AsyncExecutionPush.execute();
    }

    /**
     * Reads the "menucolor" parameter and applies it to the root layout through Color.parseColor,
     * which accepts forms such as "#RRGGBB"; a null or empty value leaves the layout's own
     * background.
     */
    private void setColorBackgroundMenu(View view) {
        Context context = getActivity();
        if(context != null){
            String color = DBHelper.getParamValue(context, "menucolor");
            if(!TextUtils.isEmpty(color)){
                RelativeLayout rlMenu = (RelativeLayout) view.findViewById(R.id.rlMainMenu);
                rlMenu.setBackgroundColor(Color.parseColor(color));
            }
        }
    }

}
