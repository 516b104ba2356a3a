/*
 * Binds video link entries to cards with a title and a tappable preview image scaled to a fixed
 * aspect ratio. Taps go to the hosting context, which the constructor requires to implement the
 * link listener. On each bind the display width is the screen width on phones or the info panel
 * width on tablets; the image view is sized from it and the container is measured to pin the row
 * height. The thumbnail request is always sized from the full screen width, apart from the tablet
 * width used for the view. New holders get a provisional screen-width image size before their
 * first bind.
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
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFicha;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailListviewTask;

public class FichaVideosAdapter extends RecyclerView.Adapter<FichaVideosAdapter.ViewHolder> {

    private List<EnlaceFicha> items;
    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private MainInterfaces.OnEnlaceFichaAdapterListener mListener;
    private final boolean mIsTablet;

    public FichaVideosAdapter(Context context, List<EnlaceFicha> items) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mIsTablet = mContext.getResources().getBoolean(R.bool.isTablet);
        this.items = items;
        if (mContext instanceof MainInterfaces.OnEnlaceFichaAdapterListener) {
            mListener = (MainInterfaces.OnEnlaceFichaAdapterListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEnlaceFichaAdapterListener");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = mLayoutInflater.inflate(R.layout.listitem_ficha_videos,
                parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final EnlaceFicha _item = items.get(position);
        holder.mTvTitulo.setText(_item.getTitulo());
        // Clearing in the else branch matters because holders are reused; without it, a card whose
        // item has no link would still open the previous item's link.
        if (!TextUtils.isEmpty(_item.getEnlace())) {
            holder.mIvVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onEnlaceFichaClick(_item.getEnlace());
                    }
                }
            });
        } else {
            holder.mIvVideo.setOnClickListener(null);
        }
        // Store the object inside the view
        holder.itemView.setTag(_item);

        Point _point = Helper.getScreenSize(mContext);
        int _width;
        if (mIsTablet) {
            _width = Helper.getWidthFichaInfoWidth(mContext);
        } else {
            _width = _point.x;
        }
        // The cast truncates: with illustrative dimension values of 180 and 320 and a 1080 px
        // width, 607.5 becomes 607.
        int _height = (int) getHeightImagenImage(mContext, _width);
        setImageBitmap(holder, _item, _point, position);
        // Placed before measuring the container so that the measured height includes the image at
        // its new size.
        setImageDimensions(holder.mIvVideo, _width, _height);
        int _containerHeight = getContainerHeight(holder.mRlVideo, _width);
        TableRow.LayoutParams params = new TableRow.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, _containerHeight);
        holder.mRlVideo.setLayoutParams(params);
    }

    /**
     * Assumes the image's layout params are RelativeLayout params, so its parent in the row layout
     * must be a RelativeLayout; otherwise the cast throws.
     */
    private void setImageDimensions(ImageView iv, int width, int height) {
        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        _params.width = width;
        _params.height = height;
        iv.setLayoutParams(_params);
    }

    /**
     * Recomputes the height from the screen width in _point, so on tablets the requested size can
     * differ from the size set on the view.
     */
    private void setImageBitmap(ViewHolder holder, EnlaceFicha _item, Point _point, int position) {
        int _height = (int) getHeightImagenImage(mContext, _point.x);
        ThumbnailListviewTask.download(mContext, position, _item.getuRLImagen(),
                holder, holder.mIvVideo, _point.x, _height, mIsTablet, true);
    }

    /**
     * Measures with the width capped at deviceWidth and the height unspecified, and returns the
     * content's natural height, which the caller fixes as the container height.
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
        private ImageView mIvVideo;
        private TextView mTvTitulo;
        private RelativeLayout mRlVideo;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvVideo = (ImageView) itemView.findViewById(R.id.ivVideo);
            mTvTitulo = (TextView) itemView.findViewById(R.id.tvTitulo);
            mRlVideo = (RelativeLayout) itemView.findViewById(R.id.rlVideo);
            // The inner holder calls the adapter's private method directly, so it uses the
            // adapter's context and runs once per inflated row.
            setImageDimension(mIvVideo);
        }
    }

    private void setImageDimension(ImageView iv) {
        Point _point = Helper.getScreenSize(mContext);
        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        float _height = getHeightImagenImage(mContext, _point.x);
        _params.width = _point.x;
        _params.height = Math.round(_height);
        iv.setLayoutParams(_params);
    }

    /**
     * Height = width × (height dimen / width dimen); for example, a 720 px width with illustrative
     * dimens of 180 and 320 gives 405. The result is rounded in setImageDimension and truncated in
     * onBindViewHolder.
     */
    private float getHeightImagenImage(Context context, int widthScreen) {
        float _height = context.getResources().getDimension(R.dimen.img_imagen_video_ficha_height);
        float _width = context.getResources().getDimension(R.dimen.img_imagen_video_ficha_width);
        float _heightRel = (widthScreen * _height) / _width;
        return _heightRel;
    }
}
