/*
 * Loads the attachment rows for one artwork from the local SQLite database through a one-shot
 * CursorLoader. It then sums the sizes of the attachment, gigapixel-level and model-image files
 * still to be fetched, while the Helper size methods collect their URLs into mURLsToDownload, and
 * shows a download label with that total. Tapping the progress area starts DownloaderBundle, which
 * fetches every URL in turn with OkHttp while holding a partial wake lock and hiding the close
 * icon. A second tap cancels it. Cancellation or an error dialog resets the screen through
 * configProcess, and full success turns the progress bar into a close button. The hosting context
 * must implement OnUpdateBundleFragmentListener.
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
import android.content.res.Resources;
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

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.AdjuntoObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.beans.SettingsBundle;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.AdjuntosDBHelper;
import com.jallelia.visorlibrary.interfaces.IDisposable;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class UpdateBundleFichaFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, IDisposable{

    /**
     * Argument keys, reused as saved-state keys so that onCreateView can read either source with
     * the same names.
     */
    public static final String PARAM_EXTRA_IDOBRA = "idObra";
    private static final String PARAM_EXTRA_ADD_STORYTELLING = "add_storytelling_param";
    public static final String PARAM_EXTRA_GIGAPIXEL = "gigapixelObj";
    public static final String PARAM_EXTRA_MODELO = "modeloObj";
    /**
     * Loader id, checked in onLoadFinished before the attachment list is built.
     */
    private static final int IDX_LOADER_ADJUNTOS_OBRA = 1;

    private static final String TAG = UpdateBundleFichaFragment.class.getCanonicalName();

    private MainInterfaces.OnUpdateBundleFragmentListener mListener;

    private ImageView mIvCerrar;
    private ProgressBar mPbProcess;
    private TextView mTxtProgreso, mTxtDescarga;
    private RelativeLayout mRlProgresoImagen;
    private int mIdObra;
    private boolean mIsTablet;

    private Modelo mModelo;

    private Gigapixel mGigapixel;
    private boolean mAddStoryTelling;

    /**
     * Labels filled in by configProcess. DownloaderBundle shows CANCEL_STRING while it runs and
     * INSTALLED_STRING after a run with no failures. A download can only start from the listener
     * that configProcess itself installs, so these are always set first.
     */
    private String CANCEL_STRING;
    private String DOWNLOAD_STRING;
    private String INSTALLED_STRING;

    /**
     * Whether this is null decides if a tap on the progress area starts a new download or cancels
     * the current one.
     */
    private DownloaderBundle mDownloaderBundle = null;
    /**
     * Partial wake lock held from onPreExecute until onPostExecute or onCancelled releases it.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Opened lazily on the loader's background thread and closed in onLoadFinished once the cursor
     * has been read.
     */
    private SQLiteDatabase mDataBase;

    /**
     * Filled by the Helper size methods in configProcess and walked in order by the download loop.
     */
    private ArrayList<String> mURLsToDownload = new ArrayList<>();
    ArrayList<AdjuntoObra> mAdjuntosObraObj;

    /**
     * Packs every value into the arguments Bundle so that the fragment can be recreated by the
     * platform with the same data.
     */
    public static UpdateBundleFichaFragment newInstance(int idObra, Gigapixel gigapixel, Modelo modeloObj, boolean addStoryTelling){
        UpdateBundleFichaFragment fragment = new UpdateBundleFichaFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_EXTRA_IDOBRA, idObra);
        args.putParcelable(PARAM_EXTRA_GIGAPIXEL, gigapixel);
        args.putParcelable(PARAM_EXTRA_MODELO, modeloObj);
        args.putBoolean(PARAM_EXTRA_ADD_STORYTELLING, addStoryTelling);

        fragment.setArguments(args);
        return fragment;
    }

    public UpdateBundleFichaFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current fields under the same keys, so a recreated view restores from here
        // rather than from the arguments.
        outState.putInt(PARAM_EXTRA_IDOBRA, mIdObra);
        outState.putParcelable(PARAM_EXTRA_GIGAPIXEL, mGigapixel);
        outState.putParcelable(PARAM_EXTRA_MODELO, mModelo);
        outState.putBoolean(PARAM_EXTRA_ADD_STORYTELLING, mAddStoryTelling);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final Context _context = getActivity();

        if(savedInstanceState != null){
            mIdObra = savedInstanceState.getInt(PARAM_EXTRA_IDOBRA);
            mGigapixel = savedInstanceState.getParcelable(PARAM_EXTRA_GIGAPIXEL);
            mModelo = savedInstanceState.getParcelable(PARAM_EXTRA_MODELO);
            mAddStoryTelling = savedInstanceState.getBoolean(PARAM_EXTRA_ADD_STORYTELLING);
        }
        else{
            mIdObra = getArguments().getInt(PARAM_EXTRA_IDOBRA);
            mGigapixel = getArguments().getParcelable(PARAM_EXTRA_GIGAPIXEL);
            mModelo = getArguments().getParcelable(PARAM_EXTRA_MODELO);
            mAddStoryTelling = getArguments().getBoolean(PARAM_EXTRA_ADD_STORYTELLING);
        }

        View _view = inflater.inflate(R.layout.fragment_update_bundle_ficha, container, false);

        mIvCerrar = (ImageView) _view.findViewById(R.id.ivCerrar);
        // Clears any tint on the close icon so that its drawable shows in its own colours.
        mIvCerrar.getDrawable().setColorFilter(null);
        mIvCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                    mListener.onCloseFragmentInteraction();
            }
        });

        mPbProcess = (ProgressBar) _view.findViewById(R.id.pbProcess);
        // The bar works in whole percent, 0 to 100, which matches the values the download task
        // publishes.
        mPbProcess.setProgress(0);
        mPbProcess.setMax(100);

        setColorProgressBar();

        mRlProgresoImagen = (RelativeLayout) _view.findViewById(R.id.rlProgresoImagen);
        mTxtProgreso = (TextView) _view.findViewById(R.id.txtProgreso);
        mTxtDescarga = (TextView) _view.findViewById(R.id.txtDescarga);

        Resources _resources = _context.getResources();
        mIsTablet = _resources.getBoolean(R.bool.isTablet);

        // Only starts the query. Labels and the click handler are set once onLoadFinished receives
        // the cursor.
        getLoaderManager().initLoader(IDX_LOADER_ADJUNTOS_OBRA, null, this);

        return _view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Context _context = getActivity();
        return new CursorLoader(_context, null, null, null,
                null, null){
            @Override
            public Cursor loadInBackground() {

                Cursor _cursor = null;

                DBHelper _db = null;
                try {
                    // If the helper cannot be created, the IOException is swallowed and the loader
                    // delivers a null cursor.
                    _db = new DBHelper(_context, DBHelper.getDBName(_context));
                } catch (IOException e) {
                }

                if(_db != null){
                    if(mDataBase == null)
                        mDataBase = _db.getReadableDatabase();

                    // The query text comes from the artwork id and the storytelling flag read in
                    // onCreateView.
                    String _query = AdjuntosDBHelper.getQuery(mIdObra, mAddStoryTelling);
                    _cursor = mDataBase.rawQuery(_query, null);
                }

                return _cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Context _context = getActivity();
        if(_context != null && loader.getId() == IDX_LOADER_ADJUNTOS_OBRA){
            mAdjuntosObraObj = DBHelper.getAdjuntosObj(cursor, _context, mIsTablet);
            configProcess(_context, mAdjuntosObraObj);
        }
        cursor.close();
        getLoaderManager().destroyLoader(loader.getId());
        mDataBase.close();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void dispose(){
        if(mDownloaderBundle != null)
            mDownloaderBundle.cancel(true);
    }

    /**
     * Resets the screen to 0% and shows the download label that carries the total size.
     */
    private void setTextStart(){
        mPbProcess.setProgress(0);
        mTxtProgreso.setText(String.valueOf(0).concat("%"));
        mTxtDescarga.setText(DOWNLOAD_STRING);
    }

    /**
     * Divides the size by 1000, formats it with no decimals and appends "MB" inside the
     * upper-cased Descargar format string. For example, 2540 becomes 2.54, which is rounded to
     * "3MB".
     */
    private String getTextSizeToDownload(Context _context, double sizeToDownload){
        String _txtToReturn;

        DecimalFormat _decimalFormat = new DecimalFormat("#");
        _txtToReturn = String.format(_context.getString(R.string.Descargar).toUpperCase(Locale.getDefault()), String.valueOf(_decimalFormat.format(sizeToDownload/1000)).concat("MB"));

        return _txtToReturn;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainInterfaces.OnUpdateBundleFragmentListener) {
            mListener = (MainInterfaces.OnUpdateBundleFragmentListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnUpdateBundleFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnUpdateBundleFragmentListener) {
            mListener = (MainInterfaces.OnUpdateBundleFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnUpdateBundleFragmentListener");
        }
    }

    /**
     * Adds the three sizes while each Helper call also receives mURLsToDownload. It then builds
     * the labels and installs the start/cancel toggle on the progress area. This runs after
     * loading and again after a cancel or an acknowledged error.
     */
    private void configProcess(Context _context, ArrayList<AdjuntoObra> adjuntosObra){
        double _size = 0;

        _size += Helper.getSizeObra(_context, adjuntosObra, mURLsToDownload, mIsTablet);
        _size += Helper.getSizeNivelesGigapixel(_context, mGigapixel, mURLsToDownload, mIsTablet);
        _size += Helper.getSizeImagenesModelo(_context, mModelo, mURLsToDownload, mIsTablet);

        CANCEL_STRING = _context.getString(R.string.Cancelar);
        DOWNLOAD_STRING = getTextSizeToDownload(_context, _size);
        INSTALLED_STRING = _context.getString(R.string.Instalado);

        mRlProgresoImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running task is cancelled and its reference dropped at once. When the
                // reference is null, a fresh task is created, because an AsyncTask instance can
                // execute only once.
                if(mDownloaderBundle != null){
                    if(mDownloaderBundle.getStatus() == AsyncTask.Status.RUNNING)
                        mDownloaderBundle.cancel(true);
                    mDownloaderBundle = null;
                }
                else{
                    mDownloaderBundle = new DownloaderBundle();
                    // The empty array matches the varargs signature; doInBackground never reads
                    // its parameters.
                    mDownloaderBundle.execute(new SettingsBundle[]{});
                }
            }
        });

        setTextStart();
    }

    /**
     * Reads the "menucolor" parameter and, if it is non-empty, parses it with Color.parseColor.
     * The casts require the progress drawable to be a LayerDrawable whose progress layer is a
     * RotateDrawable wrapping a GradientDrawable.
     */
    private void setColorProgressBar(){
        Context _context = getActivity();
        if(_context != null){
            String _color = DBHelper.getParamValue(_context, "menucolor");

            if(!TextUtils.isEmpty(_color)){
                LayerDrawable _progressDrawableBar = (LayerDrawable) mPbProcess.getProgressDrawable();
                RotateDrawable _rotateDrawable = (RotateDrawable) _progressDrawableBar.findDrawableByLayerId(android.R.id.progress);
                GradientDrawable _gDrawable = (GradientDrawable) _rotateDrawable.getDrawable();
                _gDrawable.setColor(Color.parseColor(_color));
            }
        }
    }

    /**
     * Runs the downloads off the UI thread and returns the URLs that failed. The UI-thread
     * callbacks update the bar, the wake lock and the close controls.
     */
    class DownloaderBundle extends AsyncTask<SettingsBundle, Integer, ArrayList<String>> {

        /**
         * Status text that onProgressUpdate copies into the download label with each progress
         * value.
         */
        String mEstadoActual;

        @Override
        protected ArrayList<String> doInBackground(SettingsBundle... params) {

            ArrayList<String> _uRLsDownloadFail = new ArrayList<>();

            Context _context = getActivity();

            // Without an attached activity nothing is downloaded and an empty list is returned.
            if(_context == null)
                return _uRLsDownloadFail;

            mEstadoActual = CANCEL_STRING;

            publishProgress(0);

            int _totalFiles = 0;
            // Progress counts finished files, not bytes, so one large file moves the bar as much
            // as a small one.
            int _totalFilesToDown = mURLsToDownload.size();
            int _porcentajeAnterior = 0;

            for(String _urltodownload :  mURLsToDownload){
                String _filename = Helper.getFileNameFromURL(_context, mIsTablet, _urltodownload, true);
                String _path_final = GestorRecursos.getPathFile(_context, _filename, false);

                File _file = new File(_path_final);
                boolean _download_ok = downloadFile(_urltodownload, _file);

                if(!_download_ok)
                    _uRLsDownloadFail.add(_urltodownload);

                _totalFiles++;

                // Example with 3 files: after each file the value is 33.3, then 66.6, then 100,
                // which truncate to 33, 66 and 100. With an empty list the loop body never runs,
                // so the division is never reached.
                Float _porcentajeFloat = _totalFiles * 100 / (float)_totalFilesToDown;
                Integer _porcentaje = (int)(_porcentajeFloat.floatValue());

                // An update is published only when the whole percent rises. With hundreds of
                // files, several files can share one percent value.
                if(_porcentaje > _porcentajeAnterior){
                    _porcentajeAnterior = _porcentaje;
                    publishProgress(_porcentajeAnterior);
                }

                // Cancellation is checked after each file. downloadFile also checks inside its
                // read loop, so a large file can stop part way.
                if(isCancelled())
                    break;


            }

            // The label becomes "installed" only when no URL failed.
            if(_uRLsDownloadFail.size() == 0)
                mEstadoActual = INSTALLED_STRING;

            // Publishes 100% at the end even when some files failed. onPostExecute then resets the
            // bar on error.
            publishProgress(100);

            return _uRLsDownloadFail;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }

            Context _context = getActivity();
            if(_context != null)
                configProcess(_context, mAdjuntosObraObj);

            mDownloaderBundle = null;

            mIvCerrar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Context _context = getActivity();
            if(_context != null) {
                // keep the CPU running during the download
                PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getName());
                mWakeLock.acquire();
            }

            mIvCerrar.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);

            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }

            if(!isCancelled()){
                mDownloaderBundle = null;

                if(result.size() == 0){
                    mRlProgresoImagen.setOnClickListener(null);
                    mIvCerrar.setVisibility(View.VISIBLE);
                    setOnClickPbProcessCerrar();
                }
                else{
                    Context _context = getActivity();
                    if(_context != null){
                        // Calling publishProgress here still reaches onProgressUpdate, because the
                        // task finished without being cancelled.
                        publishProgress(0);
                        showAlertError(_context, result);
                    }
                }
            }
        }

        /**
         * Shows only the generic connection-error message and not the failed URLs. Pressing OK
         * shows the close icon and rebuilds the start state, so the download can be retried.
         */
        private void showAlertError(final Context context, ArrayList<String> result) {
            if (context != null) {
                String _msg = context.getResources().getString(R.string.ErrorConexion);
                new AlertDialog.Builder(context)
                        .setMessage(_msg)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mIvCerrar.setVisibility(View.VISIBLE);
                                configProcess(context, mAdjuntosObraObj);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is a whole percent from 0 to 100.
            mPbProcess.setProgress(values[0]);
            mTxtDescarga.setText(mEstadoActual);
            mTxtProgreso.setText(String.valueOf(values[0]).concat("%"));
        }

        /**
         * Each call builds its own OkHttpClient with 10-second connect and read timeouts and
         * copies the body in 1 KB chunks into the target file. It returns false for a non-200
         * code, any exception, or a cancellation seen during or after the copy.
         */
        private boolean downloadFile(String url, File fileToDownload){

            boolean _download_ok = true;

            OkHttpClient _httpClient = new OkHttpClient();
            _httpClient.setConnectTimeout(10000, TimeUnit.MILLISECONDS);
            _httpClient.setReadTimeout(10000, TimeUnit.MILLISECONDS);

            InputStream is = null;
            OutputStream output = null;

            try {
                Request _request = new Request.Builder().url(url).build();
                Response _response =  _httpClient.newCall(_request).execute();

                // Only an exact 200 counts as success. Any other code closes the body and returns
                // before the file is opened.
                if (_response.code() != 200) {
                    _response.body().close();
                    return false;
                }

                is = _response.body().byteStream();

                // Opening the stream replaces any existing file at that path.
                output = new FileOutputStream(fileToDownload);

                byte data[] = new byte[1024];
                int count;

                while ((count = is.read(data)) != -1) {

                    output.write(data, 0, count);

                    if(isCancelled())
                        break;
                }

                if(isCancelled())
                    _download_ok = false;
            } catch (Exception e) {
                // Log.e is given an empty string when the exception has no message, and the
                // exception itself still goes to the log.
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : "", e);
                _download_ok = false;
            } finally {
                // Each stream is closed in its own try block, so an error on flush or close does
                // not stop the other stream from closing.
                try {
                    if (output != null) {
                        output.flush();
                    }
                }
                catch (IOException e) {
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                }
                catch (IOException e) {
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                }
                catch (IOException e) {
                }
            }

            return _download_ok;
        }

    }

    /**
     * Used after a successful install: the progress bar itself now closes the fragment through the
     * listener.
     */
    private void setOnClickPbProcessCerrar() {
        mPbProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                    mListener.onCloseFragmentInteraction();
            }
        });
    }
}
