/*
 * Runs the app's home screen: a scrolling page with a featured-items fragment on top and a
 * categories fragment below, a toolbar, and either a side drawer menu or a language picker button,
 * depending on the stored "ocultar_menu" parameter. Fragment and menu callbacks arrive through the
 * listener interfaces it implements and are turned into screen launches through Helper, each with
 * its own request code. Before any launch a covering panel (mPanelVelo) is shown, and
 * onActivityResult hides it again, refreshing favourites or purchases in the categories fragment
 * when the returned result asks for it. When the activity is first created it can also open a work
 * or purchase screen straight away, using ids passed in the launch intent. A connectivity receiver
 * held in a static field is registered in onResume and unregistered in onPause.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.MenuIdiomasAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.DataBaseVersion;
import cysator.jallelia.com.secondcanvaslibrary.beans.Destacado;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuEnlace;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.controls.ObservableScrollView;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.fragments.HomeCategoriasFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.HomeDestacadosFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.receivers.WifiReceiver;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutor;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.push.NotificationManager;
import cysator.jallelia.com.secondcanvaslibrary.util.push.UtilPush;

public class HomeActivity extends AppCompatActivity implements MainInterfaces.OnDestacadosFragmentListener, MainInterfaces.OnDestacadoFragmentListener, MainInterfaces.OnCategoriasAdapterListener, MainInterfaces.OnCategoriasObrasAdapterListener, MainInterfaces.OnHomeMenuFragment {

    /**
     * Not read anywhere in the code shown.
     */
    private static String TAG = HomeActivity.class.getName();

    /**
     * Both keys are used for the launch intent extras and for the saved instance state, so one id
     * survives recreation under the same name.
     */
    public static final String PARAM_EXTRA_IDOBRA = "param_idObra";
    public static final String PARAM_EXTRA_IDCOMPRA = "param_idCompra";

    /**
     * Static, so one receiver is shared by every instance; onResume registers it only while it is
     * null, and onPause unregisters it and sets it back to null.
     */
    public static WifiReceiver mReceiver;
    /**
     * Request codes for launched screens; onActivityResult acts only on the work-detail (1) and
     * purchases (2) codes, while the others just lead to the panel being hidden.
     */
    public final int FICHAACTIVITY_IDX = 1;
    private final int COMPRASACTIVITY_IDX = 2;
    private final Integer ENLACEACTIVITY_IDX = 3;
    private final Integer HOMEACTIVITY_IDX = 4;
    private final Integer INFOACTIVITY_IDX = 5;
    /**
     * Tag under which the categories fragment is added, so updateFavoritos and updateCompras can
     * find it again later.
     */
    private static final String TAGNAME_CATEGORIAS = "fragment_categorias";

    // region private fields

    private int mIdObra;
    /**
     * -1 in either id means there is no work or purchase to open on start.
     */
    private int mIdCompra;

    private ProgressBar mPbItemProgress;
    private FrameLayout mPanelVelo;
    private boolean mIsTablet;
    private TextView mToolbarTitle;
    private ObservableScrollView mSvMain;

    /**
     * The back-press exit hint currently on screen, kept so a second back press or the delayed
     * runnable can cancel it.
     */
    private Toast toast;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet,
     * which makes the first press always show it.
     */
    private long lastBackPressTime = 0;

    private DrawerLayout mDrawer;
    /**
     * Created on the main thread during construction, so delayed runnables posted to it touch
     * views on that thread.
     */
    private Handler mHandler = new Handler();
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the launch intent, so after recreation the ids come from
        // the bundle written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mIdObra = savedInstanceState.getInt(PARAM_EXTRA_IDOBRA, -1);
            mIdCompra = savedInstanceState.getInt(PARAM_EXTRA_IDCOMPRA, -1);
        } else {
            mIdObra = getIntent().getExtras().getInt(PARAM_EXTRA_IDOBRA, -1);
            mIdCompra = getIntent().getExtras().getInt(PARAM_EXTRA_IDCOMPRA, -1);
        }

        // The direct launch happens only on a fresh start, never after recreation, so rotating the
        // screen does not open the target again. If both ids are set, the work wins. Codes 1 and 2
        // match FICHAACTIVITY_IDX and COMPRASACTIVITY_IDX, so their results go through the same
        // branches in onActivityResult.
        if (savedInstanceState == null && mIdObra != -1) {
            Helper.openIntentObra(HomeActivity.this, mIdObra, false, false, 1);
        } else if (savedInstanceState == null && mIdCompra != -1) {
            Helper.openIntentCompras(HomeActivity.this, null, mIdCompra, false, 2);
        }

        // Orientation, status bar colour and language are applied before setContentView, so the
        // layout is inflated with them in effect.
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
        Helper.setOrientation(mIsTablet, this);
        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);

        setContentView(R.layout.activity_home);
        mPanelVelo = (FrameLayout) findViewById(R.id.panelVelo);
        // The covering panel and its progress bar start hidden; they are only shown while another
        // screen is being opened.
        mPanelVelo.setVisibility(View.GONE);
        mPbItemProgress = (ProgressBar) findViewById(R.id.pbItemProgress);
        mPbItemProgress.setVisibility(View.GONE);
        mSvMain = (ObservableScrollView) findViewById(R.id.svMain);

        // configToolbar must run before the fragments are set up, because it assigns mDrawer and
        // mToolbarTitle, which the fragment callbacks use later.
        configToolbar();
        configDestacados(savedInstanceState);
        configCategorias(savedInstanceState);
    }

    // region lifecycle

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PARAM_EXTRA_IDOBRA, mIdObra);
        outState.putInt(PARAM_EXTRA_IDCOMPRA, mIdCompra);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // The visible title comes from the "app_title" database parameter and is shown in the
        // custom TextView; the action bar's own title is cleared so it does not appear twice.
        toolbar_title.setText(DBHelper.getParamValue(this, "app_title"));
        getSupportActionBar().setTitle(null);
    }

    // endregion

    // region config

    private void configToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        mDrawer  = (DrawerLayout) findViewById(R.id.drawer_layout);

        final Button _btnLanguages = (Button) findViewById(R.id.btnLanguages);

        // Despite the variable name, the value "1" selects the branch with the drawer locked and a
        // language button shown; any other value, including empty, gives the normal drawer with
        // the button hidden.
        String _mostrarMenu = DBHelper.getParamValue(this, "ocultar_menu");

        if (!TextUtils.isEmpty(_mostrarMenu) && _mostrarMenu.equals("1")) {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawer, toolbar,  R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            disableDrawer(toggle);

            final String _language = SettingsHelperDB.getLanguage(this);

            // The language button is shown only when a language is stored and more than one
            // database version, and so more than one language, exists.
            if (_language != null) {

                final List<MenuIdiomasAdapter.ExtendedDataBaseVersion> _idiomas = getExtendedDataBaseVersions(this);

                if (_idiomas.size() > 1) {
                    _btnLanguages.setText(_language.toUpperCase());

                    _btnLanguages.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getIdiomasDialog returns null when the button has no context; in
                            // that case nothing is shown and the button is not marked selected.
                            final Dialog _dialog = getIdiomasDialog(_idiomas, v);
                            if (_dialog != null) {
                                _dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // The button stays selected while the dialog is open and
                                        // is reset here, whichever way the dialog was closed.
                                        _btnLanguages.setSelected(false);


                                        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();

                                        if (_EstadisticasExecutor != null) {
                                            // The stored language is read again rather than using
                                            // the value captured earlier, so the label and the
                                            // statistics follow any language saved while the
                                            // dialog was open. This label refresh happens only
                                            // when a statistics executor exists.
                                            String _language = SettingsHelperDB.getLanguage(HomeActivity.this).toLowerCase();
                                            _btnLanguages.setText(_language.toUpperCase());
                                            _EstadisticasExecutor.sendEstadisticaLanguageChoosen(HomeActivity.this, _language);
                                        }

                                        // Push registration is redone on every dismissal, so the
                                        // server is given the current language.
                                        registerPushNewLanguage();
                                    }
                                });
                                _dialog.show();
                                _btnLanguages.setSelected(true);
                            }
                        }
                    });

                } else {
                    _btnLanguages.setVisibility(View.GONE);
                }
            } else {
                _btnLanguages.setVisibility(View.GONE);
            }
        } else {
            _btnLanguages.setVisibility(View.GONE);
            // In the normal drawer, the toggle saves the main scroll position and freezes the
            // scroll view while the drawer is open, then restores both on close, so touches on the
            // drawer do not scroll the page underneath.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawer, toolbar,  R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                int _scrollX;
                int _scrollY;
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    _scrollY = mSvMain.getScrollY();
                    _scrollX = mSvMain.getScrollX();
                    mSvMain.setScrollingEnabled(false);
                    mSvMain.setEnabled(false);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    mSvMain.scrollTo(_scrollX, _scrollY);
                    mSvMain.setScrollingEnabled(true);
                    mSvMain.setEnabled(true);
                }

            };
            mDrawer.setDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            Helper.setWidthSideMenu(this, navigationView, mIsTablet);

            // The navigation icon opens or closes the left drawer by hand rather than through the
            // toggle's default handling.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDrawer.isDrawerOpen(Gravity.LEFT)) {
                        mDrawer.closeDrawer(Gravity.LEFT);
                    } else {
                        mDrawer.openDrawer(Gravity.LEFT);
                    }
                }
            });
        }
    }

    /**
     * Hides the hamburger indicator and locks the drawer closed, so it cannot be opened by swiping
     * or by the toolbar icon; syncState then redraws the indicator state.
     */
    private void disableDrawer(ActionBarDrawerToggle toggle) {
        toggle.setDrawerIndicatorEnabled(false);
        toggle.onDrawerStateChanged(DrawerLayout.STATE_DRAGGING);
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toggle.syncState();
    }

    private void registerPushNewLanguage() {
        // All values are read on the calling thread before the background task starts; the task
        // only uses these captured values and the activity reference.
        final String _regid = UtilPush.getRegistrationId(this);
        final String _hashProyecto = DBHelper.getParamValue(this, "idproyecto");
        final String _currentLang = SettingsHelperDB.getLanguage(this);
        final String _currentRegId = UtilPush.getRegistrationId(this);
        final HomeActivity activity = this;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                // Nothing happens without a project hash. With an existing registration id the
                // device is re-registered with the current language; with none, a new registration
                // is started instead.
                if (!TextUtils.isEmpty(_hashProyecto)) {
                    if (!TextUtils.isEmpty(_regid)) {
                        UtilPush.registerDeviceIDTask(activity, _hashProyecto, _currentRegId, "", _currentLang);

                    } else {
                        NotificationManager _notificationManager = new NotificationManager(activity, Constantes.GOOGLE_PROJECT_ID, _hashProyecto);
                        _notificationManager.startRegistration();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute();

    }

    @NonNull
    private List<MenuIdiomasAdapter.ExtendedDataBaseVersion> getExtendedDataBaseVersions(Context context) {
        List<MenuIdiomasAdapter.ExtendedDataBaseVersion> _idiomas = new ArrayList<>();
        String _language = SettingsHelperDB.getLanguage(context);
        for (DataBaseVersion _dbVersion : Constantes.ASSET_DATABASE_VERSIONS.values()) {
            MenuIdiomasAdapter.ExtendedDataBaseVersion _extendedDataBaseVersion = new MenuIdiomasAdapter.ExtendedDataBaseVersion();
            _extendedDataBaseVersion.dataBaseVersion = _dbVersion;
            _extendedDataBaseVersion.selected = _dbVersion.getIdioma().Value().equals(_language);
            _idiomas.add(_extendedDataBaseVersion);
        }
        return _idiomas;
    }

    @NonNull
    private RecyclerView configRVIdiomasAdapter(Context context, final Dialog dialog, List<MenuIdiomasAdapter.ExtendedDataBaseVersion> idiomas) {
        RecyclerView _rvIdiomas = new RecyclerView(context);
        // Picking a language closes the dialog first and then goes through onMenuLanguageClick,
        // the same path the drawer menu uses.
        _rvIdiomas.setAdapter(new MenuIdiomasAdapter(context, idiomas, new MainInterfaces.OnMenuIdiomasAdapterListener() {
            @Override
            public void onMenuIdiomasAdapterIdiomaClick(Enumeraciones.Idiomas idioma) {
                dialog.dismiss();
                onMenuLanguageClick(idioma);
            }
        }));

        _rvIdiomas.setLayoutManager(new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.VERTICAL, false));
        return _rvIdiomas;
    }

    /**
     * Returns null only when the view has no context; otherwise the dialog is built without a
     * title, closes on an outside touch, and has a transparent window, so only the language list
     * is visible.
     */
    private Dialog getIdiomasDialog(List<MenuIdiomasAdapter.ExtendedDataBaseVersion> idiomas, View view) {
        Context context = view.getContext();
        Dialog _dialog = null;
        if (context != null) {
            _dialog = new Dialog(context);
            _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            _dialog.setCanceledOnTouchOutside(true);

            RecyclerView _rvIdiomas = configRVIdiomasAdapter(context, _dialog,idiomas);

            _dialog.setContentView(_rvIdiomas);

            Window _window = _dialog.getWindow();
            _window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            positionDialog(view, context, _dialog, _window);
        }

        return _dialog;
    }

    // Places the dialog horizontally centred just below the given view
    private void positionDialog(View view, Context context, Dialog _dialog, Window _window) {
        int[] _loc =  new int[2];
        view.getLocationInWindow(_loc);


        // The dialog has not been shown yet, so its decor view is measured with unspecified
        // constraints to get its natural width before x is worked out.
        _window.getDecorView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int _width = _dialog.getWindow().getDecorView().getMeasuredWidth();
        WindowManager.LayoutParams _params = _dialog.getWindow().getAttributes();
        // START|TOP gravity makes x and y offsets from the top-left corner instead of from the
        // centre.
        _params.gravity = Gravity.START | Gravity.TOP;
        _params.x = _loc[0] + view.getWidth()/2 - _width/2;
        _params.y = _loc[1] + view.getHeight() - Helper.getStatusBarHeight(context);
        _dialog.getWindow().setAttributes(_params);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first, so the back press does not count towards exiting.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Exit needs two presses within 2000 ms. For example, a first press at 10000 (last 0 <
            // 8000) shows the hint and stores 10000. A press at 11500 (10000 < 9500 is false)
            // exits. A press at 12500 instead (10000 < 10500) would show the hint again.
            if(lastBackPressTime < System.currentTimeMillis() - 2000){
                lastBackPressTime = System.currentTimeMillis();
                toast = Toast.makeText(this,
                        this.getResources().getString(R.string.PressToExit), Toast.LENGTH_LONG);
                toast.show();
                // The long toast is cut off after 2000 ms, so it disappears just as the exit
                // window closes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, 2000);
            }else{
                if(toast != null){
                    toast.cancel();
                }
                super.onBackPressed();
            }
        }
    }

    private void configCategorias(Bundle savedInstanceState) {
        // On recreation the framework FragmentManager restores the existing fragment with its tag,
        // so a new one is added only on a fresh start, with the launch extras as arguments.
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                return;
            }

            HomeCategoriasFragment firstFragment = HomeCategoriasFragment.newInstance();
            firstFragment.setArguments(getIntent().getExtras());

            // The framework manager is used here, not the support one, and updateFavoritos and
            // updateCompras look the fragment up in that same manager.
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, firstFragment, TAGNAME_CATEGORIAS).commit();
        }
    }

    // endregion

    // region lifecycle

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Paired with registration in onResume; the static field is cleared so the next onResume
        // registers a new receiver.
        unregisterReceiver(mReceiver);
        mReceiver = null;
        // Facebook app-event activation and deactivation happen only when Facebook metadata is
        // configured, and always in matching pairs in onResume and onPause.
        if (!TextUtils.isEmpty(Helper.getFacebookMetadata(this)))
            AppEventsLogger.deactivateApp(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(Helper.getFacebookMetadata(this)))
            AppEventsLogger.activateApp(this);

        if (mReceiver == null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            mReceiver = new CustomWifiReceiver();

            registerReceiver(mReceiver, filter);
        }
        // A "HOME" screen-view statistic is sent on every resume, but only when a statistics
        // executor exists.
        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();
        if(_EstadisticasExecutor != null) {
            _EstadisticasExecutor.sendEstadisticaScreenTracking(this, "HOME");
        }

    }

    // endregion

    // region method

    private void configColorActionBar() {
        // The colour layer inside the gradient drawable is kept in a final variable, so the scroll
        // listener can change its alpha and set the drawable again later.
        LayerDrawable _layerDrawable = (LayerDrawable)Helper.getDrawable(R.drawable.gradient_top, this);
        final GradientDrawable _backgroundColor = (GradientDrawable) _layerDrawable.findDrawableByLayerId(R.id.colorGradient);
        getSupportActionBar().setBackgroundDrawable(_layerDrawable);

        // Phones and 7-inch tablets start with a transparent bar and title that fade in over the
        // featured image; larger tablets get an opaque black bar and a white title straight away.
        if (!mIsTablet || (mIsTablet && getResources().getBoolean(R.bool.is7inch))) {
            _backgroundColor.setColor(Color.argb(0, 0, 0, 0));
            Point _point = Helper.getScreenSize(HomeActivity.this);
            // The fade distance is the featured image's height scaled to the screen width.
            final float _heightDestacado = getHeightDestacadoImage(this, _point.x);

            mToolbarTitle.setTextColor(Color.argb(0, 255, 255, 255));

            // Fades the action bar in while scrolling over the featured image
            mSvMain.setOnScrollViewListener(new ObservableScrollView.OnScrollViewListener() {

                @Override
                public void onScrollChanged(ObservableScrollView v, int l, int t, int oldl, int oldt) {

                    // Alpha is t*255/height, rounded. For example, with height 400 and t=200,
                    // 51000/400 = 127.5, which rounds to 128. Once scrolled past the height, the
                    // listener stops changing the colours.
                    if(t <= _heightDestacado) {

                        _backgroundColor.setColor(Color.argb(Math.round(t*255/_heightDestacado), 0, 0, 0));

                        getSupportActionBar().setBackgroundDrawable(_layerDrawable);

                        mToolbarTitle.setTextColor(Color.argb(Math.round(t * 255 / _heightDestacado), 255, 255, 255));
                    }
                }});
        } else {
            mToolbarTitle.setTextColor(Color.argb(255, 255, 255, 255));
            _backgroundColor.setColor(Color.argb(255, 0, 0, 0));

        }
    }

    /**
     * Featured items use the support fragment manager. As with the categories, a fragment is added
     * only on a fresh start, while the focus request at the end runs on both fresh and restored
     * creation.
     */
    private void configDestacados(Bundle savedInstanceState) {
        FrameLayout _frame = (FrameLayout) findViewById(R.id.fragment_destacados_container);
        if (_frame != null) {
            if (savedInstanceState != null) {
                return;
            }

            HomeDestacadosFragment firstFragment = HomeDestacadosFragment.newInstance();
            firstFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_destacados_container, firstFragment).commit();

        }
        mSvMain.getParent().requestChildFocus(_frame, _frame);
    }

    /**
     * Keeps the image's dimension-resource aspect ratio at the given width. For example, a width
     * of 1080 with dimensions 300 high and 600 wide gives 1080*300/600 = 540. Returns 0 when the
     * context is null.
     */
    private float getHeightDestacadoImage(Context context, int widthScreen) {
        float _heightRel = 0;
        if (context != null) {
            float _height = context.getResources().getDimension(R.dimen.img_destacado_height);
            float _width = context.getResources().getDimension(R.dimen.img_destacado_width);
            _heightRel = widthScreen*_height/_width;
        }
        return _heightRel;
    }

    // endregion


    // region events

    @Override
    public void onDestacadosHasItems(boolean hasResults) {
        // With no featured items there is no image to fade over, so the bar and title are made
        // opaque at once and the scroll listener is removed.
        if (!hasResults) {
            mToolbarTitle.setTextColor(Color.argb(255, 255, 255, 255));

            LayerDrawable _layerDrawable = (LayerDrawable)Helper.getDrawable(R.drawable.gradient_top, this);
            final GradientDrawable _backgroundColor = (GradientDrawable) _layerDrawable.findDrawableByLayerId(R.id.colorGradient);
            _backgroundColor.setColor(Color.argb(255, 0, 0, 0));
            getSupportActionBar().setBackgroundDrawable(_layerDrawable);
            mSvMain.setOnScrollViewListener(null);
        } else {
            configColorActionBar();
        }
        // Posted, so the scroll to the top runs after the pending layout pass rather than before
        // it.
        mSvMain.post(new Runnable() {
            @Override
            public void run() {
                mSvMain.smoothScrollTo(0, 0);
            }            
        });
    }

    @Override
    public void onDestacadoClick(Destacado destacado) {
        mPanelVelo.setVisibility(View.VISIBLE);
        // For Obra and Pack the item's code must be a decimal integer string, because it is parsed
        // with Integer.valueOf. Types not listed leave the panel shown without opening anything.
        switch (destacado.getnCodTipo()) {
            case Obra:
                Helper.openIntentObra(HomeActivity.this, Integer.valueOf(destacado.getnCodigo()), false, false, FICHAACTIVITY_IDX);
                break;
            case Url:
                Helper.openIntentEnlace(HomeActivity.this, destacado.getcEnlace(), ENLACEACTIVITY_IDX);
                break;
            case Pack:
                Helper.openIntentCompras(HomeActivity.this, null, Integer.valueOf(destacado.getnCodigo()), false, COMPRASACTIVITY_IDX);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK result is expected to carry an Intent with the boolean flags; a work-detail
        // result can ask for both a favourites and a purchases refresh.
        if(requestCode == FICHAACTIVITY_IDX) {
            if (resultCode == Activity.RESULT_OK) {
                Boolean _updateFavoritos = data.getBooleanExtra("param_updatefavoritos", false);
                if (_updateFavoritos) {
                    updateFavoritos();
                }

                Boolean _updateCompras = data.getBooleanExtra("comprasParam", false);
                if (_updateCompras) {
                    updateCompras();
                }
            }
        } else if(requestCode == COMPRASACTIVITY_IDX) {
            if (resultCode == Activity.RESULT_OK) {
                Boolean _updateCompras = data.getBooleanExtra("comprasParam", false);
                if (_updateCompras) {
                    updateCompras();
                }
            }
        }
        // The covering panel is hidden for every returned result, including codes that need no
        // refresh.
        mPanelVelo.setVisibility(View.GONE);
    }

    private void updateFavoritos() {
        FragmentManager fm = getFragmentManager();
        // Pending transactions are run first, so a fragment from a commit that has not run yet can
        // still be found by its tag; if the fragment is absent, nothing happens.
        fm.executePendingTransactions();
        HomeCategoriasFragment _homeCategoriasFragment = (HomeCategoriasFragment) fm.findFragmentByTag(TAGNAME_CATEGORIAS);
        if (_homeCategoriasFragment != null) {
            _homeCategoriasFragment.updateFavoritos(this);
        }
    }

    // endregion

    @Override
    public void onInfoClick(InfoObra info, String nColeccion) {
        mPanelVelo.setVisibility(View.VISIBLE);
        Helper.openIntentInfoObra(HomeActivity.this, info, nColeccion, INFOACTIVITY_IDX);
    }

    @Override
    public void onObrasTouchMoving(boolean isMoving) {
        // While a work list inside the page reports a drag, the outer scroll view is frozen, so
        // the two do not scroll together.
        mSvMain.setScrollingEnabled(!isMoving);
    }

    @Override
    public void onCategoriaClick(int idObra) {
        mPanelVelo.setVisibility(View.VISIBLE);
        Helper.openIntentObra(HomeActivity.this, idObra, false, false, FICHAACTIVITY_IDX);
    }

    @Override
    public void onRemoveFavoritoClick(int idObra) {
        updateFavoritos();
    }

    @Override
    public void onMenuStartSocialScroll() {
        // The drawer is locked open while its social list scrolls, so that gesture cannot close
        // it, and it is unlocked again when the scroll ends.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
    }

    @Override
    public void onMenuEndSocialScroll() {
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onMenuItemClick(final Enumeraciones.MenuItems menu, final String menuText) {
        mDrawer.closeDrawer(Gravity.LEFT);
        // The 150 ms delay lets the drawer start closing before the next screen opens. Update and
        // Reset also show the panel and the progress bar first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(menu == Enumeraciones.MenuItems.Update || menu == Enumeraciones.MenuItems.Reset) {
                    mPanelVelo.post(new Runnable() {
                        @Override
                        public void run() {
                            mPanelVelo.setVisibility(View.VISIBLE);
                            mPbItemProgress.setVisibility(View.VISIBLE);
                            Helper.openIntentMenu(menu, HomeActivity.this, menuText, null);
                        }
                    });
                } else {
                    Helper.openIntentMenu(menu, HomeActivity.this, menuText, null);
                }
            }
        }, 150);
    }

    @Override
    public void onMenuSocialClick(MenuEnlace menu) {
        mPanelVelo.setVisibility(View.VISIBLE);
        mDrawer.closeDrawer(Gravity.LEFT);
        Helper.openIntentEnlace(HomeActivity.this, menu.getcEnlace(), ENLACEACTIVITY_IDX);
    }

    @Override
    public void onMenuLanguageClick(Enumeraciones.Idiomas idioma) {
        String _currentLanguaje = SettingsHelperDB.getLanguage(HomeActivity.this);
        // Picking the language already in use just closes the drawer. A different one is saved
        // first and then the database update screen is opened, with the home request code.
        if (!_currentLanguaje.equals(idioma.Value())) {
            mPanelVelo.setVisibility(View.VISIBLE);
            SettingsHelperDB.saveLanguage(HomeActivity.this, idioma.Value());
            Helper.openIntentUpdateDB(HomeActivity.this, HOMEACTIVITY_IDX);
        } else {
            mDrawer.closeDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onMenuRestaurarCompraClick() {
        mDrawer.closeDrawer(Gravity.LEFT);
        updateCompras();
    }

    /**
     * Uses the same lookup as updateFavoritos, but asks the categories fragment to refresh its
     * purchases instead.
     */
    private void updateCompras() {
        FragmentManager fm = getFragmentManager();
        fm.executePendingTransactions();
        HomeCategoriasFragment _homeCategoriasFragment = (HomeCategoriasFragment) fm.findFragmentByTag(TAGNAME_CATEGORIAS);
        if (_homeCategoriasFragment != null) {
            _homeCategoriasFragment.updateComprasCategorias();
        }
    }

    /**
     * The concrete receiver registered in onResume; it adds no behaviour of its own on connect or
     * disconnect.
     */
    class CustomWifiReceiver extends WifiReceiver {
        @Override
        protected void onConnected() {

        }

        @Override
        protected void onDisconnected() {

        }
    }


}
