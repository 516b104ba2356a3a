/*
 * Downloads every URL in a list to a local file on a background task, shows the percentage done,
 * and tells the host activity whether all downloads succeeded. The list comes from the fragment
 * arguments, or from the saved state when it holds the same key. onStart launches a
 * DownloaderBundle unless one is still running, and onDestroy cancels it. While the task runs it
 * holds a partial wake lock in mWakeLock, and both onPostExecute and onCancelled release it. The
 * view fields must exist before progress is published, because onProgressUpdate writes to them.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class FichaLoaderModeloFragment extends Fragment {
    /**
     * Key for the URL list, used both in the arguments bundle and in the saved state.
     */
    public final static String PARAM_EXTRA_URLS_TO_DOWNLOAD = "urlsToDownload";

    /**
     * The running task; onPostExecute sets it back to null when the run ends without cancellation,
     * so the next onStart creates a new one.
     */
    private DownloaderBundle mDownloaderBundle = null;

    private ArrayList<String> mUrlsToDownload;
    private ProgressBar mPbProcess;
    private TextView mTxtProgreso;

    private MainInterfaces.OnLoaderModeloFragmentListener mListener;
    private boolean mIsTablet;
    /**
     * Acquired in onPreExecute and released and nulled in onPostExecute or onCancelled, so it is
     * held only for the length of one run.
     */
    private PowerManager.WakeLock mWakeLock = null;

    public FichaLoaderModeloFragment() {
    }

    public static FichaLoaderModeloFragment newInstance(ArrayList<String> urlToDownload) {
        FichaLoaderModeloFragment fragment = new FichaLoaderModeloFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(PARAM_EXTRA_URLS_TO_DOWNLOAD, urlToDownload);
        fragment.setArguments(args);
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

        // The saved-state list takes precedence over the arguments when both are present.
        if(savedInstanceState != null && savedInstanceState.containsKey(PARAM_EXTRA_URLS_TO_DOWNLOAD))
            mUrlsToDownload = savedInstanceState.getStringArrayList(PARAM_EXTRA_URLS_TO_DOWNLOAD);
        else
            mUrlsToDownload = getArguments().getStringArrayList(PARAM_EXTRA_URLS_TO_DOWNLOAD);

        View _view = inflater.inflate(R.layout.fragment_loader_modelo_ficha, container, false);
        mPbProcess = (ProgressBar)_view.findViewById(R.id.pbProcess);
        // The range 0–100 matches the clamp in setProgress.
        mPbProcess.setMax(100);
        mTxtProgreso = (TextView)_view.findViewById(R.id.txtProgreso);
        // Passed to Helper.getFileNameFromURL for each URL, so the local file name can depend on
        // the device type.
        mIsTablet = _context.getResources().getBoolean(R.bool.isTablet);
        // Must run after both views are looked up, because setProgress writes to them.
        setProgress(0);
        return _view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // An AsyncTask can run only once, so a start with no task running creates a fresh instance
        // and processes the whole list again.
        if(mDownloaderBundle == null || mDownloaderBundle.getStatus() == AsyncTask.Status.FINISHED) {
            mDownloaderBundle = new DownloaderBundle();
            mDownloaderBundle.execute(mUrlsToDownload);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true interrupts the background thread; both the loop and downloadFile check
        // isCancelled, and onCancelled then releases the wake lock.
        if(mDownloaderBundle != null)
            mDownloaderBundle.cancel(true);
    }

    private void showError(Context context) {
        // The error text is shown before the host is notified; the host must implement the
        // listener, so mListener is set once the fragment is attached.
        Toast.makeText(context, context.getResources().getString(R.string.ErrorConexion), Toast.LENGTH_SHORT).show();
        if (mListener != null) {
            mListener.onErrorLoadImagesModeloInteraction();
        }
    }

    /**
     * Interactions with activity
     **/

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (!(context instanceof MainInterfaces.OnLoaderModeloFragmentListener)) {
            // A host that does not implement the listener fails as soon as it attaches, not later
            // at the first callback.
            throw new RuntimeException(context.toString()
                    + " must implement OnLoaderModeloFragmentListener");
        }
        mListener = (MainInterfaces.OnLoaderModeloFragmentListener) context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof MainInterfaces.OnLoaderModeloFragmentListener)) {
            throw new RuntimeException(context.toString() + " must implement OnLoaderModeloFragmentListener");
        }
        mListener = (MainInterfaces.OnLoaderModeloFragmentListener) context;
    }

    /**
     * UI Actions
     * **/

    private void setProgress(int progress) {
        // Caps the value at 100; for example, 3 URLs publish 0, 33, 66 and 100, and 100 stays 100.
        progress = Math.min(progress, 100);
        // Gives text such as "66 %", formatted with the device's default locale.
        String _txtToReturn = String.format(Locale.getDefault(), "%d %%", progress);
        mPbProcess.setProgress(progress);
        mTxtProgreso.setText(_txtToReturn);
    }

    /**
     * AsyncTasks
     * **/
    class DownloaderBundle extends AsyncTask<ArrayList<String>, Float, Boolean> {

        /**
         * Downloads the URLs in order and stops at the first failed download or at cancellation.
         * If the fragment has no activity it downloads nothing and returns true, as it also does
         * for an empty list.
         */
        @Override
        protected Boolean doInBackground(ArrayList<String>... params) {
            Context _context = getActivity();
            boolean _isOK = true;
            if(_context != null){
                ArrayList<String> _uRLsToDownload = params[0];
                publishProgress(0f);
                int _index = 0;
                for(String _urltodownload : _uRLsToDownload){
                    // The local path is derived from the URL: first a file name from Helper, then
                    // a full path from GestorRecursos.
                    String _fileName = Helper.getFileNameFromURL(_context, mIsTablet, _urltodownload, true);
                    String _path = GestorRecursos.getPathFile(_context, _fileName, false);
                    File _file = new File(_path);
                    _isOK = downloadFile(_urltodownload, _file);
                    if(!_isOK)
                        break;
                    _index++;
                    // Progress counts finished files; with 4 URLs, finishing the third publishes 3
                    // * 100 / 4 = 75.
                    publishProgress(_index * 100f / _uRLsToDownload.size());
                    // Cancellation is checked between files; downloadFile also checks it between
                    // chunks of a file.
                    if (isCancelled())
                        break;
                }
                // 100 is published even after a failure or a cancellation, so the bar is full
                // before the error is shown.
                publishProgress(100f);
            }
            return _isOK;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(mWakeLock != null){
                mWakeLock.release();
                mWakeLock = null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context _context = getActivity();
            if(_context != null) {
                PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
                mWakeLock.acquire();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(mWakeLock != null){
                mWakeLock.release();
                mWakeLock = null;
            }
            if(!isCancelled()){
                mDownloaderBundle = null;
                if(result){
                    mListener.onLoadedImagesInteraction();
                } else{
                    Context _context = getActivity();
                    showError(_context);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            // Truncates toward zero, so 66.67 becomes 66.
            setProgress(values[0].intValue());
        }

        /**
         * Manages download from the internet
         */
        private boolean downloadFile(String url, File fileToDownload) {
            // A new client is created for each file, and execute() blocks, which is acceptable
            // because this runs on the task's background thread.
            OkHttpClient _httpClient = new OkHttpClient();
            InputStream is = null;
            OutputStream output = null;
            boolean _ret;
            try {
                Request request = new Request.Builder().url(url).build();
                Response _response = _httpClient.newCall(request).execute();
                // Only status 200 writes a file; any other code closes the response body and
                // returns false without creating the file.
                if (_response.code() == 200) {
                    is = _response.body().byteStream();

                    // Output stream
                    output = new FileOutputStream(fileToDownload);
                    // Copies in 1 KB chunks and checks for cancellation after each write, so a
                    // cancelled download stops within one chunk.
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = is.read(data)) != -1) {
                        // writing file output
                        output.write(data, 0, count);
                        if(isCancelled()) {     // if download is cancelled, remove the downloaded file
                            fileToDownload.delete();
                            break;
                        }
                    }
                    // A completed copy still counts as a failure if the task was cancelled during
                    // the last chunk.
                    _ret = !isCancelled();
                } else {
                    _response.body().close();
                    _ret = false;
                }
            } catch (Exception e) {
                // The file is deleted only if its output stream was opened, because before that
                // point no file was written by this call.
                if (output != null)
                    fileToDownload.delete();
                _ret = false;
            } finally {
                // Flush and close errors are ignored, so only the try and catch blocks decide the
                // return value.
                if (output != null) {
                    try {
                        output.flush();
                    } catch (IOException e) {}
                    try {
                        output.close();
                    } catch (IOException e) {}
                }
                try { if (is != null) is.close(); } catch (IOException e) {}
            }
            return _ret;
        }
    }
}
