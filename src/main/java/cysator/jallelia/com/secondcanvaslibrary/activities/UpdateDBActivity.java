/*
 * Shows a database-update screen while the device is online and, once the update ends or is not
 * needed, closes itself and opens the home screen. When there is no connection it skips the update
 * and goes straight to that exit path. The update fragment is attached through a runnable posted
 * to the panel view, and both listener callbacks lead to the same private exit method.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.fragments.UpdateDBFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class UpdateDBActivity extends Activity implements MainInterfaces.OnUpdateDBFragmentListener {
    private static String TAG = UpdateDBActivity.class.getName();
    FrameLayout mPanelVelo = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides the screen in from the bottom; the zero means no animation for the activity being
        // left.
        overridePendingTransition(R.anim.slide_bottom_top_in,0);

        boolean _IsTablet = getResources().getBoolean(R.bool.isTablet);
        Helper.setOrientation(_IsTablet, this);

        if (Helper.isConnected(this)) {
            setContentView(R.layout.activity_updatedb);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            Helper.setStatusBarColor(this);
            Helper.setLanguageActivity(this);

            // The panel is only looked up on the online path, so it stays null when the activity
            // exits early without a layout.
            mPanelVelo = (FrameLayout) findViewById(R.id.panelVelo);
            // Posting defers the fragment setup until the panel's message runs, after the layout
            // has been set and attached.
            mPanelVelo.post(new Runnable() { @Override public void run() {
                configUpdateDB(savedInstanceState);
            } });
        }
        else { onUpdateDBOK(); }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the slide-down animation for leaving, because the activity finishes from its
        // listener callbacks.
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }

    @Override
    public void onBackPressed() {

    }

    private void configUpdateDB(Bundle savedInstanceState) {
        FrameLayout _frame = (FrameLayout) findViewById(R.id.flContent);
        if (_frame != null) {
            // On recreation the fragment manager restores the existing fragment, so a new one is
            // only added on first creation.
            if (savedInstanceState == null) {

                try {
                    // The posted runnable runs later, so the activity may already be closing by
                    // then.
                    if (!isFinishing() && !isDestroyed()) {
                        UpdateDBFragment _firstFragment = UpdateDBFragment.newInstance();
                        FragmentTransaction _ft = getFragmentManager().beginTransaction();
                        _ft.replace(R.id.flContent, _firstFragment);
                        // Allowing state loss avoids the exception a plain commit throws if the
                        // state was saved before the runnable ran.
                        _ft.commitAllowingStateLoss();
                    }
                }
                catch (Exception ex) {
                    if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                        Log.e(TAG, ex.getMessage(), ex);
                    }
                }
            }
        }
    }

    @Override
    public void onUpdateDBOK() {
        updateDBOK();
    }

    @Override
    public void onNoNeedUpdateDB() { updateDBOK(); }

    /**
     * Both callbacks end here: hide the panel if it exists, finish, then start home with no extra
     * arguments.
     */
    private void updateDBOK() {
        if (mPanelVelo != null) mPanelVelo.setVisibility(View.GONE);

        finish();

        Helper.openIntentHome(this, null, null, null);
    }
}
