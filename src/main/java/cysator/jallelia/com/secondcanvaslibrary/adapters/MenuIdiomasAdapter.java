/*
 * Lists the languages offered in a menu as a stack of rows, each wrapping a DataBaseVersion with a
 * selected flag. Binding picks a top, middle, bottom or single-row background from the row's place
 * in the list and shows the language literal. A click first checks that the language's SQLite
 * database can be opened through BaseDBHelper. Only when that check passes is the row marked
 * selected and, 50 ms later, the listener told which language was chosen.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.DataBaseVersion;
import cysator.jallelia.com.secondcanvaslibrary.db.BaseDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class MenuIdiomasAdapter extends RecyclerView.Adapter<MenuIdiomasAdapter.ViewHolder> {

    private List<ExtendedDataBaseVersion> items;

    private final LayoutInflater mLayoutInflater;

    private MainInterfaces.OnMenuIdiomasAdapterListener mListener;

    private Context mContext;

    /**
     * A null listener throws here, so mListener is set for the adapter's whole life.
     */
    public MenuIdiomasAdapter(Context context, List<ExtendedDataBaseVersion> items, MainInterfaces.OnMenuIdiomasAdapterListener listener) {
        mLayoutInflater = LayoutInflater.from(context);

        mContext = context;

        this.items = items;

        if (listener == null) {
            throw new RuntimeException("It must implement OnMenuIdiomasAdapterListener");
        }

        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mLayoutInflater.inflate(R.layout.listitem_menu_languages, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ExtendedDataBaseVersion _item = items.get(position);

        setContainerBackground(holder.mRlLanguage, holder.mVwSeparator, position);

        holder.mRlLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context _context = holder.mRlLanguage.getContext();

                // A failed check leaves the row unselected and tells the listener nothing.
                boolean isVerified = verifyDatabase(_context, _item);

                if (isVerified) {
                    holder.mRlLanguage.setSelected(true);

                    // The short delay gives the row a chance to draw its selected state before the
                    // listener acts on the choice.
                    holder.mRlLanguage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onMenuIdiomasAdapterIdiomaClick(_item.dataBaseVersion.getIdioma());
                            }
                        }
                    }, 50);
                }
            }
        });
        holder.mTvIdioma.setText(_item.dataBaseVersion.getLiteral());
        // The stored flag sets the selected state on each bind, so the true set on click lasts
        // only until the row is bound again.
        holder.mRlLanguage.setSelected(_item.selected);

        holder.itemView.setTag(_item);
    }

    private boolean verifyDatabase(Context _context, ExtendedDataBaseVersion _item) {
        boolean _isOk = false;

        // The database name is built from the language value, so a value of "en" gives
        // "2ndcanvas_en.sqlite".
        String _dbName = String.format("2ndcanvas_%s.sqlite", _item.dataBaseVersion.getIdioma().Value());

        try
        {
            BaseDBHelper _dBHelper = new BaseDBHelper (_context,_dbName);
            _dBHelper.veryfyExistsDataBase();
            _isOk = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return _isOk;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvIdioma;
        private RelativeLayout mRlLanguage;
        private View mVwSeparator;

        public ViewHolder(View itemView) {
            super(itemView);

            mTvIdioma = (TextView)itemView.findViewById(R.id.tvLanguage);
            mRlLanguage = (RelativeLayout)itemView.findViewById(R.id.rlLanguage);
            mVwSeparator = itemView.findViewById(R.id.vwSeparator);
        }
    }

    /**
     * With three rows, position 0 gets the top background with its separator, 1 gets the middle
     * one with its separator, and 2 gets the bottom one without a separator. A list of one row
     * gets the single background and no separator.
     */
    private void setContainerBackground(RelativeLayout rl, View separator, int position) {
        if (items.size() == 1) {
            // Para un solo item
            rl.setBackground(Helper.getDrawable(R.drawable.bkg_menu_modes_selector, mContext));
            separator.setVisibility(View.GONE);
        } else if (position == 0) {
            // Para el primero
            rl.setBackground(Helper.getDrawable(R.drawable.bkg_menu_modes_sup_selector, mContext));
            separator.setVisibility(View.VISIBLE);
        } else if(position < items.size() - 1) {
            // Para los siguientes
            rl.setBackground(Helper.getDrawable(R.drawable.bkg_menu_modes_mid_selector, mContext));
            separator.setVisibility(View.VISIBLE);
        } else {
            // Para el último
            rl.setBackground(Helper.getDrawable(R.drawable.bkg_menu_modes_inf_selector, mContext));
            separator.setVisibility(View.GONE);
        }
    }

    /**
     * Row model whose selected flag drives the row's selected state when it is bound.
     */
    public static class ExtendedDataBaseVersion {
        public boolean selected;
        public DataBaseVersion dataBaseVersion;
    }
}
