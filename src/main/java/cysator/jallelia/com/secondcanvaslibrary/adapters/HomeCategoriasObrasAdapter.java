/*
 * Binds the works of one category into cards for a nested list and styles each card by the
 * category's row or column schema. Cards are sized from the screen width on phones or from fixed
 * dimensions on tablets. The context must implement OnCategoriasObrasAdapterListener and receives
 * work clicks and favourite removals. An optional internal listener, the outer category adapter,
 * receives the last card's 'see more' click along with the category position. That adapter appends
 * works to the shared list and calls setSelectedPosition, which scrolls the RecyclerView captured
 * in onAttachedToRecyclerView.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.SubItem;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.controls.CustomFontTextView;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.favoritos.FavoritosHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailListviewTask;

public class HomeCategoriasObrasAdapter extends RecyclerView.Adapter<HomeCategoriasObrasAdapter.ViewHolder> {
    private Context mContext;
    private Enumeraciones.EsquemaCategoria mEsquema;
    private final LayoutInflater mLayoutInflater;
    private List<SubItem> items;
    private final boolean mIsTablet;
    private MainInterfaces.OnCategoriasObrasAdapterListener mListener;
    /**
     * Cleared on the first 'see more' click so that later rebinds of the last card no longer show
     * the footer.
     */
    private boolean mShowVerMas;
    private String mTextVerMas;
    /**
     * Null for favourites, in which case a 'see more' click only hides the footer.
     */
    private MainInterfaces.OnCategoriasObrasAdapterInternalListener mListenerInternal;
    private int mCategoryPosition;
    /**
     * Set when attached; setSelectedPosition must not run before that.
     */
    private RecyclerView mRecyclerView;

    private String TAG = HomeCategoriasObrasAdapter.class.getName();

    /**
     * Throws a RuntimeException unless the context implements OnCategoriasObrasAdapterListener.
     * items is kept by reference so the outer adapter can append to it and notify this adapter.
     */
    public HomeCategoriasObrasAdapter(Context context, List<SubItem> items, Enumeraciones.EsquemaCategoria esquema, MainInterfaces.OnCategoriasObrasAdapterInternalListener listener, boolean showVerMas, String textVerMas, int categoryPosition) {
        mContext = context;
        mEsquema = esquema;
        mLayoutInflater = LayoutInflater.from(context);
        this.items = items;
        mIsTablet = mContext.getResources().getBoolean(R.bool.isTablet);
        mShowVerMas = showVerMas;
        mTextVerMas = textVerMas;
        mCategoryPosition = categoryPosition;
        mListenerInternal = listener;

        if (mContext instanceof MainInterfaces.OnCategoriasObrasAdapterListener) {
            mListener = (MainInterfaces.OnCategoriasObrasAdapterListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCategoriasObrasAdapterListener");
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.listitem_home_categorias_obras,parent, false);
        ViewHolder _viewholder = new ViewHolder(v);
        return _viewholder;
    }

    public List<SubItem> getItems() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(final HomeCategoriasObrasAdapter.ViewHolder holder, int position) {
        final SubItem _item = this.items.get(position);

        // Empty or null titles and subtitles hide their views instead of leaving a gap. Each
        // branch sets visibility explicitly because holders are reused.
        if (!TextUtils.isEmpty(_item.getTitulo())) {
            holder.mTvTitulo.setText(_item.getTitulo().toUpperCase());
            holder.mTvTitulo.setVisibility(View.VISIBLE);
        } else {
            holder.mTvTitulo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(_item.getSubTitulo())) {
            holder.mTvSubTitulo.setText(_item.getSubTitulo());
            holder.mTvSubTitulo.setVisibility(View.VISIBLE);
        } else {
            holder.mTvSubTitulo.setVisibility(View.GONE);
        }

        setTextStyles(holder.mTvTitulo, holder.mTvSubTitulo);

        if (mIsTablet) {
            setImageDimensionTablet(holder.mFlDestacado, holder.mRlTextos);
        } else {
            setImageDimensionMovil(holder.mFlDestacado);
        }

        setForeGround(holder.mVwDestacado);

        setImageBitmap(holder, _item, position);

        // Configuramos el click listener del layout
        holder.mFlDestacado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCategoriaClick(_item.getIdObra());
                }
            }
        });

        // Configuramos el listener para quitar un favorito (-1000 identifica la categoria de favoritos)
        if (_item.getIdCategoria() != -1000) {
            holder.mIvFavorito.setVisibility(View.GONE);
        } else {
            // Verificamos si es una obra favorito para mostrar el logo o no
            if (FavoritosHelperDB.isFavorito(mContext, String.valueOf(_item.getIdObra()))) {
                // Removing a favourite only updates the database and informs the listener; this
                // adapter keeps the card until the handler of onRemoveFavoritoClick refreshes the
                // data.
                holder.mIvFavorito.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Eliminamos de favoritos el item
                        FavoritosHelperDB.removeFavorito(mContext, String.valueOf(_item.getIdObra()));

                        if (mListener != null) {
                            mListener.onRemoveFavoritoClick(_item.getIdObra());
                        }
                    }
                });

                holder.mIvFavorito.setVisibility(View.VISIBLE);
            } else {
                holder.mIvFavorito.setVisibility(View.GONE);
            }
        }

        // Shown only on the last card while mShowVerMas holds; the else branch hides it on
        // recycled cards that showed it at another position.
        if (holder.mFlVerMas != null) {
            if (mShowVerMas && position == (items.size() - 1)) {
                holder.mFlVerMas.setVisibility(View.VISIBLE);
                holder.mTvVerMas.setText(mTextVerMas);


                holder.mFlVerMas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared before notifying, so the inserts and rebind triggered by the
                        // outer adapter don't show the footer again on the new last card.
                        mShowVerMas = false;
                        holder.mFlVerMas.setVisibility(View.GONE);
                        if (mListenerInternal != null) {
                            mListenerInternal.onVerMasClick(HomeCategoriasObrasAdapter.this, mCategoryPosition);
                        }
                    }
                });

            } else if (holder.mFlVerMas != null) {
                holder.mFlVerMas.setVisibility(View.GONE);
            }
        }

        // Iconografia de la obra
        showIconObraComprable(holder, _item);

        holder.itemView.setTag(_item);
    }

    /**
     * Only works flagged purchasable hit the database. When the database says no, the flag is
     * cleared on the SubItem so its later binds skip the lookup.
     */
    public void showIconObraComprable(ViewHolder holder, SubItem _item) {
        if (_item.isComprable()) {
            boolean _isObraComprable;

            _isObraComprable = DBHelper.isObraComprable(mContext, _item.getIdObra());

            if (_isObraComprable ) {
                // Mostramos el icono de obra comprable
                holder.mIvComprable.setVisibility(View.VISIBLE);

            } else {
                holder.mIvComprable.setVisibility(View.GONE);
                _item.setComprable(false);
            }
        } else {
            holder.mIvComprable.setVisibility(View.GONE);
        }
    }

    private void setImageBitmap(ViewHolder holder, SubItem item, int position) {
        ThumbnailListviewTask.download(this.mContext, position, item.getUrl(), holder, holder.mIvDestacado, null, null, mIsTablet, true);
    }

    public MainInterfaces.OnCategoriasObrasAdapterListener getListener() {
        return mListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Any schema other than row or column leaves the background from the previous bind.
     */
    private void setForeGround(View vwDestacado) {
        switch (mEsquema) {
            case Fila:
                vwDestacado.setBackground(Helper.getDrawable(R.drawable.bkg_obra_fila_selector, mContext));
                break;
            case Columnas:
                vwDestacado.setBackground(Helper.getDrawable(R.drawable.bkg_obra_columna_selector, mContext));
                break;
        }
    }

    /**
     * Phone cards fill the screen width, or half of it in the two-column grid, and keep the aspect
     * ratio of the matching dimension resources. A 1080-px screen in column mode gives width 540;
     * with column dimensions 200 wide and 300 high, height = 540*300/200 = 810. Any other schema
     * leaves height 0. The cast requires flDestacado to sit inside a RelativeLayout.
     */
    private void setImageDimensionMovil(FrameLayout flDestacado) {
        Point _point = Helper.getScreenSize(mContext);
        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams) flDestacado.getLayoutParams();
        float _height = 0;

        switch (mEsquema) {
            case Fila:
                _height = getHeightFilaDestacadoImageMovil(mContext, _point.x);
                break;
            case Columnas:
                _height =  getHeightColumnaDestacadoImageMovil(mContext, _point.x / 2);
                break;
        }

        _params.width = mEsquema == Enumeraciones.EsquemaCategoria.Columnas ? _point.x / 2 : _point.x;
        _params.height = Math.round(_height);

        flDestacado.setLayoutParams(_params);
    }

    /**
     * Tablet cards use the fixed row or column dimensions directly, and the optional text block
     * gets the same width so titles wrap under the image.
     */
    private void setImageDimensionTablet(FrameLayout flDestacado, RelativeLayout rlTextos) {
        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams)flDestacado.getLayoutParams();
        RelativeLayout.LayoutParams _params1 = null;

        if (rlTextos != null) {
            _params1 = (RelativeLayout.LayoutParams) rlTextos.getLayoutParams();
        }

        float _height = 0;
        float _width = 0;
        switch (mEsquema) {
            case Fila:
                _height = mContext.getResources().getDimension(R.dimen.img_imagen_fila_height);
                _width = mContext.getResources().getDimension(R.dimen.img_imagen_fila_width);
                break;
            case Columnas:
                _height = mContext.getResources().getDimension(R.dimen.img_imagen_columna_height);
                _width = mContext.getResources().getDimension(R.dimen.img_imagen_columna_width);
                break;
        }

        _params.width = Math.round(_width);
        _params.height = Math.round(_height);

        if (_params1 != null) {
            _params1.width = Math.round(_width);
        }

        flDestacado.setLayoutParams(_params);

        if (rlTextos != null) {
            rlTextos.setLayoutParams(_params1);
        }
    }
    private void setTextStyles(TextView tvTitulo, TextView tvSubTitulo) {
        switch (mEsquema) {
            case Fila:
                Helper.setTextAppearance(tvTitulo, R.style.titleItemRow);
                Helper.setTextAppearance(tvSubTitulo, R.style.subtitleItemRow);
                break;
            case Columnas:
                Helper.setTextAppearance(tvTitulo,R.style.titleItemGrid);
                Helper.setTextAppearance(tvSubTitulo,R.style.subtitleItemGrid);
                break;
        }

        // Set after the text appearance so that the style cannot replace these typefaces.
        tvTitulo.setTypeface(CustomFontTextView.OpenSansBold);
        tvSubTitulo.setTypeface(CustomFontTextView.GaraItalic);
    }

    /**
     * Scales the row image's resource height by widthScreen over its resource width, keeping the
     * image's aspect ratio.
     */
    private float getHeightFilaDestacadoImageMovil(Context context, int widthScreen) {

        float _height = context.getResources().getDimension(R.dimen.img_imagen_fila_height);
        float _width = context.getResources().getDimension(R.dimen.img_imagen_fila_width);

        return ((float)widthScreen * _height) / _width;
    }

    /**
     * Same scaling with the column dimensions; the phone path passes half the screen width.
     */
    private float getHeightColumnaDestacadoImageMovil(Context context, int widthScreen) {

        float _height = context.getResources().getDimension(R.dimen.img_imagen_columna_height);
        float _width = context.getResources().getDimension(R.dimen.img_imagen_columna_width);

        return ((float)widthScreen * _height) / _width;
    }

    /**
     * mFlVerMas and mRlTextos may be null when the inflated layout variant lacks them, and the
     * bind and sizing code checks for that.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView mIvDestacado;
        private TextView mTvTitulo;
        private TextView mTvSubTitulo;
        private FrameLayout mFlVerMas;
        private View mVwDestacado;
        private ImageView mIvFavorito;
        public final ImageView mIvComprable;
        private FrameLayout mFlDestacado;
        private final TextView mTvVerMas;
        private RelativeLayout mRlTextos;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvDestacado = (ImageView)itemView.findViewById(R.id.ivDestacado);
            mTvTitulo = (TextView) itemView.findViewById(R.id.tvTitulo);
            mTvSubTitulo = (TextView)itemView.findViewById(R.id.tvSubTitulo);
            mFlVerMas = (FrameLayout) itemView.findViewById(R.id.flVerMas);
            mVwDestacado = itemView.findViewById(R.id.vwDestacado);
            mIvFavorito = (ImageView) itemView.findViewById(R.id.ivFavorito);
            mIvComprable = (ImageView) itemView.findViewById(R.id.ivComprable);
            mFlDestacado = (FrameLayout)itemView.findViewById(R.id.flDestacado);
            mTvVerMas= (TextView) itemView.findViewById(R.id.tvVerMas);
            mRlTextos = (RelativeLayout) itemView.findViewById(R.id.rlTextos);
        }
    }

    /**
     * Called by the outer adapter with one past the first appended work.
     */
    public void setSelectedPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }
}
