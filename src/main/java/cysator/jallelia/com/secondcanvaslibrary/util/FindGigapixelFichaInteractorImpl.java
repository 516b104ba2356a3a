/*
 * Loads the single Gigapixel record for one artwork id through a LoaderManager cursor loader and
 * passes it to a listener. The constructor saves the id and starts the loader; loadInBackground
 * opens the database off the main thread, runs the GigapixelDBHelper query and keeps the database
 * in a field. onLoadFinished maps the first row, or gives null when there is none, then closes the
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

import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.GigapixelDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnGigapixelFichaFinishedListener;

public class FindGigapixelFichaInteractorImpl implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Loader id, distinct from the sibling interactors (200001, 200003 to 200005), so they can run
     * in the same activity.
     */
    private final int IDX_LOADER = 200002;
    /**
     * Implementacion de los callBacks de la aplicacion.
     */
    private OnGigapixelFichaFinishedListener mlistener;
    private Activity mContext;
    // Id de la obra
    private int idObra;

    public FindGigapixelFichaInteractorImpl(Activity context, int idObra, OnGigapixelFichaFinishedListener listener) {

        // Required because findDetalles calls the listener without a null check.
        if (listener == null) {
            throw new RuntimeException(" It must implement OnGigapixelFichaFinishedListener");
        }
        mlistener = listener;
        mContext = context;
        this.idObra = idObra;
        // initLoader may call onCreateLoader at once, so idObra is assigned first.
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
                    // An IOException is swallowed; a null _db yields a null cursor, which is
                    // reported as a null Gigapixel.
                    _db = new DBHelper(mContext, DBHelper.getDBName(mContext));
                } catch (IOException ioe) {
                }

                if (_db != null) {
                    mDataBase = _db.getReadableDatabase();
                    cursor = mDataBase.rawQuery(GigapixelDBHelper.getQuery(idObra), null);
                }

                return cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (mContext != null) {
            // En caso de no tener linea se devuelve null.
            Gigapixel _gigapixel = null;
            if (cursor != null) {
                // Si esta vacia, no se procesan ninguna de las filas
                if (!cursor.isClosed() && cursor.moveToFirst()) {
                    // Only the first row is read; any further rows are ignored.
                    _gigapixel = DBHelper.getGigapixelObj(cursor);
                }
                cursor.close();
            }
            findDetalles(_gigapixel);
        }
        // Closing the database and destroying the loader happen after the listener has been
        // called.
        mDataBase.close();
        mContext.getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    /**
     * Runs on the main thread, where loader callbacks are delivered, and passes the result as is,
     * including null.
     */
    private void findDetalles(Gigapixel gigapixel) {
        if (mContext != null) {
            mlistener.onGigapixelFichaFinished(gigapixel);
        }
    }
}
