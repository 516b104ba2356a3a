/*
 * Shows a map screen with a close button: it reads an optional map id and work id from saved state
 * or the launching intent, hands them to a new MapaFragment, and opens the work screen when the
 * fragment reports a hotspot click. The ids sit in nullable fields so that "not given" survives a
 * rotation: onCreate turns a missing extra into null, onSaveInstanceState writes only non-null
 * ids, and the restore branch reads only keys that are present. A slide-in transition is set on
 * create and a slide-out one on pause, and each resume sends a "MAP" screen-tracking event when a
 * statistics executor exists.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.fragments.MapaFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutor;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class LocalizacionFichaActivity extends Activity implements MainInterfaces.OnMapaFragmentListener {

    //region Estaticas
    public static final String PARAM_EXTRA_TITLE = "titleParam";
    public static final String PARAM_EXTRA_IDMAPA_DEFAULT = "idMapa";
    public static final String PARAM_EXTRA_IDOBRA_DEFAULT = "idObra";
    //endregion

    //region Params
    private String mTitle;
    /**
     * Null means no default id was given; -1 marks a missing extra when reading the intent.
     */
    private Integer mIdMapaDefault = null;
    private Integer mIdObraDefault = null;
    private boolean mIsTablet;

    //endregion

    //region Override
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation, status bar colour and language are applied before setContentView, so the
        // layout is inflated with them already in place.
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
        Helper.setOrientation(mIsTablet, this);
        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);

        setContentView(R.layout.activity_localizacion_ficha);
        overridePendingTransition(R.anim.slide_right_left_in, R.anim.exitdelay);


        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(PARAM_EXTRA_TITLE);
            if (savedInstanceState.containsKey(PARAM_EXTRA_IDMAPA_DEFAULT)) {
                mIdMapaDefault = savedInstanceState.getInt(PARAM_EXTRA_IDMAPA_DEFAULT);
            }
            if (savedInstanceState.containsKey(PARAM_EXTRA_IDOBRA_DEFAULT)) {
                mIdObraDefault = savedInstanceState.getInt(PARAM_EXTRA_IDOBRA_DEFAULT);
            }
        } else {
            // A fresh start expects the launching intent to carry an extras bundle, because
            // getExtras() is dereferenced directly here and again below.
            mTitle = getIntent().getExtras().getString(PARAM_EXTRA_TITLE);
            int _IdMapaDefault = getIntent().getExtras().getInt(PARAM_EXTRA_IDMAPA_DEFAULT, -1);
            // Example: with no idMapa extra, getInt returns -1 and the field becomes null; a
            // caller that passes -1 explicitly gets the same null.
            mIdMapaDefault = _IdMapaDefault != -1 ? _IdMapaDefault : null;

            int _IdObraDefault = getIntent().getExtras().getInt(PARAM_EXTRA_IDOBRA_DEFAULT, -1);
            mIdObraDefault = _IdObraDefault != -1 ? _IdObraDefault : null;
        }

        configToolbar();

        configMapa(savedInstanceState);
    }

    private void configToolbar() {
        ImageView _ivClose = (ImageView) findViewById(R.id.ivClose);
        _ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
        // Set in onPause so the outgoing slide is used when the screen leaves, for example after
        // the close button calls finish().
        overridePendingTransition(0, R.anim.slide_left_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();

        if (_EstadisticasExecutor != null) {
            _EstadisticasExecutor.sendEstadisticaScreenTracking(this, "MAP");
        }
    }

    private void configMapa(Bundle savedInstanceState) {
        FrameLayout _frame = (FrameLayout) findViewById(R.id.fragment_mapa_container);
        if (_frame != null) {
            // The fragment is restored automatically after a configuration change
            if (savedInstanceState != null) {
                return;
            }

            MapaFragment _firstFragment;

            // Either id may be null and is passed on as is; on a restore this step is skipped, so
            // the ids read back above do not reach a new fragment.
            _firstFragment = MapaFragment.newInstance(mIdMapaDefault, mIdObraDefault);
            getFragmentManager().beginTransaction().replace(R.id.fragment_mapa_container, _firstFragment).commit();
        }
    }

    @Override
    public void onMapaHotSpotClick(int id) {
        Helper.openIntentObra(this, id, false, false, null);
    }
    //endregion
}
