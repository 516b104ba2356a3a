/*
 * Builds a list of apps that can receive a shared image, optionally headed by an offline entry,
 * and passes the user's choice to the hosting activity. newInstance packs the arguments, and init
 * reads them back (or the saved state), covers the list with a panel and starts a loader that
 * queries the database on a background thread. When the load finishes, the sizes from Helper for
 * the AdjuntoObra rows, the Gigapixel and the Modelo are summed, and a nonzero total enables the
 * offline row. configListView then asks the PackageManager for share targets off the main thread
 * and posts the adapter back, hiding the panel. A click calls openOffLine or sendInformation,
 * which reach the activity only through the interfaces it implements.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.SocialAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.AdjuntoObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.controls.ControlBarraTituloSuperior;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.AdjuntosDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Talks to its host only through instanceof checks on getActivity(), so a host that implements
 * neither interface gets no callbacks and no error.
 */
public class SocialFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Implemented by the host activity; sendInformation and openOffLine call it with the stored
     * message, image path and chosen app.
     */
    public interface OnActionListener {
        public void onOpenFacebook(String title, String urlImage, String description);

        public void onOpenTwitter(String title, String urlImage, String description);

        public void onOpenApplication(String title, String urlImage, ActivityInfo applicationInfo, String name);

        public void onOpenOffLine();
    }

    /**
     * Called from the title bar's back button, and also by sendInformation when there is no image
     * to share.
     */
    public interface OnCloseClickListener {
        public void onClose();
    }

    private static final String TAG = SocialFragment.class.getName();
    /**
     * Used both to start the loader in init and to recognise its result in onLoadFinished; the two
     * must match or the list is never built.
     */
    private static final int IDX_LOADER_ADJUNTOS_OBRA = 1;

    /**
     * These keys serve both the newInstance arguments and onSaveInstanceState, so init can read
     * either bundle the same way.
     */
    private static final String PARAM_EXTRA_URL_IMAGEN_COMPARTIR = "imgSocial";
    private static final String PARAM_EXTRA_TEXTO_COMPARTIR = "textoSocial";
    private static final String PARAM_EXTRA_HASHTAG = "hashtag";
    private static final String PARAM_EXTRA_ADD_STORYTELLING = "addStorytelling";
    public static final String PARAM_EXTRA_IDOBRA = "idObra";
    public static final String PARAM_EXTRA_GIGAPIXEL = "gigapixelObj";
    public static final String PARAM_EXTRA_MODELO = "modeloObj";

    private ListView mListview;
    /**
     * Overlay shown in init and hidden only once the adapter is set, so it covers the list while
     * apps are being gathered.
     */
    private FrameLayout mPanelVelo;
    private ProgressDialog mDialogSending;

    private String mUrlImagen;
    private String mMensaje;
    private String mHashTag;
    private int mIdObra;
    private boolean mAddStoryTelling;
    private Gigapixel mGigapixel;
    private Modelo mModelo;
    /**
     * Opened lazily inside the loader's background thread and closed and cleared in onLoadFinished
     * on the main thread, so each load gets a fresh handle.
     */
    private SQLiteDatabase mDataBase;

    private boolean mIsTablet;

    public SocialFragment() {
        super();
    }

    /**
     * Selects the branch in sendInformation: Other hands off a chosen app, while Facebook and
     * Twitter build a message first.
     */
    private enum Provider {Facebook, Twitter, Other}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container no view is inflated, and onActivityCreated then skips init entirely,
        // so no loader starts.
        return container == null ? null : inflater.inflate(R.layout.fragment_social, container, false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, Bundle args) {

        final Context _context = getActivity();
        // A CursorLoader with no URI; only loadInBackground is overridden, so data comes from a
        // raw query rather than a content provider.
        return new CursorLoader(_context, null, null, null, null, null) {

            @Override
            public Cursor loadInBackground() {

                Cursor cursor = null;
                DBHelper _db = null;
                try {

                    // If opening the helper throws IOException the error is ignored, _db stays
                    // null and the loader returns a null cursor.
                    _db = new DBHelper(_context, DBHelper.getDBName(_context));

                } catch (IOException e) {

                }

                if (_db != null) {

                    // Reuses a handle still open from an earlier load instead of opening a second
                    // one.
                    if (mDataBase == null) {

                        mDataBase = _db.getReadableDatabase();
                    }
                    // The query depends on mIdObra and mAddStoryTelling, so init must set both
                    // before initLoader runs.
                    cursor = mDataBase.rawQuery(AdjuntosDBHelper.getQuery(mIdObra, mAddStoryTelling), null);
                }

                return cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        boolean canShowOffLine = false;

        Context _context = getActivity();
        // If the fragment is already detached, nothing is built, but the loader is still destroyed
        // and the database still closed below.
        if (_context != null) {

            int _idLoader = loader.getId();
            if (_idLoader == IDX_LOADER_ADJUNTOS_OBRA) {

                ArrayList<AdjuntoObra> _adjuntos = DBHelper.getAdjuntosObj(cursor, _context, mIsTablet);

                int _size = 0;
                // Sizes add up across three sources; for example 120 from the rows, 0 from the
                // Gigapixel and 0 from the Modelo gives 120, so the offline row is shown, while
                // three zeros hide it.
                _size += Helper.getSizeObra(_context, _adjuntos, null, mIsTablet);
                _size += Helper.getSizeNivelesGigapixel(_context, mGigapixel, null, mIsTablet);
                _size += Helper.getSizeImagenesModelo(_context, mModelo, null, mIsTablet);

                canShowOffLine = _size != 0;

                configListView(canShowOffLine);

                cursor.close();
            }
        }

        LoaderManager loadManager = getLoaderManager();
        // Destroying the loader after one delivery means this is a one-shot query; a new
        // initLoader call with the same id would run it again.
        loadManager.destroyLoader(loader.getId());

        // Closed here rather than in the loader because the cursor had to stay readable until
        // getAdjuntosObj consumed it.
        if (mDataBase != null) {
            mDataBase.close();
            mDataBase = null;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Factory that stores every input in the argument bundle, so the values survive the fragment
     * being recreated by the system.
     */
    public static SocialFragment newInstance(String urlImage,
                                             String mensaje,
                                             String hashTag,
                                             int idObra,
                                             Gigapixel gigapixelObj,
                                             Modelo modeloObj,
                                             boolean addStoryTelling) {

        SocialFragment _fragment = new SocialFragment();

        Bundle _args = new Bundle();
        _args.putString(PARAM_EXTRA_URL_IMAGEN_COMPARTIR, urlImage);
        _args.putString(PARAM_EXTRA_TEXTO_COMPARTIR, mensaje);
        _args.putString(PARAM_EXTRA_HASHTAG, hashTag);
        _args.putInt(PARAM_EXTRA_IDOBRA, idObra);
        _args.putParcelable(PARAM_EXTRA_GIGAPIXEL, gigapixelObj);
        _args.putParcelable(PARAM_EXTRA_MODELO, modeloObj);
        _args.putBoolean(PARAM_EXTRA_ADD_STORYTELLING, addStoryTelling);
        _fragment.setArguments(_args);

        return _fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // getView() is null when onCreateView returned null, and init needs the view to find its
        // widgets.
        View _view = getView();
        if (_view != null) {

            init(savedInstanceState, _view);
        }
    }

    private void init(Bundle savedInstanceState, View view) {

        // Saved state takes priority over the original arguments; both use the same keys, so the
        // fields end up the same either way.
        if (savedInstanceState != null) {

            mUrlImagen = savedInstanceState.getString(PARAM_EXTRA_URL_IMAGEN_COMPARTIR);
            mMensaje = savedInstanceState.getString(PARAM_EXTRA_TEXTO_COMPARTIR);
            mHashTag = savedInstanceState.getString(PARAM_EXTRA_HASHTAG);
            mIdObra = savedInstanceState.getInt(PARAM_EXTRA_IDOBRA);
            mAddStoryTelling = savedInstanceState.getBoolean(PARAM_EXTRA_ADD_STORYTELLING);
            mGigapixel = savedInstanceState.getParcelable(PARAM_EXTRA_GIGAPIXEL);
            mModelo = savedInstanceState.getParcelable(PARAM_EXTRA_MODELO);
        } else {

            mUrlImagen = getArguments().getString(PARAM_EXTRA_URL_IMAGEN_COMPARTIR);
            mMensaje = getArguments().getString(PARAM_EXTRA_TEXTO_COMPARTIR);
            mHashTag = getArguments().getString(PARAM_EXTRA_HASHTAG);
            mIdObra = getArguments().getInt(PARAM_EXTRA_IDOBRA);
            mAddStoryTelling = getArguments().getBoolean(PARAM_EXTRA_ADD_STORYTELLING);
            mGigapixel = getArguments().getParcelable(PARAM_EXTRA_GIGAPIXEL);
            mModelo = getArguments().getParcelable(PARAM_EXTRA_MODELO);
        }

        // Read before initLoader because the loader result passes mIsTablet to getAdjuntosObj and
        // to the Helper size calls.
        mIsTablet = getActivity().getResources().getBoolean(R.bool.isTablet);

        final Activity _context = getActivity();

        mListview = (ListView) view.findViewById(R.id.listview);
        mPanelVelo = (FrameLayout) view.findViewById(R.id.panelVelo);

        // Shown at once so the list stays covered until configListView posts the adapter.
        mPanelVelo.setVisibility(View.VISIBLE);

        ControlBarraTituloSuperior _ctrlBarraTitulo = (ControlBarraTituloSuperior) view.findViewById(R.id.ctrlBarraTitulo);
        _ctrlBarraTitulo.setOnBackClickListener(new ControlBarraTituloSuperior.OnBackClickListener() {
            @Override
            public void onBackClicked() {

                // The activity captured here is checked when the button is pressed; a host without
                // OnCloseClickListener makes the back button do nothing.
                if (_context instanceof OnCloseClickListener) {

                    OnCloseClickListener listener = (OnCloseClickListener) _context;
                    listener.onClose();
                }
            }
        });

        //Construir dialog cargando
        mDialogSending = new ProgressDialog(_context);
        // Built and configured here with no title and a fixed message.
        mDialogSending.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogSending.setMessage("Sending Post...");

        LoaderManager loadManager = getLoaderManager();
        // Registers this fragment as the callbacks, so loading continues in onCreateLoader and
        // onLoadFinished.
        loadManager.initLoader(IDX_LOADER_ADJUNTOS_OBRA, null, SocialFragment.this);
    }

    /**
     * Gathers share targets on a new thread because loading labels and icons from the
     * PackageManager can be slow, then returns to the UI thread through mListview.post.
     */
    private void configListView(final boolean canShowOffLine) {

        final Activity _context = getActivity();
        if (_context != null) {

            // The adapter is created on this worker thread; the list only receives it inside the
            // posted Runnable.
            Thread _thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    final PackageManager pm = _context.getPackageManager();

                    final List<SocialAdapter.CustomResource> _apps = new ArrayList<>();
                    final SocialAdapter _adapter = new SocialAdapter(_context, _apps);

                    //get the apps that can receive a shared image.
                    Intent _intent = new Intent(Intent.ACTION_SEND);
                    _intent.setType("image/*");
                    // Only activities that accept ACTION_SEND with an image MIME type are listed.
                    final List<ResolveInfo> launchables = pm.queryIntentActivities(_intent, 0);

                    // Sorted by visible label, so apps appear alphabetically after the optional
                    // offline row.
                    Collections.sort(launchables,
                            new ResolveInfo.DisplayNameComparator(pm));

                    // Added before the loop, so when present the offline row is always at position
                    // 0.
                    if (canShowOffLine) {

                        SocialAdapter.CustomResource _app = _adapter.new CustomResource();
                        _app.text = "OffLine";
                        _app.drawable = Helper.getDrawable(R.drawable.descarga_android, _context);
                        _apps.add(_app);
                    }

                    if (_context != null) {

                        for (ResolveInfo app : launchables) {

                            SocialAdapter.CustomResource _app = _adapter.new CustomResource();
                            _app.text = app.loadLabel(pm).toString();
                            _app.drawable = app.loadIcon(pm);
                            _app.activityInfo = app.activityInfo;
                            _apps.add(_app);
                        }

                        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                                SocialAdapter.CustomResource launchable = _adapter.getItem(position);

                                // Rows are told apart by label: any row whose text contains
                                // "offline" ignoring case goes to openOffLine, and every other row
                                // is handed on as an app with its ActivityInfo.
                                if (launchable.text.toLowerCase().contains("offline")) {

                                    openOffLine();
                                } else {

                                    sendInformation(Provider.Other, launchable.activityInfo, launchable.text);
                                }
                            }
                        });

                        // The adapter is attached only if the activity is still alive when the
                        // thread ends; otherwise the panel stays up and nothing is posted.
                        if (_context != null &&
                                !_context.isFinishing() &&
                                !_context.isDestroyed()) {

                            mListview.post(new Runnable() {
                                @Override
                                public void run() {

                                    mListview.setAdapter(_adapter);

                                    mPanelVelo.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
            });
            _thread.start();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes every field that init restores, under the same keys as newInstance, so recreation
        // keeps the share data.
        super.onSaveInstanceState(outState);

        outState.putString(PARAM_EXTRA_URL_IMAGEN_COMPARTIR, mUrlImagen);
        outState.putString(PARAM_EXTRA_TEXTO_COMPARTIR, mMensaje);
        outState.putString(PARAM_EXTRA_HASHTAG, mHashTag);
        outState.putInt(PARAM_EXTRA_IDOBRA, mIdObra);
        outState.putParcelable(PARAM_EXTRA_GIGAPIXEL, mGigapixel);
        outState.putParcelable(PARAM_EXTRA_MODELO, mModelo);
        outState.putBoolean(PARAM_EXTRA_ADD_STORYTELLING, mAddStoryTelling);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Forwards the offline choice to the host only if it implements OnActionListener; otherwise
     * nothing happens.
     */
    public void openOffLine() {

        Activity _context = getActivity();
        if (_context != null &&
                _context instanceof SocialFragment.OnActionListener) {

            SocialFragment.OnActionListener listener = (SocialFragment.OnActionListener) _context;
            listener.onOpenOffLine();
        }
    }

    /**
     * Checks that mUrlImagen is set and that GestorRecursos finds the file before calling the
     * host; a missing file closes the screen through OnCloseClickListener.
     */
    public void sendInformation(Provider type, ActivityInfo info, String name) {

        Activity _context = getActivity();
        if (_context != null) {

            try {

                // For a chosen app the raw mMensaje is passed unchanged; if mUrlImagen is empty
                // this branch does nothing, unlike the other providers, which close.
                if (type == Provider.Other) {

                    if (!TextUtils.isEmpty(mUrlImagen)) {

                        if (GestorRecursos.existsFile(_context, null, mUrlImagen)) {

                            if (_context instanceof SocialFragment.OnActionListener) {

                                SocialFragment.OnActionListener listener = (SocialFragment.OnActionListener) _context;
                                listener.onOpenApplication(mMensaje, mUrlImagen, info, name);
                            }
                        } else {

                            if (_context instanceof SocialFragment.OnCloseClickListener) {

                                ((SocialFragment.OnCloseClickListener) _context).onClose();
                            }
                        }
                    }
                } else {

                    if (!TextUtils.isEmpty(mUrlImagen)) {

                        if (GestorRecursos.existsFile(_context, null, mUrlImagen)) {

                            // Message choice: mMensaje if not empty, else mHashTag but only for
                            // Twitter, else null; so with only a hashtag, Facebook receives null.
                            String _mensaje = null;
                            if (!TextUtils.isEmpty(mMensaje)) {

                                _mensaje = mMensaje;
                            } else {

                                if (!TextUtils.isEmpty(mHashTag)) {

                                    if (type == Provider.Twitter) {

                                        _mensaje = mHashTag;
                                    }
                                }
                            }

                            // The title passed to either network is always null here; only the
                            // image path and the chosen message vary.
                            if (type == Provider.Facebook) {

                                if (_context instanceof SocialFragment.OnActionListener) {

                                    SocialFragment.OnActionListener listener = (SocialFragment.OnActionListener) _context;
                                    listener.onOpenFacebook(null, mUrlImagen, _mensaje);
                                }
                            } else if (type == Provider.Twitter) {

                                if (_context instanceof SocialFragment.OnActionListener) {

                                    SocialFragment.OnActionListener listener = (SocialFragment.OnActionListener) _context;
                                    listener.onOpenTwitter(null, mUrlImagen, _mensaje);
                                }
                            }
                        } else {

                            if (_context instanceof SocialFragment.OnCloseClickListener) {

                                ((SocialFragment.OnCloseClickListener) _context).onClose();
                            }
                        }
                    } else {

                        // For Facebook or Twitter an empty image path also closes the screen.
                        if (_context instanceof SocialFragment.OnCloseClickListener) {

                            ((SocialFragment.OnCloseClickListener) _context).onClose();
                        }
                    }
                }
            } catch (Exception ex) {

                // Any exception from the checks or callbacks is logged with its message, or an
                // empty string when there is none, and not rethrown.
                Log.e(TAG, ex.getMessage() != null && !ex.getMessage().equals("") ? ex.getMessage() : "", ex);
            }
        }
    }
}
