/*
 * Hosts the map screen inside a navigation-drawer layout: a custom toolbar toggles the side menu,
 * a MapaFragment is created from optional map and work ids, and menu and hotspot callbacks from
 * the fragments open other screens. The ids follow a null-means-absent rule across launches and
 * rotations, with -1 as the missing marker in intent extras. onCreate runs configToolbar before
 * configMapa and before onPostCreate, because mDrawer and mToolbarTitle are assigned there and
 * later used by the menu callbacks and the colour setup. Back presses close the drawer first and
 * otherwise need a second press within two seconds to leave.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuEnlace;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.fragments.MapaFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutor;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class MapaActivity extends AppCompatActivity implements MainInterfaces.OnHomeMenuFragment, MainInterfaces.OnMapaFragmentListener {

    //region Estaticas
    public static final String PARAM_EXTRA_TITLE = "titleParam";
    public static final String PARAM_EXTRA_IDMAPA_DEFAULT = "idMapa";
    public static final String PARAM_EXTRA_IDOBRA_DEFAULT = "idObra";
    private static final String TAGNAME_INFO = "infoFragment";
    //endregion

    //region Params
    private DrawerLayout mDrawer;
    private String mTitle;
    private boolean mIsTablet;
    /**
     * Null when no id was supplied; onSaveInstanceState writes only non-null values and the
     * restore branch checks containsKey, so absence survives a rotation.
     */
    private Integer mIdMapaDefault = null;
    private Integer mIdObraDefault = null;

    //endregion

    //region Override
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablet flag is read first because it drives both the orientation here and the side-menu
        // width in configToolbar.
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
        Helper.setOrientation(mIsTablet, this);
        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);

        setContentView(R.layout.activity_mapa);


        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(PARAM_EXTRA_TITLE);
            if (savedInstanceState.containsKey(PARAM_EXTRA_IDMAPA_DEFAULT)) {
                mIdMapaDefault = savedInstanceState.getInt(PARAM_EXTRA_IDMAPA_DEFAULT);
            }
            if (savedInstanceState.containsKey(PARAM_EXTRA_IDOBRA_DEFAULT)) {
                mIdObraDefault = savedInstanceState.getInt(PARAM_EXTRA_IDOBRA_DEFAULT);
            }
        } else {
            // A fresh start expects the launching intent to carry an extras bundle, since
            // getExtras() is dereferenced without a check.
            mTitle = getIntent().getExtras().getString(PARAM_EXTRA_TITLE);
            int _IdMapaDefault = getIntent().getExtras().getInt(PARAM_EXTRA_IDMAPA_DEFAULT, -1);
            // Example: an intent without idMapa gives -1 from getInt, which becomes null; an
            // explicit -1 is treated the same way.
            mIdMapaDefault = _IdMapaDefault != -1 ? _IdMapaDefault : null;

            int _IdObraDefault = getIntent().getExtras().getInt(PARAM_EXTRA_IDOBRA_DEFAULT, -1);
            mIdObraDefault = _IdObraDefault != -1 ? _IdObraDefault : null;
        }

        configToolbar();

        configMapa(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_EXTRA_TITLE, mTitle);
        if (mIdMapaDefault != null) {
            outState.putInt(PARAM_EXTRA_IDMAPA_DEFAULT, mIdMapaDefault);
        }
        if (mIdObraDefault != null) {
            outState.putInt(PARAM_EXTRA_IDOBRA_DEFAULT, mIdObraDefault);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();

        if (_EstadisticasExecutor != null) {
            // Skipped silently when no statistics executor has been created.
            _EstadisticasExecutor.sendEstadisticaScreenTracking(this, "MAP");
        }
    }

    //endregion

    //region Private
    Toolbar toolbar;
    private TextView mToolbarTitle;

    private void configToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        // Disable default toolbar and use custom
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // syncState after registering the toggle makes the toolbar icon match the drawer's current
        // open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Helper.setWidthSideMenu(this,navigationView,mIsTablet);

        // Replaces the toggle's default navigation handling with an explicit open or close of the
        // left drawer.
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

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // set the text after the initialization
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // A null or empty title leaves the layout's own text; otherwise the title is shown
        // upper-cased using the device locale.
        if (!TextUtils.isEmpty(mTitle)) {
            toolbar_title.setText(mTitle.toUpperCase(Locale.getDefault()));
        }
        configColorActionBar();
    }

    private void configColorActionBar() {
        // Opaque black bar with opaque white title text; relies on mToolbarTitle having been set
        // by configToolbar during onCreate.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));
        mToolbarTitle.setTextColor(Color.argb(255, 255, 255, 255));
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows it.
     */
    private long lastBackPressTime = 0;
    private Toast toast;
    /**
     * Created when the activity is constructed on the main thread, so the runnables posted to it
     * run on the UI thread.
     */
    private Handler mHandler = new Handler();

    private void configMapa(Bundle savedInstanceState) {
        FrameLayout _frame = (FrameLayout) findViewById(R.id.fragment_mapa_container);
        if (_frame != null) {
            // The fragment is restored automatically after a configuration change
            if (savedInstanceState != null) {
                return;
            }

            MapaFragment _firstFragment;

            _firstFragment = MapaFragment.newInstance(mIdMapaDefault,mIdObraDefault);
            getFragmentManager().beginTransaction().replace(R.id.fragment_mapa_container, _firstFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // A second back press within two seconds exits
            long delay = System.currentTimeMillis() - 2 * 1000;

            // Example: a press at t=10000 ms gives delay 8000, and 0 < 8000 shows the hint and
            // stores 10000; a press at 11500 gives delay 9500, the test fails and the activity
            // exits; a press at 12500 instead gives delay 10500 and shows the hint again.
            if (lastBackPressTime < delay) {
                lastBackPressTime = System.currentTimeMillis();

                toast = Toast
                        .makeText(this, getResources().getString(R.string.PressToExit),
                                Toast.LENGTH_LONG);

                toast.show();

                // Hides the hint after two seconds so it disappears when the exit window ends,
                // earlier than LENGTH_LONG alone would.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, 2 * 1000);
            } else {
                // Removes a hint that is still on screen before the activity goes away.
                if (toast != null) {
                    toast.cancel();
                }

                super.onBackPressed();
            }
        }
    }
    //endregion

    //region OnHomeMenuFragment
    @Override
    public void onMenuStartSocialScroll() {
        // LOCKED_OPEN keeps the drawer from being closed by gestures while the menu's social list
        // scrolls; onMenuEndSocialScroll releases the lock.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
    }

    @Override
    public void onMenuEndSocialScroll() {
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onMenuItemClick(final Enumeraciones.MenuItems menu, final String menuText) {
        mDrawer.closeDrawer(Gravity.LEFT);
        // The menu target opens 150 ms after the drawer starts closing; menu and menuText are
        // final so the runnable can capture them.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Helper.openIntentMenu(menu, MapaActivity.this, menuText,null);
            }
        }, 150);
    }

    @Override
    public void onMenuSocialClick(MenuEnlace menu) {
        mDrawer.closeDrawer(Gravity.LEFT);
        Helper.openIntentEnlace(this, menu.getcEnlace(), null);
    }

    @Override
    public void onMenuLanguageClick(Enumeraciones.Idiomas idioma) {
        String _currentLanguaje = SettingsHelperDB.getLanguage(this);
        // Only a real change saves the new language and starts the database update, without
        // closing the drawer; picking the current language just closes it. getLanguage must not
        // return null, since equals is called on it.
        if (!_currentLanguaje.equals(idioma.Value())) {
            SettingsHelperDB.saveLanguage(this, idioma.Value());
            Helper.openIntentUpdateDB(this,null);
        } else {
            mDrawer.closeDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onMenuRestaurarCompraClick() {
        // Only closes the drawer; this screen starts no purchase restore.
        mDrawer.closeDrawer(Gravity.LEFT);
    }
    //endregion

    @Override
    public void onMapaHotSpotClick(int id) {
        Helper.openIntentObra(this, id, false, false, null);
    }
}
