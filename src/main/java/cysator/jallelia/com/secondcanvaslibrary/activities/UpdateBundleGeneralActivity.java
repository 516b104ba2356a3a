/*
 * Hosts an UpdateBundleGeneralFragment in an activity that keeps the screen on and closes at once
 * without a connection; unlike the ficha variant it reads no extras and saves no state of its own.
 * After setting the layout it posts fragment creation to the veil panel, adds the fragment only on
 * a fresh start, and disposes it in finish(), which the fragment triggers through
 * onCloseFragmentInteraction.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.fragments.UpdateBundleGeneralFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class UpdateBundleGeneralActivity extends Activity implements MainInterfaces.OnUpdateBundleFragmentListener {
    private boolean mIsTablet;
    private UpdateBundleGeneralFragment mFirstFragment=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is requested here before super.onCreate; onPause supplies the exit.
        overridePendingTransition(R.anim.slide_bottom_top_in,0);
        super.onCreate(savedInstanceState);
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
        // Orientación de activity teniendo en cuenta si es tablet o smartphone
        Helper.setOrientation(mIsTablet, this);
        // Without a connection the activity finishes before any layout is set.
        if(Helper.isConnected(this)) {
            Helper.setStatusBarColor(this);//Color del status bar
            Helper.setLanguageActivity(this);//Idioma del activity
            setContentView(R.layout.activity_update_bundle_general);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            final FrameLayout panelVelo = (android.widget.FrameLayout) findViewById(R.id.panelVelo);
            // Defers fragment creation until after onCreate returns, keeping savedInstanceState to
            // tell a fresh start from recreation.
            panelVelo.post(new Runnable() {
                @Override
                public void run() {
                    configUpdateBundle(savedInstanceState);
                }
            });
        }else{
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause(){
        super.onPause();
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }

    @Override
    public void finish(){
        super.finish();
        // Null after recreation, because configUpdateBundle creates the fragment only when there
        // was no saved state.
        if(mFirstFragment!=null){
            mFirstFragment.dispose();
        }
    }

    /**
     * Configura el UpdateBundler a mostrar.
     * @param savedInstanceState
     */
    private void configUpdateBundle(Bundle savedInstanceState){
        FrameLayout frame=(FrameLayout)findViewById(R.id.flContent);
        if(frame!=null ){
            // On recreation the FragmentManager restores the fragment, so adding another here
            // would stack a duplicate.
            if(savedInstanceState==null){
                mFirstFragment=UpdateBundleGeneralFragment.newInstance();
                getFragmentManager().beginTransaction().replace(R.id.flContent, mFirstFragment).commit();
            }
        }
    }

    @Override
    public void onCloseFragmentInteraction() {
        finish();
    }
}
