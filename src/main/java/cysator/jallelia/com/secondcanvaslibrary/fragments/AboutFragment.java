/*
 * Shows a block of HTML text read from the local database under an optional title, with a close
 * button that reports to the host. The loader is started in onCreate; its background load opens
 * the database, keeps it in mDataBase and runs AboutDBHelper's query, and onLoadFinished reads the
 * first column, closes the cursor and database and destroys the loader. HTML parsing runs on a
 * separate thread and the resulting text is posted back to the view. The host must implement
 * OnAboutObraFragmentListener, or attaching throws.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.AboutDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;

/**
 * Activities that contain this fragment must implement the
 * {@link MainInterfaces.OnAboutObraFragmentListener} interface
 * to handle interaction events.
 * Use the {@link AboutFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AboutFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static String ARG_PARAM_TITLE = "paramAboutTitle";

    /**
     * Loader id; onLoadFinished destroys the loader by this id once the text is read.
     */
    private final int IDX_LOADER = 1;

    private ImageView mIvClose;
    /**
     * Opened on the loader's background thread and closed in onLoadFinished on the main thread.
     */
    private SQLiteDatabase mDataBase;
    private TextView mTvDescripcion;

    private MainInterfaces.OnAboutObraFragmentListener mListener;

    public AboutFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AboutFragment.
     */
    public static AboutFragment newInstance(String title) {
        // The title travels in the arguments Bundle, which the platform keeps when it recreates
        // the fragment.
        AboutFragment fragment = new AboutFragment();
        Bundle _args = new Bundle();
        _args.putString(ARG_PARAM_TITLE, title);
        fragment.setArguments(_args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Iniciar logica de loader
        getLoaderManager().initLoader(IDX_LOADER, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View _view = inflater.inflate(R.layout.fragment_about, container, false);

        //Asociar a la vista los componentes
        mIvClose = (ImageView)_view.findViewById(R.id.ivClose);
        //Quitar el filtro de color del icono
        mIvClose.getDrawable().setColorFilter(null);

        //Total descripcion
        mTvDescripcion = (TextView)_view.findViewById(R.id.tvDescripcion);
        // Needed so that links inside the parsed HTML respond to taps.
        mTvDescripcion.setMovementMethod(LinkMovementMethod.getInstance());

        //Listener del boton de cerrar
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseFragmentInteraction();
                }
            }
        });

        if(getArguments()!=null){
            String _title = getArguments().getString(ARG_PARAM_TITLE);
            // An empty or null title leaves the layout's own toolbar text unchanged.
            if(!TextUtils.isEmpty(_title)){
                //Poner titulo
                TextView _toolbar_title = (TextView)_view.findViewById(R.id.toolbar_title);
                _toolbar_title.setText(_title.toUpperCase(Locale.getDefault()));
            }
        }

        return _view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the platform calls onAttach(Context), which does this check; below that only
        // this overload is called, so the listener is taken here.
        if (Build.VERSION.SDK_INT < 23) {
            if (activity instanceof MainInterfaces.OnAboutObraFragmentListener) {
                mListener = (MainInterfaces.OnAboutObraFragmentListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnAboutObraFragmentListener");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener makes attaching fail with a
        // RuntimeException.
        if (context instanceof MainInterfaces.OnAboutObraFragmentListener) {
            mListener = (MainInterfaces.OnAboutObraFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAboutObraFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the close button does nothing once detached.
        mListener = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Context _context = getActivity();
        // The URI and query arguments are null because loadInBackground is overridden and reads
        // the database directly.
        return new CursorLoader(_context,null,null,null,null,null){
            @Override
            public Cursor loadInBackground() {
                Cursor _result = null;
                DBHelper _db = null;
                try {
                    // An IOException leaves _db null, and the load then returns a null cursor.
                    _db = new DBHelper(_context, DBHelper.getDBName(_context));
                } catch (IOException e) {
                }

                if(_db!=null){
                    mDataBase = _db.getReadableDatabase();
                    // Runs on the loader thread; the cursor stays open until onLoadFinished reads
                    // and closes it.
                    _result = mDataBase.rawQuery(AboutDBHelper.getQuery(),null);
                }

                return _result;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        //Saber si podemos continuar
        final Context _context = getActivity();

        // With no activity the result is ignored, and the loader is left in place.
        if(_context!=null) {

            // Only the first row's first column is read; an empty or closed cursor shows no text.
            if (data != null && !data.isClosed() && data.moveToFirst()) {
                // The string is copied before the cursor is closed below, so the worker thread
                // does not touch the cursor.
                final String _htmlTmp = data.getString(0);

                //Convertir el html fuera del hilo principal
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Spanned _html = android.text.Html.fromHtml(_htmlTmp);
                        // Checked after parsing, which may take a while, so text is not posted to
                        // a fragment being removed.
                        if(!isDetached() && !isRemoving()) {
                            // post runs setText on the view's UI thread, since views may only be
                            // changed there.
                            mTvDescripcion.post(new Runnable() {
                                @Override
                                public void run() {
                                    mTvDescripcion.setText(_html);
                                }
                            });
                        }
                    }
                }).start();

                // Closing here is fine because the thread above holds only the copied string.
                data.close();
            }
            mDataBase.close();

            LoaderManager _loaderManager = getLoaderManager();
            //Soltar el loader ok
            _loaderManager.destroyLoader(loader.getId());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}
}
