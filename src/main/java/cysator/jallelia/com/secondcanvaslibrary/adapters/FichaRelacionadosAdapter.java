/*
 * Binds related works to tiles that show an upper-cased author, a work title and a thumbnail, and
 * reports a tile tap with the work's code and name to the hosting context. The constructor reads a
 * tablet flag from resources once and requires the context to implement the related-item listener,
 * throwing otherwise. Each bind fills the texts, starts the thumbnail download for that position
 * and sets the tile's click handler again.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Relacionado;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailListviewTask;

public class FichaRelacionadosAdapter extends RecyclerView.Adapter<FichaRelacionadosAdapter.ViewHolder> {

    private List<Relacionado> items;
    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private MainInterfaces.OnRelacionadosAdapterListener mListener;
    /**
     * Read from a boolean resource in the constructor, so it reflects the configuration in effect
     * when the adapter was built; it is passed to every thumbnail download.
     */
    private final boolean mIsTablet;

    public FichaRelacionadosAdapter(Context context, List<Relacionado> items) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mIsTablet = mContext.getResources().getBoolean(R.bool.isTablet);
        // Stored by reference; getItemCount and binds read it directly, so a null list fails on
        // the first count.
        this.items = items;
        if (mContext instanceof MainInterfaces.OnRelacionadosAdapterListener) {
            mListener = (MainInterfaces.OnRelacionadosAdapterListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnRelacionadosAdapterListener");
        }
    }

    @Override
    public FichaRelacionadosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = mLayoutInflater.inflate(R.layout.listitem_ficha_relacionados,
                parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Relacionado _item = items.get(position);
        // A null or empty author name clears the author text on this bind. Upper-casing
        // follows the device locale, so the result can differ by language.
        if (!TextUtils.isEmpty(_item.getcNomAutor())) {
            holder.tvAutor.setText(_item.getcNomAutor().toUpperCase(Locale.getDefault()));
        } else {
            holder.tvAutor.setText("");
        }
        holder.tvObra.setText(_item.getcNomObra());
        // Fill image
        setImageBitmap(holder, _item, position);
        // Set on every bind with no clearing branch, so a recycled tile always reports the item it
        // now shows; the closure captures that item, not the position.
        holder.rlRelacionado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRelacionadoClick(_item.getnCodObra(), _item.getcNomObra());
                }
            }
        });
        Helper.configOverlayGallery(holder.rlRelacionado, mContext);
        // Store the object inside the view
        holder.itemView.setTag(_item);
    }

    /**
     * Hands the position, the holder and the image view to the download task with no width or
     * height (both null) and the last flag false. The sized requests in the other adapters here
     * pass explicit dimensions and true.
     */
    private void setImageBitmap(ViewHolder holder, Relacionado item, int position) {
        ThumbnailListviewTask.download(mContext, position, item.getcUrlImagen(),
                holder, holder.ivRelacionado, null, null, mIsTablet, false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner class that looks up the four views once per inflated layout, so binds avoid repeated
     * lookups; rlRelacionado is package-visible and the others are private.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivRelacionado;
        private TextView tvAutor;
        private TextView tvObra;
        RelativeLayout rlRelacionado;

        public ViewHolder(View itemView) {
            super(itemView);
            ivRelacionado = (ImageView) itemView.findViewById(R.id.ivRelacionado);
            tvAutor = (TextView) itemView.findViewById(R.id.tvAutor);
            tvObra = (TextView) itemView.findViewById(R.id.tvObra);
            rlRelacionado = (RelativeLayout) itemView.findViewById(R.id.rlRelacionado);
        }
    }
}
