package cysator.jallelia.com.secondcanvaslibrary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import cysator.jallelia.com.secondcanvaslibrary.beans.DataBaseVersion;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;

/**
 * Helper for a database shipped as an asset: on first use it is copied into the app's databases
 * folder and then opened read-only. onCreate and onUpgrade do nothing, so the framework version 1
 * plays no part; the asset version is compared in checkDataBase instead.
 */
public class BaseDBHelper extends SQLiteOpenHelper {

    private static final String TAG = DBHelper.class.getName();

    /**
     * Keyed by the hash of the database name. A true entry means the version check already ran for
     * that name, so later checks skip it. Static, so every instance in the process shares it.
     */
    private static Hashtable<Integer, Boolean> mDatabaseVersionVerify = new Hashtable<Integer, Boolean>();

    private String DB_PATH;

    private String dbName;

    private SQLiteDatabase myDataBase;

    private final Context myContext;

    /************************************************************************************
     * Constructor *
     ***********************************************************************************/

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to
     * the application assets and resources.
     *
     * @param _context Context of the app
     */
    public BaseDBHelper(Context _context, String _dbName)
            throws IOException {
        super(_context, _dbName, null, 1);

        this.myContext = _context;
        // With a null context, dbName and DB_PATH stay unset.
        if (_context != null) {
            File file = _context.getDatabasePath(_dbName);
            this.dbName = _dbName;
            this.DB_PATH = file.getParent().concat(File.separator);
        }
    }

    /**
     * Copies the asset only when checkDataBase reports no usable file. A failed copy is logged in
     * createDataBase and not passed on to the caller.
     */
    public void veryfyExistsDataBase() {

        boolean _exists = this.checkDataBase();
        if (!_exists) {
            // Creo la base de datos
            try {
                this.createDataBase();
            } catch (IOException ioe) {
            }

        }

    }

    /************************************************************************************
     * Methods *
     ***********************************************************************************/

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     *
     * @throws IOException
     */
    private void createDataBase() throws IOException {

        try {
            this.copyDataBase();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage() != null
                            && !e.getMessage().equals("") ? e.getMessage()
                            : "",
                    e);
            throw new IOException("Error copying database");
        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't if is necessary close
     * database at the end call: checkDB.close();
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;
        boolean _existsDB = false;
        File file = myContext.getDatabasePath(dbName);
        DB_PATH = file.getParent().concat(File.separator);
        _existsDB = file.getAbsoluteFile().exists();

        // A missing file marks the name as checked: the copy about to be made comes from the
        // current asset, so no version comparison is needed.
        if (!_existsDB) {
            mDatabaseVersionVerify.put(new Integer(dbName.hashCode()),
                    new Boolean(true));
        } else {
            try {

                String myPath = DB_PATH + dbName;
                try {
                    checkDB = SQLiteDatabase.openDatabase(myPath, null,
                            SQLiteDatabase.OPEN_READONLY
                                    + SQLiteDatabase.NO_LOCALIZED_COLLATORS);

                } catch (SQLiteCantOpenDatabaseException en) {
                    // A file that cannot be opened is deleted and reported absent, so it gets
                    // copied again.
                    myContext.deleteDatabase(myPath);
                    _existsDB = false;
                }

                if (_existsDB) {

                    // The version comparison runs at most once per name per process.
                    if (!mDatabaseVersionVerify.containsKey(new Integer(
                            dbName.hashCode()))
                            || mDatabaseVersionVerify.get(new Integer(dbName
                            .hashCode())).booleanValue() == false) {
                        // Example: tbParams holds current_version 3 and the asset entry says 4, so
                        // the file is deleted and reported absent, and the newer asset is copied
                        // over it.
                        int _currentVersion = getVersionParamDB();
                        // Needs an entry in ASSET_DATABASE_VERSIONS for every name passed to the
                        // constructor.
                        DataBaseVersion _dataBaseVersion = Constantes.ASSET_DATABASE_VERSIONS
                                .get(dbName);
                        int _assetVersion = _dataBaseVersion.getVersion();

                        if (_currentVersion < _assetVersion) {
                            myContext.deleteDatabase(myPath);
                            _existsDB = false;

                        }
                    }
                }


            } catch (SQLiteException e) {
                _existsDB = false;
            } finally {

                if (checkDB != null) {
                    checkDB.close();
                }
                // Marked as checked even when the open or the query failed.
                mDatabaseVersionVerify.put(new Integer(dbName.hashCode()),
                        new Boolean(true));
            }

        }
        return _existsDB;

    }

    /**
     * Returns 0 when the row or its value is missing or the query fails. The connection comes from
     * openDataBase and is closed here, so runQuery needs openDataBase again afterwards.
     */
    public int getVersionParamDB(){
        int _version = 0;
        SQLiteDatabase _db = null;
        Cursor _cursor = null;

        try {
            _db = openDataBase();
            String queryString = "SELECT cParamValue FROM tbParams WHERE cParamName = 'current_version'";
            _cursor = _db.rawQuery(queryString, null);
            if (_cursor.moveToFirst()){
                if (!_cursor.isNull(0)){
                    _version = _cursor.getInt(0);

                }
            }

        }catch (SQLiteException e){
            Log.e(TAG, e.getMessage() != null
                            && !e.getMessage().equals("") ? e.getMessage()
                            : "",
                    e);
        }
        finally {

            if (_cursor != null) _cursor.close();
            if (_db != null) _db.close();
        }

        return _version;
    }

    /**
     * Runs the query provided as a parameter and returns the result as an
     * SQLiteCursor.
     *
     * @param queryString Query to be run
     * @return a SQLiteCursor from the query executed
     */
    public SQLiteCursor runQuery(String queryString) {
        // Requires a prior openDataBase call; the caller must close the returned cursor.
        return (SQLiteCursor) myDataBase.rawQuery(queryString, null);
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     *
     * @throws IOException
     */
    private void copyDataBase() throws IOException {

        // --Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(dbName);
        try {
            // --Path to the just created empty db
            String outFileName = DB_PATH + dbName;
            new File(DB_PATH).mkdirs();

            // --Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);
            try {
                // --transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1 KB chunks until read reports end of stream.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            } finally {
                // --Close the streams
                myOutput.close();
            }
        } finally {
            myInput.close();
        }

    }

    /**
     * Empty method.
     * To Override with create a database
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Empty method.
     * To Override with change the database
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Opens and returns access to a connection to the database.
     *
     * @return the database opened
     * @throws SQLException
     */
    public SQLiteDatabase openDataBase() throws SQLException {

        // --Open the database
        String myPath = DB_PATH + dbName;
        // Each call opens a new read-only connection and stores it in myDataBase, the one close()
        // releases.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READONLY
                        | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        return myDataBase;
    }

    /**
     * Closes the open connection to the database.
     */
    @Override
    public synchronized void close() {

        // Releases the connection from openDataBase, then whatever SQLiteOpenHelper opened itself.
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }
}
