/*
 * Builds the home screen from a database query: a list of categories, each with its works, and a
 * separate favourites list. A CursorLoader overrides loadInBackground to run a raw SQLite query,
 * and it stores the open database in mDataBase. onLoadFinished turns each row into an Item, keeps
 * the row with code -1000 as the favourites template, closes the cursor and the database, and
 * destroys the loader, so each initLoader yields one delivery. Adapter changes are posted through
 * mHandler. updateFavoritos and updateComprasCategorias are public refresh entry points that
 * rebuild the favourites list and refresh purchase icons in the visible rows.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.HomeCategoriasAdapter;
import cysator.jallelia.com.secondcanvaslibrary.adapters.HomeCategoriasObrasAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.Categoria;
import cysator.jallelia.com.secondcanvaslibrary.beans.Item;
import cysator.jallelia.com.secondcanvaslibrary.beans.ReturnSubItems;
import cysator.jallelia.com.secondcanvaslibrary.beans.SubItem;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras.ComprasHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.favoritos.FavoritosHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.CategoriasDBHelper;

public class HomeCategoriasFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The only loader id, shared by initLoader, destroyLoader and the destroy call in
     * onLoadFinished.
     */
    private static final int IDX_LOADER = 0;

    private FrameLayout mFlLogo;
    private RecyclerView mRvCategorias;
    private RecyclerView mRvFavoritos;

    private boolean mIsTablet;
    /**
     * Opened on the loader thread in loadInBackground and closed in onLoadFinished after the
     * cursor has been read and closed.
     */
    SQLiteDatabase mDataBase;
    /**
     * Set in onLoadFinished from the row whose code is -1000; setObrasFavoritos takes its code,
     * title, scheme, rows and description from it.
     */
    private Categoria mCategoriaFavoritos = null;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment, and the
     * adapter updates are posted to it.
     */
    private Handler mHandler = new Handler();

    public static HomeCategoriasFragment newInstance() {
        HomeCategoriasFragment fragment = new HomeCategoriasFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public HomeCategoriasFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
        // The loader starts in onCreate, before the views exist; onLoadFinished touches the
        // RecyclerViews only inside the posted Runnable.
        getLoaderManager().initLoader(IDX_LOADER, null, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Destroys the loader if it is still registered when the fragment leaves its activity.
        getLoaderManager().destroyLoader(IDX_LOADER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View _view = inflater.inflate(R.layout.fragment_home_categorias, container, false);
        mRvCategorias = (RecyclerView) _view.findViewById(R.id.rvCategorias);
        mRvFavoritos = (RecyclerView) _view.findViewById(R.id.rvFavoritos);
        // This layout manager refuses vertical scrolling, so the category list does not scroll by
        // itself; the favourites list below is set up the same way.
        mRvCategorias.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        }
        );
        mRvFavoritos.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        }
        );
        mFlLogo = (FrameLayout)_view.findViewById(R.id.flLogo);
        return _view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle bundle) {
        final Context _context = getActivity();
        // The content-provider arguments are all null because loadInBackground is overridden and
        // never queries a provider.
        Loader<Cursor> _loader = new CursorLoader(_context, null, null, null, null, null){
            @Override
            public Cursor loadInBackground() {
                Cursor _news = null;
                // A fragment that is not added gets a null cursor, and onLoadFinished then shows
                // empty lists.
                if(HomeCategoriasFragment.this.isAdded()){
                    DBHelper _db = null;
                    try {
                        // An IOException is swallowed and leaves _db null, which also produces a
                        // null cursor.
                        _db = new DBHelper(_context, DBHelper.getDBName(_context));
                    } catch (IOException e) {}
                    if (_db != null) {
                        String[] _productosComprados = ComprasHelperDB.getProductosComprados(_context);
                        mDataBase = _db.getReadableDatabase();
                        // The query receives the upper-cased localized favourites title and the
                        // purchased product codes from ComprasHelperDB.
                        _news = mDataBase.rawQuery(CategoriasDBHelper.getQuery(getResources().getString(R.string.MisFavoritos).toUpperCase(), _productosComprados), null);
                    }
                }
                return _news;
            }
        };
        return _loader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        final Context _context = getActivity();
        final List<Item> _itemsCategorias = new ArrayList<Item>();
        if(cursor != null){
            // moveToFirst returns false on an empty cursor, which skips the loop and leaves both
            // lists empty.
            if (!cursor.isClosed() && cursor.moveToFirst()) {
                do {
                    Categoria _categoria = DBHelper.getCategoriaObj(cursor);
                    // -1000 marks the favourites category
                    if(_categoria.getCodigoCategoria() != -1000){
                        // Each category runs its own works query through DBHelper while the cursor
                        // is being iterated.
                        Item _item = setObrasCategoria(_context, _categoria);
                        _itemsCategorias.add(_item);
                    } else
                        mCategoriaFavoritos = _categoria;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        final HomeCategoriasAdapter _adapterCategorias = new HomeCategoriasAdapter(_context, _itemsCategorias);
        // Posted, so it runs after this method returns; by then the loop has set
        // mCategoriaFavoritos for updateFavoritos to use.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRvCategorias.setAdapter(_adapterCategorias);
                updateFavoritos(_context);

                if(mFlLogo != null)
                    mFlLogo.setVisibility(View.VISIBLE);
            }
        });
        if (mDataBase != null)
            mDataBase.close();

        getLoaderManager().destroyLoader(loader.getId());
    }

    /**
     * Rebuilds the favourites list: it reads the favourite codes, passes them with the purchased
     * codes to DBHelper.getFavoritosObj, and wraps the result in a single Item. If either array is
     * null or empty the list is left empty and hidden.
     */
    public void updateFavoritos(Context context){
        List<Item> _itemsFavoritos = new ArrayList<Item>();
        String[] _favoritos = FavoritosHelperDB.getFavoritos(context);
        if(_favoritos != null && _favoritos.length > 0){
            String[] _productosComprados = ComprasHelperDB.getProductosComprados(context);
            _favoritos = DBHelper.getFavoritosObj(context, _favoritos, _productosComprados);
            if(_favoritos != null && _favoritos.length > 0){
                Item _item = setObrasFavoritos(context, mCategoriaFavoritos, _favoritos);
                _itemsFavoritos.add(_item);
            }
        }
        HomeCategoriasAdapter _adapterFavoritos = new HomeCategoriasAdapter(context, _itemsFavoritos);
        mRvFavoritos.setAdapter(_adapterFavoritos);
        // GONE rather than INVISIBLE, so an empty favourites list takes no space in the layout.
        int _visibility = View.GONE;
        if(_itemsFavoritos.size() > 0)
            _visibility = View.VISIBLE;
        mRvFavoritos.setVisibility(_visibility);
    }

    /**
     * Walks only the category rows currently attached to the RecyclerView, because getChildCount
     * counts laid-out children, not adapter items, and refreshes the purchase icon of each work in
     * them.
     */
    public void updateComprasCategorias(){
        int _tam = mRvCategorias.getChildCount();
        for(int x = 0; x < _tam; x++){
            HomeCategoriasAdapter.ViewHolder _holder = (HomeCategoriasAdapter.ViewHolder) mRvCategorias.getChildViewHolder(mRvCategorias.getChildAt(x));
            if(_holder != null){
                updateCompraObra(_holder.mRvObras);
            }
        }
    }

    /**
     * Refreshes the attached rows of one inner works list and skips holders without an adapter
     * position, because getItems().get(_pos) needs a valid index.
     */
    private void updateCompraObra(RecyclerView rvObra){
        HomeCategoriasObrasAdapter _adapter = (HomeCategoriasObrasAdapter)rvObra.getAdapter();
        int _tam = rvObra.getChildCount();
        for(int x = 0; x < _tam; x++){
            HomeCategoriasObrasAdapter.ViewHolder _holder = (HomeCategoriasObrasAdapter.ViewHolder) rvObra.getChildViewHolder(rvObra.getChildAt(x));
            int _pos = _holder != null ? _holder.getAdapterPosition() : RecyclerView.NO_POSITION;
            if(_holder != null && _pos != RecyclerView.NO_POSITION){
                _adapter.showIconObraComprable(_holder, (SubItem)_adapter.getItems().get(_pos));
            }
        }
    }

    /**
     * Builds one category Item. On tablets it passes null as the works argument and uses the total
     * row count from the query result. On phones it uses filas for the Fila scheme and twice filas
     * otherwise; for example, filas 3 gives 3 or 6.
     */
    private Item setObrasCategoria(Context context, Categoria categoria){
        ReturnSubItems _obrasCategoria = DBHelper.getSubItemsCategorias(context, categoria.getCodigoCategoria(), categoria.getEsquema(), mIsTablet,
                (mIsTablet ? null : categoria.getEsquema() == Enumeraciones.EsquemaCategoria.Fila ? categoria.getFilas() : categoria.getFilas() * 2 ));
        Item _item = new Item.ItemBuilder(categoria.getCodigoCategoria(), categoria.getTitulo(), categoria.getEsquema(), _obrasCategoria.getnFilasTotales(),
                mIsTablet ? _obrasCategoria.getnFilasTotales() : (categoria.getEsquema() == Enumeraciones.EsquemaCategoria.Fila ? categoria.getFilas() : categoria.getFilas() * 2))
                .setDescripcion(categoria.getcDescripcion()).createItem();
        _item.addAll(_obrasCategoria.getSubitems());
        return _item;
    }

    /**
     * Unlike categories, favourites use filas, or twice filas for non-Fila schemes, on both phones
     * and tablets.
     */
    private Item setObrasFavoritos (Context context, Categoria categoria, String[] obrasFavoritos){
        ReturnSubItems _obrasCategoria = DBHelper.getSubItemsObras(context, obrasFavoritos, categoria.getEsquema(),
                mIsTablet, (categoria.getEsquema() == Enumeraciones.EsquemaCategoria.Fila ? categoria.getFilas() : categoria.getFilas() * 2 ));
        Item _item = new Item.ItemBuilder(categoria.getCodigoCategoria(), categoria.getTitulo(), categoria.getEsquema(), _obrasCategoria.getnFilasTotales(),
                categoria.getEsquema() == Enumeraciones.EsquemaCategoria.Fila ? categoria.getFilas() : categoria.getFilas() * 2)
                .setDescripcion(categoria.getcDescripcion()).createItem();
        _item.addAll(_obrasCategoria.getSubitems());
        return _item;
    }
}
