/*
 * Binds a list of link entries to rows that show each entry's title as tappable text, and sends
 * taps to the hosting context. The constructor requires that context to implement the link
 * listener and throws otherwise, so each bind can route a non-empty link straight to it. On each
 * bind the row's container is measured against the screen width and then pinned to that measured
 * height.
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
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFicha;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class FichaLinksAdapter extends RecyclerView.Adapter<FichaLinksAdapter.ViewHolder> {

    private List<EnlaceFicha> items;
    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private MainInterfaces.OnEnlaceFichaAdapterListener mListener;

    /**
     * The list is stored as passed, not copied, so getItemCount and later binds read it directly;
     * a null list fails on the first count.
     */
    public FichaLinksAdapter(Context context, List<EnlaceFicha> items) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.items = items;
        if (mContext instanceof MainInterfaces.OnEnlaceFichaAdapterListener) {
            mListener = (MainInterfaces.OnEnlaceFichaAdapterListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEnlaceFichaAdapterListener");
        }
    }

    @Override
    public FichaLinksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = mLayoutInflater.inflate(R.layout.listitem_ficha_enlaces,
                parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final EnlaceFicha _item = items.get(position);
        holder.mTvLink.setText(_item.getTitulo());
        // Recycled holders keep the previous row's listener, so the else branch clears it; an item
        // with a null or empty link is then not clickable.
        if (!TextUtils.isEmpty(_item.getEnlace())) {
            holder.mTvLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onEnlaceFichaClick(_item.getEnlace());
                    }
                }
            });
        } else {
            holder.mTvLink.setOnClickListener(null);
        }
        // Store the object inside the view
        holder.itemView.setTag(_item);
        // Recomputed on every bind because the title, and so the wrapped height of the container,
        // changes with the item.
        Point _point = Helper.getScreenSize(mContext);
        int _containerHeight = getContainerHeight(holder.mRlVideo, _point.x);
        TableRow.LayoutParams params = new TableRow.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, _containerHeight);
        holder.mRlVideo.setLayoutParams(params);
    }

    /**
     * Returns the height the view wants when its width may be at most deviceWidth and its height
     * is unconstrained, that is, its natural content height. For example, content that wraps to
     * 150 px within 1080 px yields 150. The caller turns that into a fixed layout height.
     */
    public int getContainerHeight(RelativeLayout view, int deviceWidth) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvLink;
        private RelativeLayout mRlVideo;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvLink = (TextView) itemView.findViewById(R.id.tvLink);
            mRlVideo = (RelativeLayout) itemView.findViewById(R.id.rlVideo);
        }
    }
}
