/*
 * Loads the detail rows for one object through a LoaderManager cursor loader and hands them to a
 * listener as a list of Detalle. The constructor stores the query parameters and starts the
 * loader. loadInBackground opens the database on a worker thread, chooses the gigapixel or generic
 * query and keeps the opened database in a field. onLoadFinished then turns each row into a
 * Detalle on the main thread, closes the cursor and that database, destroys the loader and reports
 * the list.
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
import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.DetallesDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnDetallesFichaFinishedListener;

public class FindDetallesFichaInteractorImpl implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Loader id under the activity's LoaderManager; initLoader reuses an existing loader with the
     * same id, so it differs from the ids 200002 to 200005 used by the sibling interactors that
     * may share the activity.
     */
    private final int IDX_LOADER = 200001;
    /**
     * Implementacion de los callBacks de la aplicacion.
     */
    private OnDetallesFichaFinishedListener mlistener;
    /**
     * Used as the loader context and for getLoaderManager; the callbacks do nothing when it is
     * null.
     */
    private Activity mContext;
    private Enumeraciones.TipoObjeto mTipoObjeto;
    private int mIdObjeto;
    private Enumeraciones.TipoTravelling[] mTiposTravellings;
    private final Integer mIdStoryTelling;
    private final boolean mIncludeFieldStoryTelling;
    /**
     * Read once from the isTablet boolean resource and passed to DBHelper.getDetalleObj for every
     * row.
     */
    private boolean mIsTablet;

    public FindDetallesFichaInteractorImpl(Activity context, Enumeraciones.TipoObjeto tipoObjeto, Integer idObjeto, Integer idStoryTelling, boolean includeFieldStoryTelling, Enumeraciones.TipoTravelling[] tiposTravellings, OnDetallesFichaFinishedListener listener) {

        // Required up front because findDetalles calls the listener without a null check.
        if (listener == null) {
            throw new RuntimeException(" It must implement OnDetallesFichaFinishedListener");
        }
        mlistener = listener;
        mContext = context;
        mTipoObjeto = tipoObjeto;
        // Unboxing the Integer id here throws NullPointerException if the caller passes null.
        mIdObjeto = idObjeto;
        mTiposTravellings = tiposTravellings;
        mIdStoryTelling = idStoryTelling;
        mIncludeFieldStoryTelling = includeFieldStoryTelling;
        mIsTablet = context.getResources().getBoolean(R.bool.isTablet);

        // initLoader calls onCreateLoader right away when no loader with this id exists, so every
        // field above must be assigned before this line.
        context.getLoaderManager().initLoader(IDX_LOADER, null, this);
    }

    /**
     * Opened on the loader thread in loadInBackground and closed on the main thread in
     * onLoadFinished; this field is the only link between the two.
     */
    private SQLiteDatabase mDataBase;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Built with no URI, projection or selection; only loadInBackground is overridden, so the
        // cursor comes from the local SQLite file rather than a content provider.
        return new CursorLoader(mContext, null, null, null, null, null) {

            @Override
            public Cursor loadInBackground() {
                Cursor cursor = null;
                DBHelper _db = null;
                try {
                    // An IOException is swallowed, leaving _db null; the load then returns a null
                    // cursor and the listener receives an empty list.
                    _db = new DBHelper(mContext, DBHelper.getDBName(mContext));
                } catch (IOException ioe) {
                }

                if (_db != null) {
                    mDataBase = _db.getReadableDatabase();

                    String _query;
                    // Gigapixel objects use their own query builder; every other TipoObjeto value
                    // uses getQueryObjeto.
                    if (mTipoObjeto == Enumeraciones.TipoObjeto.Gigapixel) {
                        _query = DetallesDBHelper.getQueryGigapixel(mIdObjeto, mTiposTravellings, mIdStoryTelling,mIncludeFieldStoryTelling);
                    } else {
                        _query = DetallesDBHelper.getQueryObjeto(mIdObjeto, mTiposTravellings, mIdStoryTelling,mIncludeFieldStoryTelling);
                    }

                    // No selection arguments are passed; the id, travelling types and
                    // story-telling values are already inside the SQL string built by
                    // DetallesDBHelper.
                    cursor = mDataBase.rawQuery(_query, null);
                }
                return cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (mContext != null) {
            // En caso de no tener linea devolver uno vacio.
            ArrayList<Detalle> _detalles = new ArrayList<Detalle>();
            if (cursor != null) {
                // Si esta vacia, no se procesan ninguna de las filas
                if (!cursor.isClosed() && cursor.moveToFirst()) {
                    // One Detalle per row in cursor order, so the list keeps the order the query
                    // returns.
                    do {
                        Detalle _detalle = DBHelper.getDetalleObj(cursor, mContext, mIsTablet);
                        _detalles.add(_detalle);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // The listener is called before the database is closed and the loader destroyed.
            findDetalles(_detalles);
            mDataBase.close();
            // Destroying the loader means a later initLoader with this id creates a new loader
            // instead of delivering this cursor again.
            mContext.getLoaderManager().destroyLoader(loader.getId());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void findDetalles(ArrayList<Detalle> detalles) {
        if (mContext != null) {
            mlistener.onDetallesFichaFinished(detalles);
        }
    }
}
