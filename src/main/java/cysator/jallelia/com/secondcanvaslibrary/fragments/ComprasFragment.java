/*
 * Shows the purchase options (Compra) for one work or for one purchase, chosen by the ids in its
 * arguments, in a vertical RecyclerView. onCreateView starts a loader whose background load
 * queries the database by work id, or else by purchase id; onLoadFinished turns the cursor into an
 * ordered LinkedHashMap, posts the list to the adapter and passes the map to the host so it can
 * fetch prices. The host later calls UpdatePreciosRecyclerView and updateCompraOk, which find rows
 * by counting positions in map order, so that order must match the adapter's. The host must
 * implement OnComprasFragmentListener.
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
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.ComprasAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.Compra;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras.ComprasHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ComprasDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutor;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MainInterfaces.OnComprasFragmentListener} interface
 * to handle interaction events.
 * Use the {@link ComprasFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ComprasFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,MainInterfaces.OnComprasAdapterListener {

    private static final String TAG = ComprasFragment.class.getCanonicalName();

    public static final String PARAM_EXTRA_IDOBRA = "idObra";
    public static final String PARAM_EXTRA_IDCOMPRA = "idCompra";

    /**
     * Loader id; the switch in onCreateLoader and the check in onLoadFinished both match on it.
     */
    private static final int IDX_LOADER_COMPRA = 0;

    /**
     * Null means the id was not given; at most one of the two ids is used, with mIdObra taking
     * precedence.
     */
    private Integer mIdObra;
    private Integer mIdCompra;

    private RecyclerView mRvDetalles;
    private ImageView mIvClose;

    /**
     * Opened lazily on the loader thread and closed and nulled in onLoadFinished, so each load
     * opens it again.
     */
    private SQLiteDatabase mDataBase;

    /**
     * Read from resources in onCreate and handed to DBHelper.getCompraObj when the rows are
     * converted.
     */
    private boolean mIsTablet;

    /**
     * Created when the fragment is built, so its posts run on that thread's looper, which is how
     * loader results and price updates reach the views.
     */
    private Handler mhandler = new Handler();

    /**
     * Iteration order of this map sets the row positions used by the adapter and by the update
     * methods.
     */
    private LinkedHashMap<String,Compra> mCompras;

    public ComprasFragment() {
        // Required empty public constructor
    }

    private MainInterfaces.OnComprasFragmentListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment ComprasFragment.
     */
    public static ComprasFragment newInstance(Integer idObra, Integer idCompra){

        ComprasFragment fragment = new ComprasFragment();
        Bundle _args = new Bundle();
        // A null id is simply not stored, and onCreate then reads the default -1.
        if(idObra!=null) {
            _args.putInt(PARAM_EXTRA_IDOBRA, idObra);
        }

        if(idCompra!=null){
            _args.putInt(PARAM_EXTRA_IDCOMPRA,idCompra);
        }

        fragment.setArguments(_args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context _context = getActivity();
        // getActivity is not null here, as onCreate runs after the fragment is attached.
        boolean _isTablet = _context.getResources().getBoolean(R.bool.isTablet);

        //Informarnos de cual es el tipo para poder informar al adaptador
        mIsTablet = _isTablet;

        //Cargar IdObra si lo hay
        if(getArguments()!=null){
            // -1 marks an absent argument, so an id of -1 is treated as no id.
            int _IdObra = getArguments().getInt(PARAM_EXTRA_IDOBRA, -1);
            int _IdCompra = getArguments().getInt(PARAM_EXTRA_IDCOMPRA,-1);

            if(_IdObra!=-1){
                mIdObra = _IdObra;
            }

            if(_IdCompra != -1){
                mIdCompra = _IdCompra;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View _view = inflater.inflate(R.layout.fragment_compras, container, false);

        //Obtener referencias de la vista
        mIvClose = (ImageView)_view.findViewById(R.id.ivClose);
        // Forces the close icon to draw in opaque white, whatever its original colour.
        mIvClose.getDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);

        //Listener del boton de cerrar
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseFragmentInteraction();
                }
            }
        });

        //Obtener referencia de la vista
        mRvDetalles = (RecyclerView)_view.findViewById(R.id.rvDetalles);
        // Started here, after mRvDetalles is set, because the load result fills that view; each
        // new view starts the loader again.
        getLoaderManager().initLoader(IDX_LOADER_COMPRA,null,this);

        return _view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 (M) the platform calls onAttach(Context), which does this check; below that
        // only this overload is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof MainInterfaces.OnComprasFragmentListener) {
                mListener = (MainInterfaces.OnComprasFragmentListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnComprasFragmentListener");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnComprasFragmentListener) {
            mListener = (MainInterfaces.OnComprasFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnComprasFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Builds the adapter with this fragment as its click and expand listener, then sends a visit
     * statistic using the first Compra's subtitle, so it relies on compras holding at least one
     * entry.
     */
    private void loadCompras(Context context,ArrayList<Compra> compras){
        ComprasAdapter _Adapter = new ComprasAdapter(context,compras,this);

        mRvDetalles.setAdapter(_Adapter);

        LinearLayoutManager _vVerticalManager = new LinearLayoutManager(
                mRvDetalles.getContext(), LinearLayoutManager.VERTICAL, false);

        // The decoration adds a 20dp gap above every row but the first.
        mRvDetalles.addItemDecoration(new SpacesItemDecoration(Helper.dpToPx(context,20)));
        mRvDetalles.setLayoutManager(_vVerticalManager);

        //send estadistica
        EstadisticasExecutor _EstadisticasExecutor = EstadisticasExecutor.getEstadisticasExecutor();
        if(_EstadisticasExecutor !=null){
            // Only sent when a statistics executor is available; a null executor skips it.
            _EstadisticasExecutor.sendEstadisticaArtWorkPurchaseDetailVisit(context, compras.get(0).getcSubtitulo());
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Context _context = getActivity();

        Loader<Cursor> _mCursorLoader = null;

        switch(id){
            case IDX_LOADER_COMPRA:
                _mCursorLoader = new CursorLoader(_context,null,null,null,null,null){
                    @Override
                    public Cursor loadInBackground() {
                        Cursor _result = null;

                        DBHelper _db = null;
                        try {
                            _db = new DBHelper(_context, DBHelper.getDBName(_context));
                        } catch (IOException e) {
                        }

                        if(_db!=null){

                            // Reuses an open connection if one is still held; onLoadFinished nulls
                            // it after closing.
                            if(mDataBase == null) {
                                mDataBase = _db.getReadableDatabase();
                            }

                            // The work id wins when both ids are set; with neither, the load
                            // returns a null cursor.
                            if(mIdObra!=null) {
                                _result = mDataBase.rawQuery(ComprasDBHelper.getQueryByIdObra(mIdObra), null);
                            }else if(mIdCompra!=null){
                                _result = mDataBase.rawQuery(ComprasDBHelper.getQueryByIdCompra(mIdCompra), null);
                            }
                        }

                        return _result;
                    }
                };
                break;
        }

        return _mCursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final Context _context = getActivity();

        if(_context!=null) {
            int id = loader.getId();

            if (id == IDX_LOADER_COMPRA) {
                //Obtenemos la info
                mCompras = DBHelper.getCompraObj(data,_context,mIsTablet);

                // No rows give no compras: there is nothing to show or to price.
                if (mCompras != null) {
                    //Enviar a la clase que lo necesite los compras
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The values are copied into a list in map order, so list index n is
                            // the nth map entry, which is the position the update methods count
                            // to.
                            loadCompras(_context,new ArrayList<>(mCompras.values()));
                        }
                    });

                    //informar a la otra activity de los nuevos precios
                    if(mListener!=null)
                        mListener.updatePreciosProducts(mCompras);
                }

            }
        }

        //Soltar el loader ok
        getLoaderManager().destroyLoader(loader.getId());

        //Cerrar base de datos
        mDataBase.close();
        // Nulled so the next load opens a new connection rather than reusing a closed one.
        mDataBase = null;
    }

    //En este loader no hago resets
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    /**
     * Inner class, so each instance keeps a reference to the fragment.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 0 gets no top offset; e.g. with space 20dp, rows 1, 2 and onward each get a
            // 20dp top gap.
            if(parent.getChildLayoutPosition(view)!=0) {
                outRect.top = space;
            }
        }
    }

    /**
     * Walks the map in order and refreshes row 0, 1, 2 and so on on the handler's thread.
     * Positions match only when the map keeps the order of the one the list was built from.
     */
    public void UpdatePreciosRecyclerView(final LinkedHashMap<String,Compra> cCompras){
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                int _position = 0;
                for(Compra _compra : cCompras.values()){
                    UpdateCompraPrecio(_position,_compra);
                    _position++;
                }
            }
        });
    }

    /**
     * findViewByPosition returns null for rows not laid out, such as rows scrolled off screen;
     * those are skipped and show their price when the adapter binds them again.
     */
    private void UpdateCompraPrecio(int _position, Compra _compra){
        //obtenemos la vista
        View _view = mRvDetalles.getLayoutManager().findViewByPosition(_position);

        if(_view!=null) {
            //View to ViewHolder and ViewHolder to Adapter
            ComprasAdapter.ViewHolder _viewHolder = (ComprasAdapter.ViewHolder) mRvDetalles.getChildViewHolder(_view);
            ComprasAdapter _Adapter = (ComprasAdapter) mRvDetalles.getAdapter();

            // The adapter redraws only this row's buy button from the given Compra.
            _Adapter.updatePrecioBoton(_compra,_viewHolder.mBtComprar);
        }
    }

    @Override
    public void onCompraClick(String sku) {
        if (mListener != null) {
            mListener.onCompraClick(sku);
        }
    }

    @Override
    public void onDetalleExpand() {
        // Scrolls down 50dp so an expanded detail comes into view.
        mRvDetalles.smoothScrollBy(0,Helper.dpToPx(getActivity(),50));
    }

    /**
     * Stores the sku as bought unless already stored, then marks the first Compra whose purchase
     * code equals the sku and refreshes its row. It reads mCompras, so it expects a finished load.
     */
    public void updateCompraOk(Context context, String sku){
        //Agregar el producto a base de datos si no lo hay
        if(!ComprasHelperDB.isProductoComprado(context,sku)) {
            ComprasHelperDB.addProductoComprado(context,sku);
        }

        int _position = 0;
        for(Compra _compra : mCompras.values()){
            if(_compra.getcCodCompraProducto().equals(sku)) {
                _compra.setbComprado(true);
                UpdateCompraPrecio(_position,_compra);
                break;
            }
            // The position counts entries in map order, matching the list built in onLoadFinished.
            _position++;
        }
    }
}
