/*
 * Loads the single Modelo record for one artwork id through a LoaderManager cursor loader and
 * passes it to a listener. The constructor saves the id and starts the loader; loadInBackground
 * opens the database off the main thread, runs the ModeloDBHelper query and keeps the database in
 * a field. onLoadFinished maps the first row, or gives null when there is none, then closes the
 * cursor and the database and destroys the loader.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.io.IOException;

import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ModeloDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnModeloFichaFinishedListener;

public class FindModeloFichaInteractorImpl implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Loader id, distinct from the ids 200001 to 200003 and 200005 used by the sibling
     * interactors.
     */
    private final int IDX_LOADER = 200004;
    /**
     * Implementacion de los callBacks de la aplicacion.
     */
    private OnModeloFichaFinishedListener mlistener;
    private Activity mContext;
    // Id de la obra
    private int idObra;

    public FindModeloFichaInteractorImpl(Activity context, int idObra, OnModeloFichaFinishedListener listener) {

        // Required because findDetalles calls the listener without a null check.
        if (listener == null) {
            throw new RuntimeException(" It must implement OnModeloFichaFinishedListener");
        }
        mlistener = listener;
        mContext = context;
        this.idObra = idObra;
        // initLoader may call onCreateLoader immediately, so idObra must already be set.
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
                    // An IOException is swallowed, leaving a null cursor that ends as a null
                    // Modelo for the listener.
                    _db = new DBHelper(mContext, DBHelper.getDBName(mContext));
                } catch (IOException ioe) {
                }

                if (_db != null) {
                    mDataBase = _db.getReadableDatabase();
                    // The artwork id goes into the SQL built by ModeloDBHelper; no selection
                    // arguments are passed.
                    cursor = mDataBase.rawQuery(ModeloDBHelper.getQuery(idObra), null);
                }
                return cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (mContext != null) {
            // En caso de no tener linea se devuelve null.
            Modelo _modelo = null;
            if (cursor != null) {
                // Si esta vacia, no se procesan ninguna de las filas
                if (!cursor.isClosed() && cursor.moveToFirst()) {
                    // Only the first row is mapped; further rows are ignored.
                    _modelo = DBHelper.getModeloObj(cursor);
                }
                cursor.close();
            }
            findDetalles(_modelo);
        }
        // Runs after the listener callback, once the result has been delivered.
        mDataBase.close();
        mContext.getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    /**
     * Called from onLoadFinished, so the listener runs on the main thread and may receive null.
     */
    private void findDetalles(Modelo modelo) {
        if (mContext != null) {
            mlistener.onModeloFichaFinished(modelo);
        }
    }
}
