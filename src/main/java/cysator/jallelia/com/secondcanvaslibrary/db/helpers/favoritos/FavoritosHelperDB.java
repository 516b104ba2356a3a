/*
 * Keeps a set of favourite item ids in a single-table SQLite database and answers membership,
 * list, add, remove and clear requests through static methods that each take a Context. Each
 * method builds its own helper, opens the database, runs one statement and closes it, so calls
 * share no connection and need no set order. The query strings are built once in a static block.
 * Any error is logged and turned into a neutral result (false, -1 or an empty array) rather than
 * thrown.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.helpers.favoritos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FavoritosHelperDB extends SQLiteOpenHelper {

    private static FavoritosHelperDB instance = null;
   private static final String TAG = FavoritosHelperDB.class.getName();

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 1;
    private static final String TBL_FAVORITOS = "TblFavoritos";
    /**
     * As an INTEGER PRIMARY KEY this column is SQLite's rowid alias, so one id can be stored only
     * once.
     */
    private static final String COLUMN_IDOBRA = "idObra";

    // Create Table
    private final String CREATE_FAVORITOS_TABLE = String.format(
            "CREATE TABLE \"%s\" ".concat("(") +
                    "\"%s\" INTEGER PRIMARY KEY" +
                    ");", TBL_FAVORITOS, COLUMN_IDOBRA);

    private static final String DATABASE_NAME = "NewFavoritosBD.db";
    private static final String QueryIsObraFavorita;
    private static final String QueryObrasFavoritas;

    static {
        // The builder is reused for the second query after it is reset, which is why setLength(0)
        // comes before the second query is built.
        StringBuilder stringBuffer = new StringBuilder();

        stringBuffer.append("SELECT COUNT(*) ");
        stringBuffer.append(" FROM ");
        stringBuffer.append(TBL_FAVORITOS);
        stringBuffer.append(" WHERE ");
        stringBuffer.append(COLUMN_IDOBRA.concat(" = ? "));
        QueryIsObraFavorita = stringBuffer.toString();

        stringBuffer.setLength(0);
        stringBuffer.append("SELECT ");
        stringBuffer.append(COLUMN_IDOBRA);
        stringBuffer.append(" FROM ");
        stringBuffer.append(TBL_FAVORITOS);

        QueryObrasFavoritas = stringBuffer.toString();
    }

    /**
     * Private, so only the static methods below create helpers, one per call.
     */
    private FavoritosHelperDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Check if the obra is added like favorite
    public static boolean isFavorito(Context context, String idObra){
        boolean bIsFavorito = false;

        FavoritosHelperDB dbHelper = new FavoritosHelperDB(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        try {
            // The count is 0 or 1 because the id is the primary key; a null id is bound as the
            // text "null".
            cursor = db.rawQuery(QueryIsObraFavorita, new String[]{String.valueOf(idObra)});
            if (cursor.moveToFirst()) {
                if(cursor.getInt(0) > 0){
                    bIsFavorito = true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() != null && !ex.getMessage().equals("") ? ex.getMessage() : "", ex);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
            // The database is closed on every path, after the cursor, so each call leaves nothing
            // open.
            db.close();
        }

        return bIsFavorito;
    }

    // Add favorito in SQLite
    public static long addFavorito(Context context, String idObra) {
        long lIdInsert = -1;

        try (SQLiteDatabase db = new FavoritosHelperDB(context).getWritableDatabase()) {
            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            // The id is a String but goes into an INTEGER column; because the column is the rowid
            // alias, the value returned by insert below is the id itself when the insert succeeds.
            values.put(COLUMN_IDOBRA, idObra);

            // Insert the new row, returning the primary key value of the new row
            lIdInsert = db.insert(TBL_FAVORITOS, null, values);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() != null && !ex.getMessage().equals("") ? ex.getMessage() : "", ex);
        }

        // Stays -1 when insert fails, for example on a duplicate id, since SQLiteDatabase.insert
        // reports failure as -1 instead of throwing, or when opening the database throws.
        return lIdInsert;
    }

    // Remove favorite in SQLite
    public static boolean removeFavorito(Context context,String idObra) {
        int iNumRowsDeleted = 0;

        try (SQLiteDatabase db = new FavoritosHelperDB(context).getWritableDatabase()) {
            // Define 'where' part of query.
            String selection = COLUMN_IDOBRA.concat("=?");
            // Specify arguments in placeholder order.
            String[] selectionArgs = {idObra};
            // Issue SQL statement.
            iNumRowsDeleted = db.delete(TBL_FAVORITOS, selection, selectionArgs);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() != null && !ex.getMessage().equals("") ? ex.getMessage() : "", ex);
        }

        // False both when no row held this id and when the delete threw.
        return iNumRowsDeleted > 0;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs once, when the database file is first created.
        if (sqLiteDatabase.isOpen()) {
            sqLiteDatabase.execSQL(CREATE_FAVORITOS_TABLE);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        if (sqLiteDatabase.isOpen()) {
            // Dropping the table discards every stored favourite; onCreate then rebuilds it empty.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TBL_FAVORITOS + ";");
        }
        onCreate(sqLiteDatabase);
    }

    // Load the obras like favorite from database
    public static String[] getFavoritos(Context context) {
        String[] obrasFavoritas = null;

        Cursor cursor = null;
        try {
            // The database closes at the end of this block, before the finally below closes the
            // cursor.
            try (SQLiteDatabase db = new FavoritosHelperDB(context).getReadableDatabase()) {
                cursor = db.rawQuery(QueryObrasFavoritas, null);
                if (cursor.moveToFirst()) {
                    // The array is sized from the cursor count, so the do-while loop fills every
                    // slot; with rows 7 and 12 it returns {"7", "12"}.
                    int countCursor = cursor.getCount();
                    obrasFavoritas = new String[countCursor];
                    int i = 0;
                    do{
                        obrasFavoritas[i++] = cursor.getString(0);
                    }while(cursor.moveToNext());
                }else{
                    // An empty table and a failure both give an empty array, so callers can tell
                    // them apart only from the log.
                    obrasFavoritas = new String[0];
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() != null && !ex.getMessage().equals("") ? ex.getMessage() : "", ex);
            obrasFavoritas = new String[0];
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return  obrasFavoritas;
    }
//delete all the favorites
    public static  boolean deleteAllFavoritos(Context context){
        int iNumRowsDeleted = 0;

        try (SQLiteDatabase db = new FavoritosHelperDB(context).getWritableDatabase()) {
            // Issue SQL statement.
            iNumRowsDeleted = db.delete(TBL_FAVORITOS, null, null);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() != null && !ex.getMessage().equals("") ? ex.getMessage() : "", ex);
        }

        // True only when delete reports more than zero rows, so clearing an already empty table
        // returns false.
        return iNumRowsDeleted > 0;

    }
}
