/*
 * Builds an InfoFicha for one artwork in two stages and returns it to a listener. A cursor loader
 * reads the main row in the background; onLoadFinished maps it, then starts a plain Thread that
 * adds the related items, videos, signo guías and links through further DBHelper lookups into the
 * lists the InfoFicha getters return. findInfoFicha posts the callback through a Handler, so the
 * listener runs on the looper of the thread that created this instance. This holds whether the
 * result comes from the worker thread or is a null sent straight from onLoadFinished when no row
 * exists.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.Relacionado;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.InfoFichaDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnInfoFichaFinishedListener;

public class FindInfoFichaInteractorImpl implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id, distinct from those of the sibling interactors sharing the activity.
     */
    private final int IDX_LOADER = 200003;
    /**
     * Implementacion de los callBacks de la aplicacion.
     */
    private OnInfoFichaFinishedListener mlistener;
    private Activity mContext;
    // Id de la obra
    private int mIdObra;
    private boolean mIsTablet;
    /**
     * Bound to the looper of the constructing thread; results produced on the worker thread below
     * reach the listener through it.
     */
    private Handler mHandler = new Handler();

    public FindInfoFichaInteractorImpl(Activity context, int idObra, OnInfoFichaFinishedListener listener) {

        // Required because findInfoFicha posts to the listener without a null check.
        if (listener == null) {
            throw new RuntimeException(" It must implement OnInfoFichaFinishedListener");
        }
        mlistener = listener;
        mContext = context;
        mIdObra = idObra;
        mIsTablet = context.getResources().getBoolean(R.bool.isTablet);
        // initLoader may call onCreateLoader at once, so mIdObra and mIsTablet are set before this
        // line.
        context.getLoaderManager().initLoader(IDX_LOADER, null, this);
    }

    private SQLiteDatabase mDataBase;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        return new CursorLoader(mContext, null, null, null, null, null) {

            @Override
            public Cursor loadInBackground() {
                Cursor cursor = null;
                DBHelper _db = null;
                try {
                    // An IOException is swallowed; the null cursor that follows makes the listener
                    // receive null.
                    _db = new DBHelper(mContext, DBHelper.getDBName(mContext));
                } catch (IOException ioe) {
                }

                if (_db != null) {
                    mDataBase = _db.getReadableDatabase();
                    cursor = mDataBase.rawQuery(InfoFichaDBHelper.getQuery(mIdObra), null);
                }

                return cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (mContext != null) {
            // En caso de no tener linea se devuelve null.
            if (cursor != null) {
                // Si esta vacia, no se procesan ninguna de las filas
                if (!cursor.isClosed() && cursor.moveToFirst()) {
                    // The row is read into _infoFicha before the thread starts and before
                    // cursor.close below, so the worker never touches the cursor.
                    final InfoFicha _infoFicha = DBHelper.getInfoFichaObj(cursor, mContext, mIsTablet);

                    // The four lookups run one after another on a single new thread, and the
                    // listener is called only after all of them finish.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Obtener Relacionados de la ficha.
                            addRelacionados(_infoFicha.getRelacionados(), mContext, mIdObra);

                            // Obtener Videos de la ficha.
                            addVideos(_infoFicha.getVideos(), mContext, mIdObra);

                            // Obtener Signos Guias de la ficha.
                            addSignoGuias(_infoFicha.getSignoGuias(), mContext, mIdObra);

                            // Obtener Links de la ficha.
                            addLinks(_infoFicha.getLinks(), mContext, mIdObra);

                            // Pasar la info Obtenido por la interface.
                            findInfoFicha(_infoFicha);
                        }
                    }).start();
                    // Closed as soon as the thread is started, because the row has already been
                    // read into _infoFicha.
                    cursor.close();
                } else {
                    // No rows: the listener receives null, still through the handler.
                    findInfoFicha(null);
                }
            } else {
                // A null cursor, meaning the database could not be opened, is also reported as
                // null.
                findInfoFicha(null);
            }
        }
        // The worker may still be running at this point; its lookups go through DBHelper static
        // methods with a Context, not through mDataBase.
        mDataBase.close();
        mContext.getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Obtiene los elementos Relacionados
     */
    private void addRelacionados(List<Relacionado> relacionadosFicha, Context context, int idObra) {

        // Obtener Relacionados de la ficha.
        List<Relacionado> _relacionados = DBHelper.getRelacionados(context, idObra, mIsTablet);
        // Appends to the list it is given rather than replacing it, so any entries already there
        // stay first.
        relacionadosFicha.addAll(_relacionados);
    }

    /**
     * Obtiene los Videos de la ficha
     */
    private void addVideos(List<EnlaceFicha> videosFicha, Context context, int idObra) {
        // Obtener Videos de la ficha.
        List<EnlaceFicha> _videos = DBHelper.getEnlaceFicha(context, idObra, Enumeraciones.TipoRecursoFicha.Videos);
        // Videos, signo guías and links share one DBHelper lookup and differ only in the
        // TipoRecursoFicha value passed: Videos, Signoguías or Enlace.
        videosFicha.addAll(_videos);
    }

    /**
     * Obtiene Signo Guias de la ficha
     */
    private void addSignoGuias(List<EnlaceFicha> signoGuiasFicha, Context context, int idObra) {
        // Obtener Signoguias de la ficha.
        List<EnlaceFicha> _signoGuias = DBHelper.getEnlaceFicha(context, idObra, Enumeraciones.TipoRecursoFicha.Signoguías);
        signoGuiasFicha.addAll(_signoGuias);
    }

    /**
     * Obtiene Links de la ficha
     */
    private void addLinks(List<EnlaceFicha> linksFicha, Context context, int idObra) {
        // Obtener Links de la ficha.
        List<EnlaceFicha> _links = DBHelper.getEnlaceFicha(context, idObra, Enumeraciones.TipoRecursoFicha.Enlace);
        linksFicha.addAll(_links);
    }

    /**
     * Devuelve por la callback el resultado.
     */
    private void findInfoFicha(final InfoFicha infoFicha) {

        if (mContext != null) {
            // Posting instead of calling directly keeps the listener on the handler's thread
            // whichever thread calls this; the mContext check happens on the calling thread before
            // posting.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mlistener.onInfoFichaFinished(infoFicha);
                }
            });
        }
    }
}
