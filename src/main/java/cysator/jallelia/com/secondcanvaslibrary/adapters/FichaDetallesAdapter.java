/*
 * Binds a horizontal strip of detail thumbnails where one item at a time is marked as selected.
 * The selection is kept both as a position, used while binding, and as the holder last marked,
 * used to unmark it. A click marks the tapped row, unmarks the previous one, stores the new
 * position and tells the listener. A selected row gets a translucent white overlay and its image
 * is disabled, so tapping it again does nothing.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailListviewTask;

public class FichaDetallesAdapter extends RecyclerView.Adapter<FichaDetallesAdapter.ViewHolder> {
    private String TAG = FichaDetallesAdapter.class.getName();
    MainInterfaces.OnFichaDetallesAdapterListener mListener;
    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Index of the selected row. It starts at the value passed to the constructor and changes on
     * each click.
     */
    private int selectedPos = RecyclerView.NO_POSITION;
    private boolean mIsTablet;
    private List<Detalle> items;
    /**
     * Holder last shown as selected; it is unmarked when another row is clicked.
     */
    private ViewHolder mViewSelected = null;

    public FichaDetallesAdapter(Context context, List<Detalle> detalles, int selectedPosition, MainInterfaces.OnFichaDetallesAdapterListener listener) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;

        selectedPos = selectedPosition;
        mIsTablet = mContext.getResources().getBoolean(R.bool.isTablet);
        items = detalles;

        // The listener is checked after the other fields are assigned, but a null one still stops
        // the constructor.
        if (listener == null) {
            throw new RuntimeException("it must implements OnFichaDetallesAdapterListener");
        }

        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View _view = mLayoutInflater.inflate(R.layout.listitem_ficha_detalles, parent, false);
        ViewHolder _holder = new ViewHolder(_view);
        // Stores the holder on its view so code that only has the view can find it.
        _view.setTag(_holder);
        return _holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Detalle _item = items.get(position);

        setImageBitmap(holder, _item, position);

        // Binding always sets the highlight either on or off, which clears a highlight left on a
        // reused holder.
        setSelectedView(holder, selectedPos == position);

        if (selectedPos == position) { mViewSelected = holder; }

        // The click uses holder.getAdapterPosition() rather than the bound position, so the
        // reported index follows later changes to the list.
        holder.mIvDetalle.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { setSelectedView(holder); if (FichaDetallesAdapter.this.mListener != null) { FichaDetallesAdapter.this.mListener.onFichaDetallesAdapterDetalleSelected(holder.getAdapterPosition(),_item);}}});
    }

    /**
     * Unmarks the previous holder (ignored if there is none), marks this one, then records it and
     * its current adapter position.
     */
    public void setSelectedView(ViewHolder holder) {
        setSelectedView(mViewSelected, false);
        setSelectedView(holder, true);
        mViewSelected = holder;
        selectedPos = holder.getAdapterPosition();
    }

    /**
     * Selected means overlay on and click disabled; unselected removes the overlay and enables the
     * click again. A null holder is ignored.
     */
    private void setSelectedView(ViewHolder holder,  boolean selected) {
        if (holder != null) {
            if (selected) {
                holder.mFlDetalle.setForeground(new ColorDrawable(Color.parseColor("#66ffffff")));
                holder.mIvDetalle.setEnabled(false);
            } else {
                holder.mFlDetalle.setForeground(null);
                holder.mIvDetalle.setEnabled(true);
            }
        }
    }

    private void setImageBitmap(ViewHolder holder, Detalle _item, int position) {
        ThumbnailListviewTask.download(mContext, position, _item.getcURLImagen(), holder, holder.mIvDetalle, null, null, mIsTablet, true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the constructor value until the first click.
     */
    public int getSelectedPosition() { return selectedPos;  }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvDetalle;
        public FrameLayout mFlDetalle;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvDetalle        = (ImageView) itemView.findViewById(R.id.ivDetalle);

            mFlDetalle                 = (FrameLayout)itemView.findViewById(R.id.flDetalle);
        }
    }
}
