/*
 * Shows an InfoObra inside a HomeInfoFragment, entering and leaving with slide animations. The
 * InfoObra and collection code come from the intent extras on first launch and from the saved
 * state after a recreation. The fragment is added only on first launch, because the
 * FragmentManager restores it on recreation. A visit statistic is sent whenever mInfoObj is set at
 * creation, screen tracking is sent on each resume, and the fragment's close callback finishes the
 * activity.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoObra;
import cysator.jallelia.com.secondcanvaslibrary.fragments.HomeInfoFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutor;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class InfoActivity extends Activity implements  MainInterfaces.OnInfoObraFragmentListener {

    public  static final  String PARAM_EXTRA_INFOOBJ = "paramInfo";
    public  static final  String PARAM_EXTRA_COD_COLECCION = "paramCodColeccion";
    private static final String TAGNAME_INFO = "infoFragment";
    private boolean mIsTablet;
    private InfoObra mInfoObj;
    private String mCodColeccion;

    //region Eventos

    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
        super.onCreate(savedInstanceState);
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
        Helper.setOrientation(mIsTablet, this);
        Helper.setStatusBarColor(this);
        //Refresco recursos si cambia el idioma.
        Helper.setLanguageActivity(this);
        setContentView(R.layout.activity_info);
        if (savedInstanceState !=null){
            mInfoObj = savedInstanceState.getParcelable(PARAM_EXTRA_INFOOBJ);
            mCodColeccion = savedInstanceState.getString(PARAM_EXTRA_COD_COLECCION);
        }else {
            // On first launch the intent must carry extras, because getExtras() returns null
            // otherwise and the call on it fails.
            mInfoObj = (InfoObra) getIntent().getExtras().getParcelable(PARAM_EXTRA_INFOOBJ);
            mCodColeccion = (String )getIntent().getExtras().getString(PARAM_EXTRA_COD_COLECCION);
        }
        if (savedInstanceState == null) {
            drawInfo();
        }
        // Runs on every creation, including after rotation, so a recreated activity sends the
        // visit statistic again.
        if (mInfoObj != null){
            EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();
            _EstadisticasExecutor.sendEstadisticaCollectionInfoVisit(this, mInfoObj.getTitulo(), mCodColeccion);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();
        if (_EstadisticasExecutor != null){
            _EstadisticasExecutor.sendEstadisticaScreenTracking(this, "EXHIB-INFO");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }


     @Override
     public void onBackPressed() {
         super.onBackPressed();
     }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are stored as they are, so a null InfoObra or collection code comes back as
        // null after recreation.
        outState.putParcelable(PARAM_EXTRA_INFOOBJ, mInfoObj);
        outState.putString(PARAM_EXTRA_COD_COLECCION, mCodColeccion);
     }

    //endregion


    //region Eventos Listener Interfaces

    //region OnInfoObraFragmentListener

    @Override
    public void onCloseFragmentInteraction() {
        finish();
    }


    //region Metodos

    private void drawInfo() {
        FragmentManager _fm = getFragmentManager();
        FragmentTransaction _ft = _fm.beginTransaction();
        HomeInfoFragment _infoFragment = HomeInfoFragment.newInstance(mInfoObj);
        Bundle _bundle = new Bundle();
        // setArguments replaces the whole arguments bundle, so whatever newInstance put there
        // gives way to this one holding the InfoObra under "infoParam".
        _bundle.putParcelable("infoParam", mInfoObj);
        _infoFragment.setArguments(_bundle);
        _ft.add(R.id.flContent, _infoFragment, TAGNAME_INFO);
        _ft.commit();
    }

    //endregion
}
