/*
 * Shows a screen that downloads a zipped resource bundle and installs it into the app's resource
 * directory. When the view is created, a loader reads the settings from the local database once.
 * Once they arrive, tapping the progress area either starts a DownloaderBundle task or cancels the
 * running one. The task downloads the zip to a temporary file with OkHttp, extracts it into a
 * working directory next to the destination, and then swaps that directory in for the destination.
 * Throughout, it publishes percentages and a status label to the progress views. It holds a
 * partial wake lock while it runs and hides the close icon until it ends.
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
import android.graphics.drawable.Drawable;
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

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.SettingsBundle;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ConfigHelperBundle;
import com.jallelia.visorlibrary.interfaces.IDisposable;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class UpdateBundleGeneralFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, IDisposable {


    /**
     * Id of the single loader; onLoadFinished switches on it and destroys it after the first
     * result.
     */
    private static final int IDX_LOADER_CONFIG = 1;
    private static final String TAG = UpdateBundleGeneralFragment.class.getCanonicalName();
    /**
     * These four labels are null until onLoadFinished fills them. The click listener that starts
     * the download is set up in that same step, so a DownloaderBundle never runs before they are
     * set.
     */
    private String CANCEL_STRING;
    private String DOWNLOAD_STRING;
    private String INSTALLING_STRING;
    private String INSTALLED_STRING;
    private boolean mIsTablet;

    /**
     * Shared between the background loadInBackground, which opens it or reuses an open one, and
     * onLoadFinished, which closes it and sets it back to null.
     */
    private SQLiteDatabase mDataBase;
    private TextView mTxtProgreso;
    private TextView mTxtDescarga;

    /**
     * A non-null value means a download or install is in progress. The progress-area click toggles
     * on it, and onCancelled and onPostExecute set it back to null.
     */
    private DownloaderBundle mDownloaderBundle = null;
    private RelativeLayout mRlProgresoImagen;
    private ProgressBar mPbProcess;

    private MainInterfaces.OnUpdateBundleFragmentListener mListener;
    private ImageView mIvCerrar;

    /**
     * Held only between onPreExecute and onPostExecute or onCancelled, and released in whichever
     * of those runs.
     */
    private PowerManager.WakeLock mWakeLock = null;

    public UpdateBundleGeneralFragment() {
        // Required empty public constructor
    }

    public static UpdateBundleGeneralFragment newInstance() {
        UpdateBundleGeneralFragment fragment = new UpdateBundleGeneralFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Context _context = getActivity();

        View _view = inflater.inflate(R.layout.fragment_update_bundle_general, container, false);


        mIvCerrar = (ImageView) _view.findViewById(R.id.ivCerrar);
        // Clears any tint on the close icon before it is shown.
        mIvCerrar.getDrawable().setColorFilter(null);

        mIvCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseFragmentInteraction();
                }
            }
        });


        mPbProcess = (ProgressBar) _view.findViewById(R.id.pbProcess);
        // The bar works on a 0 to 100 scale because the task always publishes whole percentages in
        // that range.
        mPbProcess.setProgress(0);
        mPbProcess.setMax(100);

        // This must run after mPbProcess is assigned, because it recolours that bar's progress
        // layer.
        setColorProgressBar();

        mRlProgresoImagen = (RelativeLayout) _view.findViewById(R.id.rlProgresoImagen);
        mTxtProgreso = (TextView) _view.findViewById(R.id.txtProgreso);
        mTxtDescarga = (TextView) _view.findViewById(R.id.txtDescarga);


        // Para comprobar si tenemos device x tablet o movil
        mIsTablet = _context.getResources().getBoolean(R.bool.isTablet);

        // Inicializar LOADER
        getLoaderManager().initLoader(IDX_LOADER_CONFIG, null, this);

        return _view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context _context = getActivity();

        if (id == IDX_LOADER_CONFIG) {
            // The CursorLoader gets no URI; the overridden loadInBackground queries the database
            // directly instead of going through a content provider.
            return new CursorLoader(_context, null, null, null, null, null) {
                @Override
                public Cursor loadInBackground() {
                    Cursor cursor = null;
                    DBHelper _db = null;
                    try {
                        // If DBHelper cannot be built, the IOException is swallowed and _db stays
                        // null, so the loader delivers a null cursor.
                        _db = new DBHelper(_context, DBHelper.getDBName(_context));
                    } catch (IOException e) {
                    }

                    if (_db != null) {

                        // An already open database is reused rather than opened a second time;
                        // onLoadFinished closes it.
                        if (mDataBase == null) {
                            mDataBase = _db.getReadableDatabase();
                        }

                        cursor = mDataBase.rawQuery(ConfigHelperBundle.getQuery(), null);
                    }

                    return cursor;
                }
            };
        }


        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        Context _context = getActivity();

        if (_context != null) {
            switch (loader.getId()) {
                case IDX_LOADER_CONFIG:

                    // If no settings object comes back, the labels and click listener are never
                    // set up, so the download cannot be started from this screen.
                    SettingsBundle _settingsBundleObj = DBHelper.getSettingsBundleObj(cursor, _context, mIsTablet);
                    if (_settingsBundleObj != null) {

                        CANCEL_STRING = _context.getString(R.string.Cancelar);
                        DOWNLOAD_STRING = getTextSizeToDownload(_context, _settingsBundleObj.getSize());
                        INSTALLING_STRING = _context.getString(R.string.Instalando);
                        INSTALLED_STRING = _context.getString(R.string.Instalado);

                        // Tapping the area toggles: with no task it starts a new one with the
                        // loaded settings; with a task it cancels it if it is running and forgets
                        // it either way.
                        mRlProgresoImagen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (mDownloaderBundle != null) {

                                    if (mDownloaderBundle.getStatus() == AsyncTask.Status.RUNNING) {
                                        // cancel(true) interrupts the worker thread and makes
                                        // AsyncTask call onCancelled instead of onPostExecute,
                                        // which resets the UI.
                                        mDownloaderBundle.cancel(true);
                                    }
                                    mDownloaderBundle = null;
                                } else {
                                    mDownloaderBundle = new DownloaderBundle();
                                    mDownloaderBundle.execute(_settingsBundleObj);
                                }
                            }
                        });

                        setTextStart();
                    }
                    break;
            }
        }

        // The loader is destroyed after its first result, so the query runs once per view
        // creation. The database is then closed so no connection stays open.
        getLoaderManager().destroyLoader(loader.getId());
        if (mDataBase != null) {
            mDataBase.close();
            mDataBase = null;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void dispose() {
        if (mDownloaderBundle != null) {
            mDownloaderBundle.cancel(true);
        }
    }

    /**
     * Resets the bar to 0, the percent text to "0%" and the label to the download text computed
     * from the bundle size.
     */
    private void setTextStart() {
        mPbProcess.setProgress(0);
        mTxtProgreso.setText(String.valueOf(0).concat("%"));
        mTxtDescarga.setText(DOWNLOAD_STRING);
    }

    /**
     * Divides the size by 1000, rounds to a whole number with the "#" pattern and appends "MB".
     * The result is put into the upper-cased Descargar string. For example, a size of 25400
     * becomes "25MB".
     */
    private String getTextSizeToDownload(Context context, double size) {

        DecimalFormat format = new DecimalFormat("#");


        String _txtToReturn = String.format(context.getString(R.string.Descargar).toUpperCase(Locale.getDefault()), String.valueOf(format.format(size / 1000)).concat("MB"));
        return _txtToReturn;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnUpdateBundleFragmentListener) {
            mListener = (MainInterfaces.OnUpdateBundleFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnUpdateBundleFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnUpdateBundleFragmentListener) {
            mListener = (MainInterfaces.OnUpdateBundleFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnUpdateBundleFragmentListener");
        }
    }


    private void setColorProgressBar() {
        Context _context = getActivity();

        if (_context != null) {
            // The colour is a stored "menucolor" parameter; when it is empty the bar keeps its
            // layout colour.
            String _color = DBHelper.getParamValue(_context, "menucolor");
            if (!TextUtils.isEmpty(_color)) {

                final Drawable d = mPbProcess.getProgressDrawable();

                // The casts assume the progress drawable is a LayerDrawable whose progress layer
                // is a RotateDrawable wrapping a GradientDrawable; any other structure throws
                // ClassCastException. Color.parseColor throws if the stored value is not a colour
                // it can parse.
                LayerDrawable ld = (LayerDrawable) d;
                Drawable pdl = ld.findDrawableByLayerId(android.R.id.progress);
                RotateDrawable pdl2InsideLayer = (RotateDrawable) pdl;
                GradientDrawable gd = (GradientDrawable) pdl2InsideLayer.getDrawable();

                gd.setColor(Color.parseColor(_color));

            }
        }
    }


    /**
     * Used only after a successful install, when the progress bar becomes a second way to close
     * the fragment.
     */
    private void setOnClickPbProcessCerrar() {
        mPbProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseFragmentInteraction();
                }
            }
        });
    }


    /**
     * Runs on a worker thread in two stages, download then unzip. Each stage sets mEstadoActual
     * before publishing so the label matches the stage: the cancel text while downloading (tapping
     * cancels), and the installing and installed texts while extracting.
     */
    class DownloaderBundle extends AsyncTask<SettingsBundle, Integer, Boolean> {

        /**
         * Entry count read from the zip's central directory; it is the divisor for the extraction
         * percentage.
         */
        int mFilesZipTotales;
        /**
         * Kept as a field so onCancelled can delete a partial download.
         */
        File _fileZipDownloadedTmp = null;
        String mEstadoActual;

        @Override
        protected Boolean doInBackground(SettingsBundle... params) {
            boolean _isOK = false;

            // Only the first settings object is used, and it must be non-null.
            SettingsBundle _settingsBundleObj = params[0];

            if (!TextUtils.isEmpty(_settingsBundleObj.getUrlBundle())) {
                Context _context = getActivity();

                if (_context != null) {
                    String _path = GestorRecursos.getPathDir(_context, false);

                    // The temporary zip is named after the current time in milliseconds and placed
                    // in the same resource directory that unzip later replaces.
                    _fileZipDownloadedTmp = new File(_path, String.valueOf(System.currentTimeMillis()));
                    try {
                        _fileZipDownloadedTmp.createNewFile();

                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : "", e);

                    }

                    // If createNewFile failed the file may not exist, and then nothing is
                    // downloaded and the task reports failure.
                    if (_fileZipDownloadedTmp.exists()) {
                        _isOK = downloadFile(_settingsBundleObj.getUrlBundle(), _fileZipDownloadedTmp);

                        if (_isOK) {

                            // Extraction happens only after a complete, non-cancelled download.
                            _isOK = unzip(_fileZipDownloadedTmp, new File(_path));
                        }


                        // The temporary zip is deleted whatever the outcome; unzip has closed all
                        // its streams on the zip before it replaces the directory that contains
                        // it.
                        _fileZipDownloadedTmp.delete();

                    }
                }

            }
            return _isOK;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }

            if (_fileZipDownloadedTmp != null && _fileZipDownloadedTmp.exists()) {
                _fileZipDownloadedTmp.delete();
            }

            setTextStart();

            // Clearing the reference lets the next tap on the progress area start a fresh task.
            mDownloaderBundle = null;
            mIvCerrar.setVisibility(View.VISIBLE);
        }

        /**
         * Extracts into a working directory named after the destination plus "_tmp/", for example
         * /x/res becomes /x/res_tmp/. The destination is touched only after every entry has been
         * written without error or cancellation. Returns false on any failure, and the working
         * directory is then removed.
         */
        private boolean unzip(File zipFile, File destination) {

            mEstadoActual = INSTALLING_STRING;
            publishProgress(0);

            String workingDir = destination.getAbsolutePath().concat("_tmp").concat("/");

            boolean _ret = true;

            long START_TIME = System.currentTimeMillis();
            ZipInputStream zin    = null;
            int            nfiles = 0;

            try {

                // ZipFile is opened only to count entries and is closed at once; the entries
                // themselves are streamed through ZipInputStream below.
                ZipFile _zipfile      = new ZipFile(zipFile);
                mFilesZipTotales = _zipfile.size();
                try {
                    _zipfile.close();
                } catch (IOException e) {
                }

                // With zero entries no extraction is done, but _ret stays true and the replacement
                // step below still runs.
                if (mFilesZipTotales > 0) {

                    File _outputDirectory = new File(workingDir);


                    if (_outputDirectory.exists()) {
                        _outputDirectory.delete();
                    }


                    _outputDirectory.mkdir();


                    zin = new ZipInputStream(new FileInputStream(zipFile));


                    ZipEntry ze = null;

                    byte[] buffer = new byte[0x8000];
                    int    read, _progress = 0;

                    // Directory entries are skipped because mkdirs on each file's parent creates
                    // them. They still count in mFilesZipTotales, so skipping them lowers the
                    // final percentage.
                    while ((ze = zin.getNextEntry()) != null) {

                        if (ze.isDirectory()) {
                            continue;
                        }


                        // This check between entries ends the loop after a cancel. A cancel in the
                        // middle of an entry only stops that entry's copy, and this check then
                        // breaks on the next entry.
                        if (isCancelled()) {
                            // Cerramos streams
                            if (zin != null) {
                                try {
                                    zin.closeEntry();
                                } catch (IOException e) {
                                }
                                try {
                                    zin.close();
                                } catch (IOException e) {
                                }
                            }

                            _ret = false;
                            break;
                        }

                        File _fileOut = new File(workingDir + ze.getName());

                        // Canonical paths resolve ".." and links, so an entry name that would land
                        // outside the working directory is rejected. The IOException goes to the
                        // outer catch, which fails the whole install.
                        if (!isInsideDirectory(_outputDirectory, _fileOut)) {
                            throw new IOException("Zip entry outside of target directory: " + ze.getName());
                        }

                        _fileOut.getParentFile().mkdirs();

                        try {
                            _fileOut.createNewFile();

                        } catch (IOException e) {
                            Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : "", e);

                        }

                        FileOutputStream fos    = null;
                        BufferedOutputStream bufout = null;

                        try {
                            fos = new FileOutputStream(_fileOut);
                            bufout =
                                    new BufferedOutputStream(fos, 0x8000);

                            // Copies the current entry in 32 KB chunks; read returns -1 at the end
                            // of the entry, not the end of the archive.
                            while ((read = zin.read(buffer)) != -1) {

                                if (isCancelled()) {
                                    _ret = false;
                                    break;
                                }

                                bufout.write(buffer, 0, read);

                            }


                            nfiles++;

                            if (mFilesZipTotales > 0) {
                                // Dividing by total plus one keeps the figure below 100 until the
                                // final publish. For example, with 4 entries, after the 4th file
                                // the value is 400/5 = 80. Only increases are published.
                                int _percent = (int) ((nfiles * 100f) / (mFilesZipTotales + 1));
                                if ((_percent > _progress)) {
                                    _progress = _percent;
                                    publishProgress(_progress);
                                }
                            }


                        } catch (FileNotFoundException e) {
                            Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : "", e);
                            _ret = false;
                            break;
                        } catch (java.lang.Exception ex) {
                            Log.e(TAG, ex.getMessage() != null && !ex.getMessage().equals("") ? ex.getMessage() : "", ex);
                            _ret = false;
                            break;
                        } finally {
                            if (zin != null) {
                                try {
                                    zin.closeEntry();
                                } catch (IOException e) {
                                }
                            }
                            if (bufout != null) {
                                try {
                                    bufout.close();
                                } catch (IOException e) {
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }

                    long ELAPSED_TIME = System.currentTimeMillis() - START_TIME;


                    Log.i(TAG, "COMPLETED in " + (ELAPSED_TIME / 1000) + " seconds.");
                }

            } catch (java.lang.Exception ex) {

                Log.e(TAG, ex.getMessage() != null && !ex.getMessage().equals("") ? ex.getMessage() : "", ex);
                _ret = false;
            } finally {
                if (zin != null) {
                    try {
                        zin.close();
                    } catch (IOException e) {
                    }
                }
            }

            // The swap deletes the old destination first and renames the working directory only if
            // that delete reports success. Otherwise the new files are discarded and the install
            // fails, leaving the old destination as it is.
            if (_ret) {

                if (destination.exists()) {
                    if (Helper.deleteDirectory(destination.getAbsolutePath())) {
                        File _file = new File(workingDir);
                        _file.renameTo(destination);
                    } else {
                        Helper.deleteDirectory(workingDir);
                        _ret = false;
                    }
                } else {
                    File _file = new File(workingDir);
                    _file.renameTo(destination);
                }
            } else {
                Helper.deleteDirectory(workingDir);
            }
            // The installed label and 100 are published even when _ret is false; onPostExecute
            // then resets progress and shows the error dialog.
            mEstadoActual = INSTALLED_STRING;
            publishProgress(100);

            return _ret;
        }

        /**
         * The base path gets a trailing separator so that a sibling such as "res_tmp2" does not
         * pass as being inside "res_tmp".
         */
        private boolean isInsideDirectory(File directory, File file) throws IOException {
            String _base = directory.getCanonicalPath();
            if (!_base.endsWith(File.separator)) {
                _base = _base + File.separator;
            }
            return file.getCanonicalPath().startsWith(_base);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Context _context = getActivity();
            if (_context != null) {
                PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
                // A partial wake lock keeps the CPU running while the screen may be off. It is
                // acquired only when the fragment still has an activity.
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getName());
                mWakeLock.acquire();
            }

            // The close icon is hidden while the task runs, and onCancelled, onPostExecute or the
            // error dialog shows it again.
            mIvCerrar.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }

            // Cleared before branching so a later tap starts a new task after a failure.
            mDownloaderBundle = null;
            if (result) {

                // On success the area no longer starts downloads, and closing moves to the icon
                // and the progress bar.
                mRlProgresoImagen.setOnClickListener(null);

                mIvCerrar.setVisibility(View.VISIBLE);
                setOnClickPbProcessCerrar();
            } else {
                Context _context = getActivity();
                if (_context != null) {

                    // Called from the UI thread; it resets the bar to 0 but keeps whatever status
                    // label the last stage left.
                    publishProgress(0);

                    showAlertError(_context);
                }
            }
        }

        private void showAlertError(Context context) {
            if (context != null) {

                new AlertDialog.Builder(context)

                        .setMessage(context.getResources().getString(R.string.ErrorConexion))

                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                                // Only dismissing the dialog restores the close icon and the
                                // initial texts, so the user can retry by tapping the progress
                                // area.
                                mIvCerrar.setVisibility(View.VISIBLE);

                                setTextStart();

                            }

                        })

                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The progress area is made visible on every update, so it shows up with the first
            // publish of a stage.
            mRlProgresoImagen.setVisibility(View.VISIBLE);

            mPbProcess.setProgress((int) values[0]);
            mTxtProgreso.setText((String.valueOf(values[0]).concat("%")));
            mTxtDescarga.setText(mEstadoActual);
        }

        /**
         * Downloads the URL into fileToDownload with 10 second connect and read timeouts. Any
         * status other than 200 fails without writing, and any exception fails too. Returns true
         * only if the stream was read to its end without a cancel.
         */
        private boolean downloadFile(String url, File fileToDownload) {

            boolean _ret = true;

            mEstadoActual = CANCEL_STRING;
            publishProgress(0);

            OkHttpClient _http = new OkHttpClient();

            _http.setConnectTimeout(10000L, TimeUnit.MILLISECONDS);

            _http.setReadTimeout(10000L, TimeUnit.MILLISECONDS);


            InputStream is = null;
            BufferedOutputStream bufout = null;

            try {
                Request request = new Request.Builder()
                        .url(url)
                        .build();

                int _progress = 0;
                Response _response = _http.newCall(request).execute();

                // The body of a non-200 response is closed here because it is never read.
                if (_response.code() == 200) {

                    ResponseBody body       = _response.body();
                    int          BUFFERSIZE = 8192;
                    Long         contentLength = body.contentLength();
                    long     totalRead  = 0;
                    is =
                            new BufferedInputStream(_response.body().byteStream(),  BUFFERSIZE);
                    bufout =
                            new BufferedOutputStream(new FileOutputStream(fileToDownload));
                    byte data[] = new byte[0x8000];
                    int  count;
                    while ((count = is.read(data)) != -1) {
                        totalRead += count;

                        bufout.write(data, 0, count);


                        // The scale is 0 to 99 so that 100 is published only by the finally block.
                        // For example, 1,000,000 of 2,000,000 bytes gives 49. When the length is
                        // unknown (-1), the values are negative and no intermediate progress is
                        // shown.
                        Integer _percent = ((int) ( ((totalRead*99f)/contentLength)));

                        if ((_percent > _progress)) {
                            _progress = _percent;
                            publishProgress(_progress);
                        }

                        if (isCancelled()) {
                            break;
                        }
                    }
                    _ret = !isCancelled();
                } else {
                    _response.body().close();
                    _ret = false;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : "", e);
                _ret = false;
            } finally {
                // Flushing and closing in the finally block means the partial or complete data
                // reaches the file before unzip opens it.
                if (bufout != null) {
                    try {
                        bufout.flush();
                    } catch (IOException e) {
                    }
                }
                if (bufout != null) {
                    try {
                        bufout.close();
                    } catch (IOException e) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }

                // Always publishes 100 at the end of the download stage, whether it succeeded or
                // not.
                publishProgress(100);
            }
            return _ret;
        }
    }
}
