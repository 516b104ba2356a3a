/*
 * Binds the home screen's category list, where each row holds a title, an info button and a nested
 * list of works fed by HomeCategoriasObrasAdapter. Binding a row picks the nested layout manager
 * from the row's schema and the device type, builds a fresh nested adapter, and swaps new spacing
 * and scroll listeners onto the recycled holder. Both 'see more' paths end in
 * updateObrasCategoria: the row's own frame and the nested adapter's last card through
 * onVerMasClick. That method reads the full category from the database and appends the missing
 * works. The category with id -1000 is favourites and gets no info click and no 'see more'.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.Item;
import cysator.jallelia.com.secondcanvaslibrary.beans.ReturnSubItems;
import cysator.jallelia.com.secondcanvaslibrary.beans.SubItem;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;

public class HomeCategoriasAdapter  extends RecyclerView.Adapter<HomeCategoriasAdapter.ViewHolder>
implements MainInterfaces.OnCategoriasObrasAdapterInternalListener{

    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<Item> items;
    /**
     * Taken from the context in the constructor; receives info clicks and the drag start and stop
     * signals from every nested list.
     */
    private MainInterfaces.OnCategoriasAdapterListener mListener;
    /**
     * Read once from the isTablet boolean resource; it decides layout direction, spacing and where
     * 'see more' is drawn.
     */
    private boolean mIsTablet;

    /**
     * The context must implement OnCategoriasAdapterListener, otherwise construction throws a
     * RuntimeException. The list is kept by reference, so what getItems callers and
     * updateObrasCategoria change is what gets displayed.
     */
    public HomeCategoriasAdapter(Context context, List<Item> items)
    {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.items = items;
        mIsTablet = context.getResources().getBoolean(R.bool.isTablet);

        if (mContext instanceof MainInterfaces.OnCategoriasAdapterListener) {
            mListener = (MainInterfaces.OnCategoriasAdapterListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCategoriasObrasAdapterListener");
        }

    }
    @Override
    public HomeCategoriasAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.listitem_home_categorias,parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final Item _item = items.get(position);
        Enumeraciones.EsquemaCategoria _esquema;

        _esquema = _item.getEsquema();

        // Set on every bind because a recycled holder may last have shown a category with a
        // different schema.
        selectLayoutManager(holder.mRvObras, _esquema);

        // The number fed into the label is the count of hidden rows: 10 total rows with 4 visible
        // gives 6. It is built before the nested adapter because that adapter shows the same text
        // on its last card.
        final String _textVerMas = String.format(mContext.getString(R.string.VerTodasObras), _item.getFilasTotales() - _item.getFilasVisible()).toUpperCase();

        setObrasAdapter(holder, _item, position, _textVerMas);

        setItemDecorationObras(holder, _item);

        holder.mTvTitulo.setText(_item.getTitulo() != null ? _item.getTitulo().toUpperCase() : null);


        // -1000 identifica la categoria de favoritos
        if (_item.getId() != -1000) {
            // Si no es favoritos seteamos el click listener
            holder.mIvInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onInfoClick(new InfoObra(_item.getTitulo(), _item.getDescripcion()), String.valueOf(_item.getId()));
                    }
                }
            });

            holder.mIvInfo.setVisibility(View.VISIBLE);
            if (holder.mIvInfoFav != null ) {
                holder.mIvInfoFav.setVisibility(View.GONE);
            }
        } else {
            holder.mIvInfo.setVisibility(View.GONE);
            if (holder.mIvInfoFav != null ) {
                holder.mIvInfoFav.setVisibility(View.VISIBLE);
            }
        }

        setVerMasVisibility(holder, _item, _textVerMas);
        holder.itemView.setTag(_item);

    }

    /**
     * Holders are recycled, so the decoration from the previous bind is removed first; otherwise
     * each rebind would stack another spacing decoration and the gaps would keep growing. Tablets
     * always get spacing; phones get it only for the two-column grid.
     */
    private void setItemDecorationObras(ViewHolder holder, Item _item) {
        if (holder.mDecoration != null) {
            holder.mRvObras.removeItemDecoration(holder.mDecoration);
            holder.mDecoration = null;
        }

        if (mIsTablet) {
            holder.mDecoration = new SpacesItemObrasDecoration((int) mContext.getResources().getDimension(R.dimen.img_imagen_categoria_space));
            holder.mRvObras.addItemDecoration(holder.mDecoration);
        } else {
            if (_item.getEsquema() == Enumeraciones.EsquemaCategoria.Columnas) {
                holder.mDecoration = new SpacesItemObrasDecoration((int) mContext.getResources().getDimension(R.dimen.img_imagen_categoria_space));
                holder.mRvObras.addItemDecoration(holder.mDecoration);
            }
        }
    }

    /**
     * Row-level 'see more' exists only when the inflated layout has tvVerMas. It is hidden for
     * favourites and once every row is visible. A click hides the frame and appends the remaining
     * works through whichever adapter is attached to the nested list at that moment.
     */
    private void setVerMasVisibility(ViewHolder holder, Item _item, final String textVerMas) {
        if (_item.getId() != -1000 ) {
            if (holder.mTvVerMas != null) {
                holder.mTvVerMas.setText(textVerMas);

                if (_item.getFilasVisible() >= _item.getFilasTotales()) {
                    holder.mFlVerMas.setVisibility(View.GONE);
                } else {

                    holder.mFlVerMas.setVisibility(View.VISIBLE);
                    holder.mFlVerMas.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.mFlVerMas.setVisibility(View.GONE);
                            // The cast holds because setObrasAdapter always installs a
                            // HomeCategoriasObrasAdapter on this list.
                            updateObrasCategoria((HomeCategoriasObrasAdapter) holder.mRvObras.getAdapter(), _item);
                        }
                    });
                }
            }
        } else {
            if (holder.mTvVerMas != null) {
                holder.mFlVerMas.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On phones the 'see more' card is drawn by the nested adapter on its last work, so it is
     * enabled there only while rows remain hidden. Favourites get a null internal listener and no
     * card. A new nested adapter is built on every bind so it carries nothing over from the
     * category this holder showed before.
     */
    private void setObrasAdapter(ViewHolder holder, Item _item, int position, String textVerMas) {
        if (_item.getId() != -1000 ) {
            boolean _showVerMas = false;
            if (!mIsTablet && _item.getFilasVisible() < _item.getFilasTotales()) {
                _showVerMas = true;
            }

            holder.mRvObras.setAdapter(new HomeCategoriasObrasAdapter(mContext, _item.getSubItems(), _item.getEsquema(), this, _showVerMas, textVerMas, position));
        } else {
            holder.mRvObras.setAdapter(new HomeCategoriasObrasAdapter(mContext, _item.getSubItems(), _item.getEsquema(), null, false, textVerMas, position));
        }


        // _isMoved makes the moving-true signal fire once per drag rather than on each repeated
        // dragging state, and is reset at idle; settling and any other state send nothing.
        RecyclerView.OnScrollListener _customScrollListener = new RecyclerView.OnScrollListener() {

            boolean _isMoved = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {

                    // SCROLL_STATE_IDLE = 0;
                    case 0:
                        // El usuario deja de desplazar la lista
                        // Notificamos al listener que se puede mover el menu
                        mListener.onObrasTouchMoving(false);
                        recyclerView.requestFocus();
                        _isMoved = false;
                        break;

                    // SCROLL_STATE_TOUCH_SCROLL = 1;
                    case 1:
                        if (!_isMoved) {
                            // El usuario esta desplazando la lista
                            // Notificamos al listener que tiene que desaparecer el menu
                            mListener.onObrasTouchMoving(true);
                            _isMoved = true;
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };

        // Like the decoration, the previous bind's listener must be detached, or a recycled holder
        // would report each drag several times.
        if (holder.mScrollListener != null) {
            holder.mRvObras.removeOnScrollListener(holder.mScrollListener);
        }
        holder.mScrollListener = _customScrollListener;
        holder.mRvObras.addOnScrollListener(_customScrollListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<Item> getItems() {
        return this.items;
    }

    /**
     * Called from a nested adapter's last card; position is the category index that adapter was
     * built with, so it must still match this list.
     */
    @Override
    public void onVerMasClick(HomeCategoriasObrasAdapter adapter, int position) {

        // Obtenemos el item de la lista de categorias
        Item _item = this.items.get(position);

        updateObrasCategoria(adapter, _item);
    }


    /**
     * Phones use non-scrolling managers with auto-measure, so the nested list grows to fit all its
     * works and the outer list does the vertical scrolling. Tablets use a horizontally scrolling
     * row for both schemas. Any other schema value leaves the current manager in place and returns
     * false.
     */
    private boolean selectLayoutManager(RecyclerView rvObras, Enumeraciones.EsquemaCategoria esquema) {
        LinearLayoutManager _vVerticalManager;

        switch (esquema) {
            case Fila:

                if (mIsTablet) {
                    _vVerticalManager = new LinearLayoutManager(rvObras.getContext(), LinearLayoutManager.HORIZONTAL, false);
                } else {
                    _vVerticalManager = new LinearLayoutManager(rvObras.getContext(), LinearLayoutManager.VERTICAL, false) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                }
                _vVerticalManager.setAutoMeasureEnabled(true);
                rvObras.setLayoutManager(_vVerticalManager);
                return true;

            case Columnas:
                if (mIsTablet) {
                    _vVerticalManager = new LinearLayoutManager(rvObras.getContext(), LinearLayoutManager.HORIZONTAL, false);
                    _vVerticalManager.setAutoMeasureEnabled(true);
                    rvObras.setLayoutManager(_vVerticalManager);
                    return true;
                } else {
                    GridLayoutManager _verticalGridManager = new GridLayoutManager(rvObras.getContext(), 2) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    _verticalGridManager.setAutoMeasureEnabled(true);

                    rvObras.setLayoutManager(_verticalGridManager);
                    return true;
                }

            default:
                break;
        }

        return false;
    }

    /**
     * On tablets each interior edge gets half the space, so neighbours end up a full space apart
     * and the outer ends get none: with space 16, position 0 gets right 8 and position 1 gets left
     * 8 and right 8. In the phone grid, even positions form the left column and get half on the
     * right, odd ones half on the left, and every cell gets a full space below.
     */
    private class SpacesItemObrasDecoration extends RecyclerView.ItemDecoration {
        private int space;

        SpacesItemObrasDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            if (mIsTablet) {
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = space / 2;
                }

                // The last item is the last of the current count, also after works are appended.
                if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
                    outRect.right = space / 2;
                }
            } else {
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.right = space / 2;
                } else {
                    outRect.left = space / 2;
                }

                outRect.bottom = space;
            }
        }
    }
    /**
     * mTvVerMas, mFlVerMas and mIvInfoFav may be null when the inflated layout lacks them.
     * mDecoration and mScrollListener remember what the last bind attached so the next bind can
     * detach it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mTvTitulo;
        private TextView mTvVerMas;
        private ImageView mIvInfoFav;
        public RecyclerView mRvObras;
        private FrameLayout mFlVerMas;
        private ImageView mIvInfo;
        private RecyclerView.ItemDecoration mDecoration;
        private RecyclerView.OnScrollListener mScrollListener;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvTitulo = (TextView)itemView.findViewById(R.id.tvTitulo);
            mRvObras = (RecyclerView) itemView.findViewById(R.id.rvObras);
            mFlVerMas= (FrameLayout) itemView.findViewById(R.id.flVerMas);
            mTvVerMas= (TextView) itemView.findViewById(R.id.tvVerMas);
            mIvInfo = (ImageView) itemView.findViewById(R.id.ivInfo);
            mIvInfoFav = (ImageView) itemView.findViewById(R.id.ivInfoFav);
        }
    }

    /**
     * Loads sub-items up to the total row count and appends only those at or past the current
     * count, assuming the first entries match what is shown. With 4 shown and 10 loaded, indices 4
     * to 9 are added and announced one at a time, and the first new index is 4. The nested adapter
     * was built from this item's sub-item list, so these inserts line up only if addSubItem grows
     * that same list.
     */
    private Item updateObrasCategoria(HomeCategoriasObrasAdapter adapter, Item _item) {

        // Mandamos a recuperar las obras de la categoria
        ReturnSubItems _obrasCategoria = DBHelper.getSubItemsCategorias(mContext, _item.getId(), _item.getEsquema(), mContext.getResources().getBoolean(R.bool.isTablet), _item.getFilasTotales());

        int _idx = 0;
        int _selectedPosition = -1;

        int _numItems = _item.getSubItems().size();
        for (SubItem _subItem : _obrasCategoria.getSubitems()) {
            if (_idx >= _numItems) {
                _item.addSubItem(_subItem);
                adapter.notifyItemInserted(_idx);
                if (_selectedPosition == -1) {
                    _selectedPosition = _idx;
                }
            }
            _idx++;
        }

        // Rebinds the old last card (index 3 in the example) so its footer, drawn only on the last
        // position, is cleared.
        if (_selectedPosition != -1 && _numItems > 0) {
            adapter.notifyItemChanged(_numItems - 1);
        }

        // Scrolls to one past the first new work, 5 in the example; if nothing was appended, -1 +
        // 1 scrolls back to the start.
        adapter.setSelectedPosition(_selectedPosition + 1);

        return _item;
    }

}
