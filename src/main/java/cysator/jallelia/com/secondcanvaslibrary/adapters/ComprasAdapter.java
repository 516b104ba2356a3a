/*
 * Binds purchase items to rows of a RecyclerView. Each row shows a title, subtitle, image, type
 * icon and a buy button whose text shows the price or the purchase state. An expandable detail
 * control in each row keeps its expanded or collapsed state per position in a boolean array.
 * onViewRecycled writes that state into the array and onBindViewHolder reads it back. Button
 * clicks and the end of an expansion are forwarded to the listener given to the constructor. Image
 * width follows the device class: a fixed dimension on tablets, the full screen width on phones.
 * Image height is scaled from a reference aspect ratio.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Compra;
import cysator.jallelia.com.secondcanvaslibrary.controls.CustomFontButton;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailCompraInfo;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoBase;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailListviewTask;

public class ComprasAdapter extends RecyclerView.Adapter<ComprasAdapter.ViewHolder> {
    private ArrayList<Compra> items;
    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private final MainInterfaces.OnComprasAdapterListener mListener;
    /**
     * Title colour read from the "menucolor" parameter, or null to keep the layout's colour.
     */
    private final Integer mColorTitle;
    private DetailInfoBase.OnDetailInfoBaseListener mOnDetailInfoBaseListener;
    private final boolean mIsTablet;
    /**
     * One flag per position, sized from the list at construction, recording whether that row's
     * detail panel is expanded.
     */
    private boolean[] mExpandedItems;

    public ComprasAdapter(Context context, ArrayList<Compra> items, final MainInterfaces.OnComprasAdapterListener listener) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mIsTablet = mContext.getResources().getBoolean(R.bool.isTablet);

        // A null listener is rejected at construction, so later calls to mListener are never on
        // null.
        if (listener == null) {
            throw new RuntimeException(context.toString() + " must implement OnComprasAdapterListener");
        }

        mListener = listener;

        // Obtenemos el color del titulo del menu
        String _ColorTitle;
        if (mContext != null) {
            _ColorTitle = DBHelper.getParamValue(mContext, "menucolor");
            // Color.parseColor throws IllegalArgumentException for a value it cannot parse, so a
            // malformed stored colour fails the constructor.
            if (!TextUtils.isEmpty(_ColorTitle)) { mColorTitle = Color.parseColor(_ColorTitle); }
            else { mColorTitle = null; }
        }
        else { mColorTitle = null; }

        // One listener is shared by all rows: finishing an expansion notifies the adapter
        // listener, and collapsing is ignored.
        mOnDetailInfoBaseListener = new DetailInfoBase.OnDetailInfoBaseListener() { @Override public void onEndExpand() { listener.onDetalleExpand(); } @Override public void onEndCollapse() { } };

        mExpandedItems = new boolean[items.size()];

        this.items = items;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);

        // Saves the row's expanded state before the holder is reused, so the next bind at this
        // position can restore it.
        mExpandedItems[holder.getAdapterPosition()] = holder.mCtrlDetailCompraInfo.isExpanded();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.listitem_compras, parent, false);
        return new ViewHolder(v, mColorTitle);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Compra _item = items.get(position);

        // The title is upper-cased for display; an empty or null title clears any text left from a
        // reused holder.
        if (!TextUtils.isEmpty(_item.getcTitulo())) { holder.mTxtTitulo.setText(_item.getcTitulo().toUpperCase()); }
        else { holder.mTxtTitulo.setText(""); }
        holder.mTxtSubTitulo.setText(_item.getcSubtitulo());
        // Only the ArtWork and Pack types set the icon and the detail title.
        switch (_item.getnCodTipo()) {
            case ArtWork: holder.mIvTipoCompra.setImageResource(R.drawable.icn_obra); holder.mCtrlDetailCompraInfo.setTitle(mContext.getResources().getString(R.string.InformacionObra).toUpperCase()); break;
            case Pack: holder.mIvTipoCompra.setImageResource(R.drawable.icn_pack); holder.mCtrlDetailCompraInfo.setTitle(mContext.getResources().getString(R.string.InformacionPack).toUpperCase()); break;
        }
        // The icon is set but then hidden with INVISIBLE, which keeps its space in the layout.
        holder.mIvTipoCompra.setVisibility(View.INVISIBLE);

        // The view is sized before the download starts, so the image goes into an
        // already-dimensioned view.
        setImageDimension(holder.mIvCompra);
        ThumbnailListviewTask.download(mContext, position, _item.getcImagen(), holder, holder.mIvCompra, null, null, mIsTablet, true);

        // Only the second row (position 1) shows the "other works" header text.
        holder.mTxtOtrasObrasCompra.setVisibility(position == 1 ? View.VISIBLE : View.GONE);

        holder.mBtComprar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { if (ComprasAdapter.this.mListener != null) { ComprasAdapter.this.mListener.onCompraClick(_item.getcCodCompraProducto()); }}});

        updatePrecioBoton(_item, holder.mBtComprar);

        holder.mCtrlDetailCompraInfo.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);

        // Restores the state saved by onViewRecycled; the force calls apply it without waiting for
        // a user gesture.
        if (!mExpandedItems[holder.getAdapterPosition()]) { holder.mCtrlDetailCompraInfo.forceCollapse(); }
        else { holder.mCtrlDetailCompraInfo.forceExpand(); }

        holder.mCtrlDetailCompraInfo.setDescripcion(_item.getcDescripcion());

        if (!TextUtils.isEmpty(_item.getcDescripcion())) { holder.mCtrlDetailCompraInfo.setVisibility(View.VISIBLE); }
        else { holder.mCtrlDetailCompraInfo.setVisibility(View.GONE); }

        holder.mTxtOtrasObrasCompra.setText(mContext.getText(R.string.OtrasObrasCompras).toString().toUpperCase(Locale.getDefault()));

        holder.itemView.setTag(_item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Tablets use the fixed compras_width dimension and phones use the screen width. The height
     * comes from getHeightImage and is rounded to whole pixels.
     */
    private void setImageDimension(ImageView mIvCompra) {
        int _width;
        if (mIsTablet) { _width = (int)mContext.getResources().getDimension(R.dimen.compras_width); }
        else { Point _point = Helper.getScreenSize(mContext); _width = _point.x; }
        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams)mIvCompra.getLayoutParams();
        float _height = getHeightImage(mContext, _width);
        _params.width = _width;
        _params.height = Math.round(_height);
        mIvCompra.setLayoutParams(_params);
    }

    /**
     * Keeps the aspect ratio of the two reference dimensions. For example, with a reference of 300
     * high by 400 wide, a 1080 px width gives 1080 * 300 / 400 = 810.
     */
    private float getHeightImage(Context context, int widthScreen) {
        float _height = context.getResources().getDimension(R.dimen.img_imagen_compra_height);
        float _width = context.getResources().getDimension(R.dimen.img_imagen_compra_width);

        float _heightRel = widthScreen * _height / _width;

        return _heightRel;
    }

    /**
     * Shows the price and enables the button only when a price exists and the item is not bought.
     * Otherwise it shows "bought" or "not purchasable" and leaves the enabled state as it was.
     */
    public void updatePrecioBoton(Compra compra, CustomFontButton btComprar) {
        if (mContext != null) {
            if (!TextUtils.isEmpty(compra.getcPrecio())) {
                if (!compra.isbComprado()) {
                    btComprar.setText(compra.getcPrecio());
                    btComprar.setEnabled(true);
                } else {
                    btComprar.setText(mContext.getResources().getString(R.string.Comprado));
                }
            } else {
                btComprar.setText(mContext.getResources().getString(R.string.NoComprable));
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTxtTitulo;
        private TextView mTxtSubTitulo;
        private ImageView mIvTipoCompra;
        private ImageView mIvCompra;
        public CustomFontButton mBtComprar;
        private TextView mTxtOtrasObrasCompra;
        private DetailCompraInfo mCtrlDetailCompraInfo;

        public ViewHolder(View itemView, Integer colorTitle) {
            super(itemView);

            mTxtTitulo = (TextView) itemView.findViewById(R.id.tvTitulo);
            setTituloColor(mTxtTitulo, colorTitle);
            mTxtSubTitulo = (TextView) itemView.findViewById(R.id.tvSubTitulo);
            mIvTipoCompra = (ImageView) itemView.findViewById(R.id.ivTipoCompra);
            mCtrlDetailCompraInfo = (DetailCompraInfo) itemView.findViewById(R.id.ctrlDetailCompraInfo);
            mIvCompra = (ImageView) itemView.findViewById(R.id.ivCompra);
            mTxtOtrasObrasCompra = (TextView) itemView.findViewById(R.id.txtOtrasObrasCompra);
            mBtComprar = (CustomFontButton) itemView.findViewById(R.id.btComprar);
            // New holders start disabled; updatePrecioBoton is the only place that enables the
            // button.
            mBtComprar.setEnabled(false);
        }

        /**
         * Applies the menu colour only when one was configured.
         */
        private void setTituloColor(TextView txtTitulo, Integer colorTitle) {
            if (colorTitle != null) { txtTitulo.setTextColor(colorTitle); }
        }
    }
}
