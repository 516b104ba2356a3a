/*
 * Works as a loading step before an obra opens. onCreate starts a FindModeloFichaInteractorImpl
 * for mIdObra, and its result arrives in onModeloFichaFinished. With no Modelo the obra opens at
 * once. Otherwise a background thread lists the frame image URLs missing on disk, and the activity
 * either opens the obra directly or shows a FichaLoaderModeloFragment to fetch them. The
 * fragment's callbacks open the obra after loading, or just finish on error, and every path that
 * opens the obra also finishes this activity.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.fragments.FichaLoaderModeloFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnModeloFichaFinishedListener;
import cysator.jallelia.com.secondcanvaslibrary.util.FindModeloFichaInteractorImpl;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class LoaderModeloFichaActivity extends Activity implements  MainInterfaces.OnLoaderModeloFragmentListener, OnModeloFichaFinishedListener {

    private static final String TAGNAME_LOADERMODELO = "fragmentModelo";
    public  static final String PARAM_EXTRA_IDOBRA = "idObra";
    private int mIdObra;

    //region Eventos

    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
        super.onCreate(savedInstanceState);
        Helper.setStatusBarColor(this);
        setContentView(R.layout.activity_loader_modelo_ficha);
        if (savedInstanceState != null) {
            // There is no -1 default here, but onSaveInstanceState always writes this key, so the
            // value comes back unchanged.
            mIdObra = savedInstanceState.getInt(PARAM_EXTRA_IDOBRA);
        }else {
            mIdObra = getIntent().getIntExtra(PARAM_EXTRA_IDOBRA, -1);
        }
        // A new interactor is created, with this activity as both context and listener, on every
        // onCreate, including after recreation.
        new FindModeloFichaInteractorImpl(this, mIdObra, this );
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PARAM_EXTRA_IDOBRA, mIdObra);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //endregion

    //region OnModeloFichaListener
    private void configUpdateBundle(ArrayList<String> urlToDownload) {
        FragmentManager fm = getFragmentManager();
        // Pending transactions are run first so that findFragmentByTag sees a fragment added just
        // before. If a loader fragment already exists it is kept, and the new URL list is ignored.
        fm.executePendingTransactions();
        FichaLoaderModeloFragment _FirstFragment =   (FichaLoaderModeloFragment)fm.findFragmentByTag(TAGNAME_LOADERMODELO);
        if (_FirstFragment == null) {
            _FirstFragment = FichaLoaderModeloFragment.newInstance(urlToDownload);
            getFragmentManager().beginTransaction()
                    .replace(R.id.flContent, _FirstFragment, TAGNAME_LOADERMODELO).commit();
        }
    }

    //endregion

    //region Eventos Listener Interfaces

    //region OnLoaderModeloFragmentListener

    @Override
    public void onLoadedImagesInteraction() {
        // Images are ready, so the obra opens with the same arguments as the other paths and this
        // loader closes.
        Helper.openIntentObra(this, mIdObra, false, true, null);
        finish();
    }

    @Override
    public void onErrorLoadImagesModeloInteraction() {
        finish();
    }


    //endregion


    //region Metodos

    private ArrayList<String> getUrlsToDownload(Context context ,Modelo modelo) {
        ArrayList<String>  _uRLsToDownload  = new ArrayList<String> ();

        // Each index from 0 to getnFrames()-1 gives the file name cPatronImagenes + index +
        // SUFIX_URL_MODELO + ".jpg" and the URL cUrlObjeto + that name. With 3 frames, indices 0,
        // 1 and 2 are checked, and only those without a local file are returned. A frame count of
        // zero or less gives an empty list.
        for (int _idx= 0; _idx< modelo.getnFrames();_idx++){
            String _fileName= modelo.getcPatronImagenes().concat(String.valueOf(_idx)).concat(Constantes.SUFIX_URL_MODELO).concat(".jpg");
            String _url= modelo.getcUrlObjeto().concat(_fileName);
            String _path = GestorRecursos.getPathFile(context, _fileName, false);
            File _file = new File(_path);
            if (!_file.exists()){
                _uRLsToDownload.add(_url);
            }
        }
        return _uRLsToDownload;
    }

    //endregion

    //region OnModeloFichaFinishedListener
    @Override
    public void onModeloFichaFinished(final Modelo modelo) {
        // Ignored once the activity is finishing or destroyed, because the result can arrive after
        // the user has left.
        if (!isFinishing() && !isDestroyed()) {
            if (modelo== null){
                Helper.openIntentObra(this, mIdObra, false, true, null);
                finish();
            }
            else{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // File checks run on a plain thread. Both outcomes get back to the UI
                        // thread, through a post on R.id.panelVelo or through runOnUiThread,
                        // before touching fragments or starting the next activity.
                        final ArrayList<String> _urlksToDownload =  getUrlsToDownload(LoaderModeloFichaActivity.this,modelo );
                        if (_urlksToDownload.size() > 0) {
                            FrameLayout _panelVelo = (FrameLayout) findViewById(R.id.panelVelo);
                            _panelVelo.post(new Runnable() {
                                public void run() {
                                    configUpdateBundle(_urlksToDownload);
                                }
                            });
                        }
                        else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Helper.openIntentObra(LoaderModeloFichaActivity.this, mIdObra, false, true, null);
                                    finish();
                                }
                            });

                        }
                    }
                }).start();
            }
        }
    }

    //endregion
}
