package cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Holds a single stored language, because saveLanguage clears the table before each insert.
 */
public class SettingsHelperDB extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    // Table
    private static final String TBL_LANGUAGES = "TblLanguages";
    /**
     * _id is never set here, so SQLite assigns it and saveLanguage returns that new row id.
     */
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_LANGUAGE = "cLanguage";
    private static final String CREATE_LANGUAGES_TABLE = String.format(
            "CREATE TABLE \"%s\" ".concat("(") +
                    "\"%s\" INTEGER PRIMARY KEY," +
                    "\"%s\" TEXT" +
                    ");", TBL_LANGUAGES, COLUMN_ID, COLUMN_LANGUAGE);

    private static final String TAG = SettingsHelperDB.class.getName();
    private static final String DATABASE_NAME = "NewLanguageBD.db";

    public SettingsHelperDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase.isOpen()) {
            sqLiteDatabase.execSQL(CREATE_LANGUAGES_TABLE);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        if (sqLiteDatabase.isOpen()) {
            // Upgrading drops the table, so the saved language is lost whenever DATABASE_VERSION
            // changes.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TBL_LANGUAGES + ";");
        }
        onCreate(sqLiteDatabase);
    }

    //get the language selected into SQLite of the app
    public static String getLanguage(Context context) {
        // Stays null when nothing is stored, when the stored value is null, or on any error.
        String sLanguage = null;

        try (SQLiteDatabase db = new SettingsHelperDB(context).getReadableDatabase()) {
            // Define a projection that specifies which columns
            // from the database you will actually use after this query.
            String[] projection = {
                    COLUMN_LANGUAGE
            };

            Cursor cursor = db.query(
                    TBL_LANGUAGES,   // The table to query
                    projection,             // The columns to return
                    null,                   // The columns for the WHERE clause
                    null,                   // The values for the WHERE clause
                    null,                   // Don't group the rows
                    null,                   // Don't filter by row groups
                    null               // The sort order
            );

            try {
                // Only the first row is read and no sort order is given, since saveLanguage keeps
                // at most one row.
                if (cursor.moveToFirst()) {
                    sLanguage = cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() != null && !ex.getMessage().equals("") ? ex.getMessage() : "", ex);
        }

        return sLanguage;
    }

    //SAVE~ language Selected into SQLLite
    public static long saveLanguage(Context context, String lang) {
        long lRet = -1;

        try (SQLiteDatabase db = new SettingsHelperDB(context).getWritableDatabase()) {
            // Issue SQL statement.
            db.delete(TBL_LANGUAGES, null, null);

            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put(COLUMN_LANGUAGE, lang);

            // Insert the new row, returning the primary key value of the new row
            lRet = db.insert(TBL_LANGUAGES, null, values);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() != null && !ex.getMessage().equals("") ? ex.getMessage() : "", ex);
        }

        return lRet;
    }

    //Delete every stored language
    public static void deleteAllLanguages(Context context) {
        try (SQLiteDatabase db = new SettingsHelperDB(context).getWritableDatabase()) {
            // Issue SQL statement.
            db.execSQL("DELETE FROM " + TBL_LANGUAGES);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() != null && !ex.getMessage().equals("") ? ex.getMessage() : "", ex);
        }
    }
}
