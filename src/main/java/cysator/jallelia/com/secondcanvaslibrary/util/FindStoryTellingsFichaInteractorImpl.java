/*
 * Loads every storytelling of one artwork through a LoaderManager cursor loader and passes them to
 * a listener as an array. The row-to-object mapping, including the null and empty cases, is left
 * to DBHelper.getMultiStorytellingObj. The database is closed and the loader destroyed before the
 * listener is called, the reverse of the order the sibling interactors use.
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

import cysator.jallelia.com.secondcanvaslibrary.beans.Storytelling;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.StoryTellingDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnStorytellingsFichaFinishedListener;

public class FindStoryTellingsFichaInteractorImpl implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Loader id, distinct from 200001 to 200004 used by the sibling interactors.
     */
    private final int IDX_LOADER = 200005;
    /**
     * Implementacion de los callBacks de la aplicacion.
     */
    private OnStorytellingsFichaFinishedListener mlistener;
    private Activity mContext;
    // Id de la obra
    private final int mIdObra;

    public FindStoryTellingsFichaInteractorImpl(Activity context, int idObra, OnStorytellingsFichaFinishedListener listener) {
        // Assigned before the listener check; being final, it must be set in every path of the
        // constructor.
        mIdObra = idObra;
        if (listener == null) {
            // Required because onLoadFinished calls the listener without a null check.
            throw new RuntimeException(" It must implement StoryTellingsFichaFinishedListener");
        }
        mlistener = listener;
        mContext = context;
        // initLoader may call onCreateLoader at once, so every field must be assigned before this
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
                    _db = new DBHelper(mContext, DBHelper.getDBName(mContext));
                } catch (IOException ioe) {
                }

                if (_db != null) {
                    mDataBase = _db.getReadableDatabase();
                    // A RuntimeException from building or running the query is swallowed, leaving
                    // a null cursor for onLoadFinished.
                    try {
                        cursor = mDataBase.rawQuery(StoryTellingDBHelper.getQuery(mIdObra), null);
                    } catch (RuntimeException rte) {
                    }
                }

                return cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (mContext != null) {
            // The cursor may be null here, after a failed open or a failed query, and is passed to
            // getMultiStorytellingObj unchanged.
            Storytelling[] _Storytellings = DBHelper.getMultiStorytellingObj(cursor);

            // Cleanup happens before the callback, so the listener runs after this loader has
            // already been destroyed.
            mDataBase.close();
            mContext.getLoaderManager().destroyLoader(loader.getId());

            mlistener.onStorytellingsFichaFinished(_Storytellings);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
