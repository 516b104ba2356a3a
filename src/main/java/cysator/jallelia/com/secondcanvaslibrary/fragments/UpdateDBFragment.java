/*
 * Checks for a newer copy of the app's SQLite database, downloads it and swaps it in while showing
 * progress. When the view is created, a loader runs ConfigHelperDB's query on a background thread.
 * onLoadFinished turns that cursor into a SettingsBD and, if there is one, starts
 * DownloaderSQLite; if not, it tells the listener that no update is needed. DownloaderSQLite
 * fetches a JSON descriptor and downloads only when its currentVersion is higher than the stored
 * version. It writes the file to a temporary file beside the database, then deletes the old
 * database and renames the temp file into its place. The host activity must implement
 * OnUpdateDBFragmentListener, and it is told the outcome when the user taps the close icon or the
 * progress bar.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.SettingsBD;
import cysator.jallelia.com.secondcanvaslibrary.beans.UpdateFile;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ConfigHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;

/**
 * Controller to show progres bar. When the update process finished, close this.
 */
public class UpdateDBFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Tag for the Log.e calls in doInBackground and updateSQLite.
     */
    private static final String TAG = UpdateDBFragment.class
            .getCanonicalName();
    /**
     * Id of the only loader; onCreateLoader returns null for any other id.
     */
    private static final int IDX_LOADER_CONFIG = 1;

    /**
     * Assigned in onAttach; every notification checks it for null first.
     */
    private MainInterfaces.OnUpdateDBFragmentListener mListener;

    private ProgressBar mPbProcess;
    private TextView mTxtTexto;
    /**
     * Opened lazily inside the loader's background thread and closed and nulled in onLoadFinished
     * once the cursor has been read.
     */
    private SQLiteDatabase mDataBase;
    /**
     * Acquired in onPreExecute and released in onPostExecute, so it is held only while the
     * download task runs.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private RelativeLayout mRlProgreso;
    private TextView mTxtProgreso;
    private ImageView mIvCerrar;

    public UpdateDBFragment()
    {

    }

    public static UpdateDBFragment newInstance()
    {
        UpdateDBFragment fragment = new UpdateDBFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _view = inflater.inflate(R.layout.fragment_updatedb, container, false);

        mPbProcess = (ProgressBar)_view.findViewById(R.id.pbProcess);
        // A range of 0 to 100 matches the whole-number percentages that updateSQLite publishes.
        mPbProcess.setProgress(0);
        mPbProcess.setMax(100);

        // Must run after mPbProcess is assigned, because it changes that bar's progress drawable.
        setColorProgressBar();

        mTxtTexto = (TextView)_view.findViewById(R.id.txtTexto);

        mRlProgreso = (RelativeLayout)_view.findViewById(R.id.rlProgreso);
        // Stays hidden until the first onProgressUpdate makes the percentage panel visible.
        mRlProgreso.setVisibility(View.GONE);

        mTxtProgreso = (TextView)_view.findViewById(R.id.txtProgreso);

        mIvCerrar = (ImageView)_view.findViewById(R.id.ivCerrar);
        // Clears any colour filter on the close icon, which then stays hidden until onPostExecute
        // or the error dialog shows it.
        mIvCerrar.getDrawable().setColorFilter(null);
        mIvCerrar.setVisibility(View.GONE);

        // Starts the configuration query; its cursor arrives in onLoadFinished, which drives the
        // rest of the update.
        getLoaderManager().initLoader(IDX_LOADER_CONFIG, null, this);

        return _view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Default result: if the DBHelper constructor throws, loadInBackground returns this null
        // cursor.
        final Cursor ret = null;

        final Context _context = getActivity();
        Loader<Cursor> _loader;

        if (id == IDX_LOADER_CONFIG) {
            // All URI and query arguments are null because loadInBackground is overridden and runs
            // a raw query itself.
            _loader = new CursorLoader(_context, null, null, null, null, null) {
                @Override
                public Cursor loadInBackground() {
                    Cursor _cursorRet = ret;

                    DBHelper _db = null;
                    // An IOException from the constructor is swallowed and leaves _db null, so no
                    // query is run.
                    try {
                        _db = new DBHelper(_context, DBHelper.getDBName(_context));
                    } catch (IOException ex) {
                    }

                    if (_db != null) {
                        // Reuses a handle that is already open instead of opening a second one.
                        if (mDataBase == null)
                        {
                            mDataBase = _db.getReadableDatabase();
                        }
                        _cursorRet = mDataBase.rawQuery(ConfigHelperDB.getQuery(), null);
                    }

                    return _cursorRet;
                }
            };
        } else {
            _loader = null;
        }

        return _loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Context _context = getActivity();

        // If the fragment is detached, no download starts, but the loader is still destroyed and
        // the database still closed below.
        if (_context != null && loader.getId() == IDX_LOADER_CONFIG) {
            SettingsBD _settingsBDObj = DBHelper.getSettingsBDObj(_context, cursor);
            // A null SettingsBD means there is no update source to check, so the listener is told
            // at once that no update is needed.
            if (_settingsBDObj != null) {
                new DownloaderSQLite()
                        .execute(_settingsBDObj);
            } else {
                if (mListener != null) {
                    mListener.onNoNeedUpdateDB();
                }
            }
        }
        // The loader is destroyed after one delivery. The database is then closed, so the cursor
        // must not be used after this point.
        getLoaderManager().destroyLoader(loader.getId());

        if (mDataBase != null) {
            mDataBase.close();
            mDataBase = null;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Posts the change to the text view's queue, so doInBackground can call it from its worker
     * thread.
     */
    private void setText(final String pText){
        mTxtTexto.post(new Runnable() {
            @Override
            public void run() {
                mTxtTexto.setText(pText);
            }
        });
    }

    /**
     * Both onAttach overloads apply the same rule, because which one the platform calls depends on
     * its API level. A host that does not implement the listener makes attach fail with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        if (context instanceof MainInterfaces.OnUpdateDBFragmentListener) {
            mListener = (MainInterfaces.OnUpdateDBFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnUpdateDBFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainInterfaces.OnUpdateDBFragmentListener) {
            mListener = (MainInterfaces.OnUpdateDBFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnUpdateDBFragmentListener");
        }
    }

    /**
     * Get a CRC32 checksum of a file, reading it byte by byte.
     * @param filepath Path of the file
     * @return The CRC32 value
     * @throws IOException
     */
    public static long checksumInputStream(String filepath) throws IOException {
        // Each read() returns one byte, which is fed into the CRC32. The stream is closed in
        // finally even when reading throws. An empty file gives 0.
        InputStream inputStream = new FileInputStream(filepath);
        int cnt;
        CRC32 crc = new CRC32();

        try {
            while ((cnt = inputStream.read()) != -1) {
                crc.update(cnt);
            }
        } finally {
            inputStream.close();
        }
        return crc.getValue();
    }

    /**
     * Get a CRC32 checksum of a file, reading it through a buffered stream.
     * @param filepath Path of the file
     * @return The CRC32 value
     * @throws IOException
     */
    public static long checksumBufferedInputStream(String filepath) throws IOException {
        // Gives the same value as checksumInputStream. The buffer only cuts down the number of
        // reads on the underlying file.
        InputStream inputStream = new BufferedInputStream(
                new FileInputStream(filepath));
        CRC32 crc = new CRC32();
        int cnt;

        try {
            while ((cnt = inputStream.read()) != -1) {
                crc.update(cnt);
            }
        } finally {
            inputStream.close();
        }
        return crc.getValue();
    }

    /**
     *
     * @param isUpdated If is updated, a click notifies onUpdateDBOK.
     *                  When no, a click notifies onNoNeedUpdateDB.
     */
    private void setOnClickCerrar(final boolean isUpdated){
        // Both the icon and the progress bar get the same handler, so tapping either one reports
        // the outcome chosen by isUpdated.
        mIvCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (isUpdated){
                        mListener.onUpdateDBOK();
                    }
                    else
                    {
                        mListener.onNoNeedUpdateDB();
                    }
                }
            }
        });
        mPbProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (isUpdated){
                        mListener.onUpdateDBOK();
                    }
                    else
                    {
                        mListener.onNoNeedUpdateDB();
                    }
                }
            }
        });
    }

    /**
     * Tints the filled part of the bar with the stored "menucolor" parameter. An empty or missing
     * value leaves the default look. The casts assume the progress layer is a RotateDrawable
     * wrapping a GradientDrawable; any other drawable structure throws ClassCastException.
     */
    private void setColorProgressBar()
    {
        Context _context = getActivity();
        if (_context != null) {
            String _color = DBHelper.getParamValue(_context, "menucolor");
            if (!TextUtils.isEmpty(_color)) {
                LayerDrawable progressDrawable = (LayerDrawable)mPbProcess.getProgressDrawable();
                RotateDrawable _drawable1 = (RotateDrawable)progressDrawable.findDrawableByLayerId(android.R.id.progress);
                GradientDrawable _drawable2 = (GradientDrawable) _drawable1.getDrawable();
                _drawable2.setColor(Color.parseColor(_color));
            }
        }
    }

    /**
     * The input is the SettingsBD read from the database, progress values are percentages, and the
     * result is true only when the downloaded file has replaced the database.
     */
    class DownloaderSQLite extends AsyncTask<SettingsBD, Integer, Boolean> {
        /**
         * Set once a newer descriptor with an SQLite path is found. onPostExecute uses it to
         * choose between showing UI to the user and notifying the listener directly.
         */
        private boolean mCanShowClose = false;

        @Override
        protected Boolean doInBackground(SettingsBD... params) {
            boolean _isOKToRet = false;
            SettingsBD _settingsBD = params[0];

            // Returns null unless the remote descriptor's version is higher than getVersionData(),
            // so an equal version skips the download.
            UpdateFile _updateFile = getUpdateFileObj(_settingsBD.getUrlSqlLite(), _settingsBD.getVersionData());
            String _urlSqlLiteToUpdate = _updateFile != null ? _updateFile.sqlPath: null;
            if (!TextUtils.isEmpty(_urlSqlLiteToUpdate)) {
                setText(_updateFile.message);
                // Set before the download starts, so a later failure leads to the error dialog
                // instead of a silent "no update".
                mCanShowClose = true;
                // Get a local temp SQLLite path
                Context _context = getActivity();
                if (_context != null) {
                    String _dbName = DBHelper.getDBName(_context);
                    File _dataBasePath = getActivity().getDatabasePath(_dbName);
                    // The temp file is named by the current time in milliseconds and sits in the
                    // database's own directory, so the final renameTo stays within one directory.
                    File _fileTmp = new File(_dataBasePath.getParent(), String.valueOf(System.currentTimeMillis()));
                    try {
                        _fileTmp.createNewFile();
                    } catch (IOException ex) {
                        Log.e(TAG, ex.getMessage() != null && !ex.getMessage().equals("") ? ex.getMessage() : "", ex);
                    }
                    // If the temp file could not be created, nothing is downloaded and the result
                    // stays false.
                    if (_fileTmp.exists()) {
                        boolean _isOK = updateSQLite(_urlSqlLiteToUpdate, _fileTmp);
                        if (_isOK) {
                            // Success is reported only when an existing database file was deleted
                            // first; the temp file is then renamed to the database's path.
                            if (_dataBasePath.exists()) {
                                boolean _isDeleted = _dataBasePath.delete();
                                if (_isDeleted) {
                                    _fileTmp.renameTo(_dataBasePath);
                                    _isOKToRet = true;
                                }
                            }
                        } else {
                            // Removes a partly written or empty temp file after a failed download.
                            if (_fileTmp.exists()) {
                                _fileTmp.delete();
                            }
                        }
                    }
                }
            } else {
                mCanShowClose = false;
            }

            return _isOKToRet;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context _context = getActivity();
            if (_context != null) {
                PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
                // A partial wake lock keeps the CPU running during the download even if the screen
                // turns off.
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getName());
                mWakeLock.acquire();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mWakeLock != null) {
                mWakeLock.release();
            }
            // Three outcomes: on success the close icon reports onUpdateDBOK. On failure the bar
            // resets to 0 and the error dialog appears. When there was no newer version, the
            // listener is told immediately.
            if (mCanShowClose) {
                if (result) {
                    mIvCerrar.setVisibility(View.VISIBLE);
                    setOnClickCerrar(true);
                }
                else
                {
                    Context _context = getActivity();
                    if (_context != null) {
                        publishProgress(0);
                        showAlertError(_context);
                    }
                }
            } else {
                if (mListener != null) {
                    mListener.onNoNeedUpdateDB();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The first update of any download reveals the percentage panel.
            mRlProgreso.setVisibility(View.VISIBLE);
            mPbProcess.setProgress(values[0]);
            // A value of 42 becomes "42%".
            mTxtProgreso.setText(String.valueOf(values[0]).concat("%"));
        }

        private void showAlertError(Context context)
        {
            if (context != null) {
                // Confirming the dialog reveals the close icon and wires it to report
                // onNoNeedUpdateDB.
                new AlertDialog.Builder(context)
                        .setMessage(context.getResources().getString(R.string.ErrorConexion))
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mIvCerrar.setVisibility(View.VISIBLE);
                                        setOnClickCerrar(false);
                                    }
                                }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        }

        private boolean updateSQLite(String pathServer, File localPath) {
            boolean _ret = false;
            OutputStream output = null;
            InputStream is = null;

            try {
                OkHttpClient _httpClient = new OkHttpClient();
                // Connect and read each time out after 10 seconds; a timeout surfaces as an
                // IOException, is logged and returns false.
                _httpClient.setConnectTimeout(10000, TimeUnit.MILLISECONDS);
                _httpClient.setReadTimeout(10000, TimeUnit.MILLISECONDS);

                Request request = new Request.Builder().url(pathServer).build();
                Response _response = _httpClient.newCall(request).execute();
                // Only an HTTP 200 response is written to disk; any other code closes the body and
                // returns false.
                if (_response.code() == 200) {
                    ResponseBody body = _response.body();
                    // OkHttp reports -1 when the length is unknown. The percentage is then
                    // negative, never exceeds _lastPercent, and no intermediate progress is
                    // published.
                    final Long contentLength = body.contentLength();
                    publishProgress(0);
                    is = _response.body().byteStream();
                    output = new FileOutputStream(localPath);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    Integer _percent = 0;
                    Integer _lastPercent = 0;
                    while ((count = is.read(data)) != -1) {
                        total += count;
                        output.write(data, 0, count);
                        // For example, 512000 bytes read out of 1024000 gives (512000 * 100) /
                        // 1024000 = 50.
                        _percent = (int) ((total * 100) / (float) contentLength);
                        // Publishes only when the whole percentage rises, so there are at most
                        // about 100 updates however many chunks arrive.
                        if (_percent > _lastPercent) {
                            publishProgress(_percent);
                            _lastPercent = _percent;
                        }
                    }
                    _ret = true;
                } else {
                    _response.body().close();
                }
            } catch (IOException ex) {
                Log.e(TAG, ex.getMessage() != null && !ex.getMessage().equals("") ? ex.getMessage() : "", ex);
            } finally {
                // Flush and close failures are ignored, so they do not change _ret.
                if (output != null) {
                    try {
                        output.flush();
                    } catch (IOException ex) {
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ex) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                    }
                }
                // Runs on failure as well, so the bar briefly shows 100% before onPostExecute
                // resets it to 0 and shows the error.
                publishProgress(100);
            }

            return _ret;
        }

        private UpdateFile getUpdateFileObj(String pathServerJSON, int versionDatosActual)
        {
            String _json = GestorRecursos.getJSON(pathServerJSON);
            UpdateFile _upfToReturn = null;

            // If the fetched JSON is empty, the method returns null, which means no update.
            if (!TextUtils.isEmpty(_json)) {
                UpdateFile _upf = null;

                try {
                    _upf = parseJson(_json);
                    // For example, currentVersion 5 against a stored 4 returns the descriptor,
                    // while 4 against 4 returns null.
                    if (_upf != null && _upf.currentVersion > versionDatosActual) {
                        _upfToReturn = _upf;
                    }
                }
                catch (Exception ex) {

                }

            }

            return _upfToReturn;
        }

        private UpdateFile parseJson(String pJsonStr) {
            Gson _gson = new Gson();

            return _gson.fromJson(pJsonStr, UpdateFile.class);
        }
    }
}
