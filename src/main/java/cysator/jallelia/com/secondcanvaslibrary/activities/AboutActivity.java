/*
 * Full-screen host for AboutFragment. onCreate reads the title from the saved state or from the
 * launching intent and adds the fragment only once. The fragment's close callback finishes the
 * activity. Slide animations are set on entry and on pause, and each resume sends an ABOUT
 * screen-tracking event when the statistics executor exists.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.fragments.AboutFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutor;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class AboutActivity  extends Activity
        implements MainInterfaces.OnAboutObraFragmentListener {

    private static final String TAGNAME_INFO = "infoFragment";

    public static final String PARAM_EXTRA_TITLE = "titleParam";
    private String mTitle;
    private boolean mIsTablet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Bottom-to-top slide for the entrance, with no exit animation for the previous screen.
        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
        super.onCreate(savedInstanceState);

        mIsTablet = getResources().getBoolean(R.bool.isTablet);

        // Set Orientation
        Helper.setOrientation(mIsTablet, this);

        // Set status bar color
        Helper.setStatusBarColor(this);

        setContentView(R.layout.activity_about);

        // Recuperar el título
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(PARAM_EXTRA_TITLE);
        } else {
            // On a fresh start the launching intent must carry extras, otherwise getExtras()
            // returns null and this line throws. A missing title key just gives null.
            mTitle = getIntent().getExtras().getString(PARAM_EXTRA_TITLE);
        }

        // On recreation the FragmentManager restores the fragment that was already added, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            drawAbout();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(PARAM_EXTRA_TITLE, mTitle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets the slide-down exit animation used when the activity leaves.
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();

        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();
        if( _EstadisticasExecutor != null){
            _EstadisticasExecutor.sendEstadisticaScreenTracking(this, "ABOUT");
        }
    }

    private void drawAbout() {
        FragmentManager _fm = getFragmentManager();
        FragmentTransaction _ft = _fm.beginTransaction();

        AboutFragment _infoFragment =  AboutFragment.newInstance(mTitle);

        // Add About
        _ft.add(R.id.flContent, _infoFragment, TAGNAME_INFO);

        _ft.commit();

    }

    @Override
    public void onCloseFragmentInteraction() {
        finish();
    }

}
