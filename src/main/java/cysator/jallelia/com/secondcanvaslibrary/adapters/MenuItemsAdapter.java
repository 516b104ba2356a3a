/*
 * Builds the side menu rows from a list of MenuItem, each showing its title and an icon chosen
 * from the item's type. A click on a row passes the item's type and title to the listener given at
 * construction, which must not be null. Each item is also stored as its row view's tag.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuItem;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class MenuItemsAdapter extends RecyclerView.Adapter<MenuItemsAdapter.ViewHolder> {

    private List<MenuItem> items;

    private final LayoutInflater mLayoutInflater;

    private MainInterfaces.OnMenuItemAdapterListener mListener;

    private Context mContext;

    /**
     * Throws at once when no listener is given, so clicks always have a receiver.
     */
    public MenuItemsAdapter(Context context, List<MenuItem> items, MainInterfaces.OnMenuItemAdapterListener listener) {
        mLayoutInflater = LayoutInflater.from(context);

        mContext = context;

        this.items = items;

        if (listener == null) {
            throw new RuntimeException("It must implement OnMenuItemAdapterListener");
        }

        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.listitem_menu_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MenuItem _item = items.get(position);

        // The listener is set anew on each bind and captures this position's item, so a recycled
        // holder reports the item it now shows.
        holder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMenuItemAdapterClick(_item.getnCodTipo(), _item.getcTitulo());
                }
            }
        });

        holder.mTvItem.setText(_item.getcTitulo());
        // The icon is looked up from the type on each bind; a type with no case leaves the
        // ImageView without a drawable.
        holder.mIvItem.setImageDrawable(getDrawable(mContext, _item.getnCodTipo()));
        // Stores the item on the row view so code holding the view can get back to its MenuItem.
        holder.itemView.setTag(_item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvItem;
        private TextView mTvItem;
        private LinearLayout mLlItem;

        public ViewHolder(View itemView) {
            super(itemView);

            mIvItem = (ImageView)itemView.findViewById(R.id.ivItem);
            mTvItem = (TextView)itemView.findViewById(R.id.tvItem);
            mLlItem = (LinearLayout)itemView.findViewById(R.id.llItem);
        }
    }

    /**
     * Maps each menu type to its sidebar icon through Helper.getDrawable; for example, Mapas gives
     * the mapa_sidebar drawable and OffLine gives the descargar one. Types without a case return
     * null, and a null type throws NullPointerException at the switch.
     */
    private Drawable getDrawable(Context context, Enumeraciones.MenuItems tipo) {
        Drawable _drawable = null;

        switch (tipo) {
            case Obras:
                _drawable = Helper.getDrawable(R.drawable.home_sidebar, context);
                break;
            case Museo:
                _drawable = Helper.getDrawable(R.drawable.museo_sidebar, context);
                break;
            case Mapas:
                _drawable = Helper.getDrawable(R.drawable.mapa_sidebar, context);
                break;
            case Juegos:
                _drawable = Helper.getDrawable(R.drawable.juegos_sidebar, context);
                break;
            case InfoAbout:
                _drawable = Helper.getDrawable(R.drawable.info_sidebar, context);
                break;
            case OffLine:
                _drawable = Helper.getDrawable(R.drawable.descargar, context);
                break;
            case Reset:
                _drawable = Helper.getDrawable(R.drawable.reset_menu, context);
                break;
            case Update:
                _drawable = Helper.getDrawable(R.drawable.update_menu, context);
                break;
        }

        return _drawable;
    }
}
