/*
 * Stores the names of purchased products in a local SQLite database with one table that holds an
 * integer key and a text column. Each static operation builds a fresh helper from the given
 * context, opens a readable or writable database inside try-with-resources so it is closed
 * afterwards, and runs one query, insert or delete. SQLiteOpenHelper creates the table on first
 * open and calls the drop-and-recreate path when the version constant rises. Every operation logs
 * exceptions and returns a neutral value (empty array, false or -1) instead of throwing.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Class used to manage actions with SQLite Database
 */
public class ComprasHelperDB extends SQLiteOpenHelper {

    // Logging Tag
    private static final String TAG = ComprasHelperDB.class.getName();

    protected static final String DATABASE_NAME = "NewComprasBD.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Table(s) Name(s) of DataBase
     */
    protected static final String TBL_COMPRAS = "TblCompras";

    /**
     * Column(s) Name(s) of table
     */

    // Compras Table Columns names
    protected static final String COLUMN_ID = "_id";
    protected static final String COLUMN_PRODUCTOCOMPRADO = "cProductoComprado";


    private static ComprasHelperDB _instance = null;
    /**
     * Produces CREATE TABLE "TblCompras" ("_id" INTEGER PRIMARY KEY,"cProductoComprado" TEXT); the
     * product column has no uniqueness constraint, so the same name can be stored more than once.
     */
    private final String CREATE_COMPRAS_TABLE = String.format(
            "CREATE TABLE \"%s\" "
                    .concat("(")
                    .concat("\"%s\" INTEGER PRIMARY KEY,")
                    .concat("\"%s\" TEXT")
                    .concat(");"),
            TBL_COMPRAS,    //TABLE NAME
            COLUMN_ID,      // Primary Key
            COLUMN_PRODUCTOCOMPRADO
    );

    private static final String QueryIsProductoComprado;

    static {
        // Compares the product column with a bound parameter, so callers pass the name through
        // selection arguments and it is never concatenated into the SQL text.
        StringBuilder _sql = new StringBuilder();
        _sql.append("SELECT COUNT(*) ");
        _sql.append(" FROM ");
        _sql.append(TBL_COMPRAS);
        _sql.append(" WHERE ");
        _sql.append(COLUMN_PRODUCTOCOMPRADO.concat(" = ? "));

        QueryIsProductoComprado = _sql.toString();
    }

    private static final String QueryProductosComprados;

    static {
        // Selects only the product column with no WHERE or ORDER BY, so every row is returned in
        // whatever order SQLite yields.
        StringBuilder _sql = new StringBuilder();
        _sql.append("SELECT ");
        _sql.append(COLUMN_PRODUCTOCOMPRADO);
        _sql.append(" FROM ");
        _sql.append(TBL_COMPRAS);

        QueryProductosComprados = _sql.toString();
    }

    /**
     * Creates a new DataBase with the constants that are inside it.
     *
     * @param context Context
     */
    public ComprasHelperDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /*
        Event execute on create the database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        if (db.isOpen())
            db.execSQL(CREATE_COMPRAS_TABLE);
    }

    /**
     * Event that it's called on update database.
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every stored purchase is discarded on upgrade; the call to onCreate below then rebuilds
        // an empty table.
        if (db.isOpen())
            db.execSQL("DROP TABLE IF EXISTS " + TBL_COMPRAS + ";");

        onCreate(db);
    }

    /**
     * Obtiene los productos comprados almacenados en la base de datos.
     *
     * @param context Context
     * @return String[]Lista de los productos comprados
     */
    public static String[] getProductosComprados(Context context) {

        // Starting with a zero-length array means an empty table returns an empty array rather
        // than null.
        String[] _compras = new String[0];
        Cursor c = null;

        try {

            try (SQLiteDatabase db = new ComprasHelperDB(context).getReadableDatabase()) {

                c = db.rawQuery(QueryProductosComprados, null);
                if (c.moveToFirst()) {
                    // The array is sized from the cursor's row count, so the index cannot overrun
                    // it; with 3 rows the do-while fills positions 0, 1 and 2.
                    _compras = new String[c.getCount()];
                    int index = 0;
                    do {
                        _compras[index++] = c.getString(0);
                    } while (c.moveToNext());
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage() != null
                                && !ex.getMessage().equals("") ? ex.getMessage()
                                : "",
                        ex);
                // On failure, any partly filled array is replaced so callers never see a mix of
                // real names and nulls.
                _compras = new String[0];
            }

        } finally {
            // The try-with-resources has already closed the database by this point; the cursor is
            // closed here, and errors from closing are ignored.
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {

            }
        }

        return _compras;
    }

    public static boolean isProductoComprado(Context context, String productoComprado) {
        Cursor cur = null;

        boolean _isComprado = false;

        try {
            try (SQLiteDatabase db = new ComprasHelperDB(context).getReadableDatabase()) {
                cur = db.rawQuery(QueryIsProductoComprado, new String[]{productoComprado});
                if (cur.moveToFirst()) {
                    // COUNT(*) always yields exactly one row, and duplicates raise the count, so
                    // any value above zero, such as 2 for a name stored twice, means purchased.
                    int numRows = cur.getInt(0);
                    if (numRows > 0) {
                        _isComprado = true;

                    } else {
                        _isComprado = false;
                    }
                }

            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage() != null
                                && !ex.getMessage().equals("") ? ex.getMessage()
                                : "",
                        ex);
            }

        } finally {
            try {
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception e) {
            }
        }

        return _isComprado;
    }

    public static long addProductoComprado(Context context, String productoComprado) {
        long _newKey = -1;

        // insert returns the new row id, which is the value of _id because an INTEGER PRIMARY KEY
        // column aliases the rowid; it returns -1 when the insert fails, and -1 also stays if an
        // exception is thrown.
        try (SQLiteDatabase _db = new ComprasHelperDB(context).getWritableDatabase()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_PRODUCTOCOMPRADO, productoComprado);
            // Inserting Row
            _newKey = _db.insert(TBL_COMPRAS, null, values);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() != null
                            && !ex.getMessage().equals("") ? ex.getMessage()
                            : "",
                    ex);
        }


        return _newKey;

    }

    public static boolean removeProductoComprado(Context context, String productoCompradoToDelete) {

        int _rowCount = 0;
        // where clause
        String where = COLUMN_PRODUCTOCOMPRADO.concat("=?");

        String[] whereArgs = new String[]{productoCompradoToDelete};


        try (SQLiteDatabase db = new ComprasHelperDB(context).getWritableDatabase()) {
            // Removes every row with that exact name, so a name stored twice is deleted twice
            // over; the result is true when at least one row went.
            _rowCount = db.delete(TBL_COMPRAS, where, whereArgs);


        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() != null
                            && !ex.getMessage().equals("") ? ex.getMessage()
                            : "",
                    ex);
        }

        return (_rowCount > 0);
    }

    public static boolean clearProductosComprados(Context context) {

        int _rowCount = 0;


        // delete the rows
        try (SQLiteDatabase db = new ComprasHelperDB(context).getWritableDatabase()) {
            // A null WHERE clause deletes all rows, so the method returns false when the table was
            // already empty as well as on error.
            _rowCount = db.delete(TBL_COMPRAS, null, null);


        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() != null
                            && !ex.getMessage().equals("") ? ex.getMessage()
                            : "",
                    ex);
        }

        return (_rowCount > 0);
    }


}
