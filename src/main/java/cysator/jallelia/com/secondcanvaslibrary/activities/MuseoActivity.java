/*
 * Hosts the museum screen inside a navigation-drawer layout and passes the launching intent's
 * extras straight to a new MuseoFragment as its arguments. Only the title is kept across
 * rotations; it is read from saved state or the intent in onCreate and shown upper-cased in
 * onPostCreate. configToolbar runs in onCreate before the other steps, since it assigns mSvMain,
 * mDrawer and mToolbarTitle, which the drawer listener, the menu callbacks and the colour setup
 * rely on. The drawer toggle freezes the main ObservableScrollView while the side menu is open,
 * and back presses close the drawer first or need a second press within two seconds to exit.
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
import cysator.jallelia.com.secondcanvaslibrary.controls.ObservableScrollView;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.fragments.MuseoFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutor;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class MuseoActivity extends AppCompatActivity implements MainInterfaces.OnHomeMenuFragment {

    //region Estaticas
    public static final String PARAM_EXTRA_TITLE = "titleParam";
    private static final String TAGNAME_INFO = "infoFragment";
    //endregion

    //region Params
    private DrawerLayout mDrawer;
    private String mTitle;
    private boolean mIsTablet;
    private ObservableScrollView mSvMain;

    //endregion

    //region Override
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablet flag is read first because it drives both the orientation here and the side-menu
        // width in configToolbar.
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
        Helper.setOrientation(mIsTablet,this);
        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);

        setContentView(R.layout.activity_museo);


        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(PARAM_EXTRA_TITLE);
        } else {
            // A fresh start expects the launching intent to carry an extras bundle, since
            // getExtras() is dereferenced without a check.
            mTitle = getIntent().getExtras().getString(PARAM_EXTRA_TITLE);
        }

        configToolbar();

        configMuseo(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the title is saved; the fragment's arguments come from the intent on a fresh start
        // and are not rebuilt on restore.
        outState.putString(PARAM_EXTRA_TITLE, mTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();

        if (_EstadisticasExecutor != null) {
            // Skipped silently when no statistics executor has been created.
            _EstadisticasExecutor.sendEstadisticaScreenTracking(this, "MUSEUM");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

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

        // May be null if the layout has no svMain; both drawer callbacks check for that before
        // touching it.
        mSvMain = (ObservableScrollView) findViewById(R.id.svMain);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            // Scroll offsets captured on open and reapplied on close; they stay 0 if a close
            // arrives before any open has been seen by this listener.
            int _scrollX;
            int _scrollY;

            // Freeze the main scroll while the drawer is open and restore its position on close
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (mSvMain != null) {
                    // Example: if the view is scrolled to (0, 600) when the drawer opens,
                    // scrolling and the view are disabled, and on close it is scrolled back to (0,
                    // 600) before both are enabled again.
                    _scrollY = mSvMain.getScrollY();
                    _scrollX = mSvMain.getScrollX();
                    mSvMain.setScrollingEnabled(false);
                    mSvMain.setEnabled(false);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (mSvMain != null) {
                    mSvMain.scrollTo(_scrollX, _scrollY);
                    mSvMain.setScrollingEnabled(true);
                    mSvMain.setEnabled(true);
                }
            }
        };
        // addDrawerListener delivers open and close events to the toggle, which drives both the
        // icon and the scroll freeze above.
        mDrawer.addDrawerListener(toggle);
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
        // A null or empty title leaves the layout's own text; otherwise it is shown upper-cased
        // using the device locale.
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
     * Created when the activity is constructed on the main thread, so posted runnables run on the
     * UI thread.
     */
    private Handler mHandler = new Handler();

    private void configMuseo(Bundle savedInstanceState) {
        FrameLayout _frame = (FrameLayout) findViewById(R.id.fragment_museo_container);
        // Does nothing when the layout has no fragment_museo_container.
        if (_frame != null) {
            // The fragment is restored automatically after a configuration change
            if (savedInstanceState != null) {
                return;
            }

            MuseoFragment _firstFragment;

            _firstFragment = MuseoFragment.newInstance();
            // Every extra of the launching intent, the title included, becomes the fragment's
            // arguments.
            _firstFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(R.id.fragment_museo_container, _firstFragment).commit();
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

            // Example: a press at t=10000 ms gives delay 8000, so the hint shows and 10000 is
            // stored; a press at 11500 gives delay 9500, 10000 is not below it, and the activity
            // exits.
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
    public void onMenuStartSocialScroll(){
        // LOCKED_OPEN keeps the drawer from being closed by gestures while the menu's social list
        // scrolls, until onMenuEndSocialScroll unlocks it.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
    }

    @Override
    public void onMenuEndSocialScroll(){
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
                Helper.openIntentMenu(menu, MuseoActivity.this, menuText,null);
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
        // Only a real change saves the language and starts the database update, leaving the drawer
        // open; picking the current language just closes the drawer. getLanguage must not return
        // null, since equals is called on it.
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

}
