/*
 * Hosts an UpdateBundleFichaFragment in an activity that keeps the screen on and closes at once
 * without a connection. onCreate takes mIdObra, a Gigapixel, a Modelo and a storytelling flag from
 * the intent, or from saved state after recreation. The fragment is created only on a fresh start,
 * in a runnable posted to the veil panel; after recreation the FragmentManager restores the
 * existing one. The fragment closes the activity through onCloseFragmentInteraction, and finish()
 * disposes the fragment this instance created.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.fragments.UpdateBundleFichaFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class UpdateBundleFichaActivity extends Activity implements MainInterfaces.OnUpdateBundleFragmentListener {
    public static final String PARAM_EXTRA_IDOBRA="idObra";
    public static final String PARAM_EXTRA_GIGAPIXEL="gigapixelObj";
    public static final String PARAM_EXTRA_MODELO="modeloObj";
    public static final String PARAM_EXTRA_ADD_STORYTELLING="add_storytelling_param";
    /**
     * -1 when the launching intent lacks the extra.
     */
    private int mIdObra;
    private Gigapixel mGigapixel;
    private Modelo mModelo;
    private boolean mAddStoryTelling;
    private boolean mIsTablet;
    /**
     * Set only when this instance created the fragment; after recreation it stays null, so
     * finish() then disposes nothing.
     */
    private UpdateBundleFichaFragment mFirstFragment=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides in from the bottom; onPause supplies the matching exit animation.
        overridePendingTransition(R.anim.slide_bottom_top_in,0);
        mIsTablet=getResources().getBoolean(R.bool.isTablet);
        Helper.setOrientation(mIsTablet, this);
        // Without a connection the activity finishes before any layout is set, so the posted setup
        // never runs.
        if(Helper.isConnected(this)) {
            Helper.setStatusBarColor(this);
            Helper.setLanguageActivity(this);
            setContentView(R.layout.activity_update_bundle_ficha);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The saved bundle uses the same keys as the extras, written in onSaveInstanceState.
            if (savedInstanceState == null) {
                mIdObra = getIntent().getIntExtra(PARAM_EXTRA_IDOBRA, -1);
                mGigapixel=getIntent().getParcelableExtra(PARAM_EXTRA_GIGAPIXEL);
                mModelo=getIntent().getParcelableExtra(PARAM_EXTRA_MODELO);
                mAddStoryTelling=getIntent().getBooleanExtra(PARAM_EXTRA_ADD_STORYTELLING,false);
            } else {
                mIdObra = savedInstanceState.getInt(PARAM_EXTRA_IDOBRA);
                mGigapixel=savedInstanceState.getParcelable(PARAM_EXTRA_GIGAPIXEL);
                mModelo=savedInstanceState.getParcelable(PARAM_EXTRA_MODELO);
                mAddStoryTelling=savedInstanceState.getBoolean(PARAM_EXTRA_ADD_STORYTELLING,false);
            }
            final FrameLayout panelVelo = (android.widget.FrameLayout) findViewById(R.id.panelVelo);
            // Posting defers fragment creation until the queued message runs after onCreate
            // returns; the captured savedInstanceState lets that code tell a first launch from
            // recreation.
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
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PARAM_EXTRA_IDOBRA, mIdObra);
        outState.putParcelable(PARAM_EXTRA_GIGAPIXEL,mGigapixel);
        outState.putParcelable(PARAM_EXTRA_MODELO,mModelo);
        outState.putBoolean(PARAM_EXTRA_ADD_STORYTELLING,mAddStoryTelling);
    }
    @Override
    public void onPause(){
        super.onPause();
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void finish(){
        // super.finish() runs first, then the fragment is disposed, on every finish path including
        // onCloseFragmentInteraction.
        super.finish();
        if(mFirstFragment!=null){
            mFirstFragment.dispose();
        }
    }

    /**
     * Configura el fragment de la ficha a mostrar.
     * @param savedInstanceState
     */
    private void configUpdateBundle(Bundle savedInstanceState){
        FrameLayout frame=(FrameLayout)findViewById(R.id.flContent);
        // Without flContent in the layout nothing is added.
        if(frame!=null ){
            if(savedInstanceState==null){
                mFirstFragment=UpdateBundleFichaFragment.newInstance(mIdObra,mGigapixel,mModelo,mAddStoryTelling);
                getFragmentManager().beginTransaction().replace(R.id.flContent, mFirstFragment).commit();
            }
        }
    }

    @Override
    public void onCloseFragmentInteraction() {
        finish();
    }
}
