/*
 * Binds link entries to cards that show a title above a tappable image, sized to a fixed aspect
 * ratio of a width that depends on device type. Each bind uses the screen width on phones or the
 * info panel width on tablets and derives the image height from two dimension resources. It then
 * requests a thumbnail at that size, resizes the image view and measures the container to pin the
 * row height. Image taps go to the hosting context, which the constructor requires to implement
 * the link listener, and each new holder gives its image a provisional screen-width size.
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

public class FichaSignoGuiasAdapter extends RecyclerView.Adapter<FichaSignoGuiasAdapter.ViewHolder> {

    private List<EnlaceFicha> items;
    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private MainInterfaces.OnEnlaceFichaAdapterListener mListener;
    private final boolean mIsTablet;

    public FichaSignoGuiasAdapter(Context context, List<EnlaceFicha> items) {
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
    public FichaSignoGuiasAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = mLayoutInflater.inflate(R.layout.listitem_ficha_signoguias,
                parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final EnlaceFicha _item = items.get(position);
        holder.mTvTitulo.setText(_item.getTitulo());
        // Only the image is clickable; clearing the listener in the else branch keeps a recycled
        // card from opening the previous item's link when this item has none.
        if (!TextUtils.isEmpty(_item.getEnlace())) {
            holder.mIvSignoGuia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onEnlaceFichaClick(_item.getEnlace());
                    }
                }
            });
        } else {
            holder.mIvSignoGuia.setOnClickListener(null);
        }

        Point _point = Helper.getScreenSize(mContext);
        int _width;
        if (mIsTablet) {
            _width = Helper.getWidthFichaInfoWidth(mContext);
        } else {
            _width = _point.x;
        }
        // Truncated toward zero, while setImageDimension rounds: a 607.5 px result becomes 607
        // here but 608 there.
        int _height = (int) getHeightImagenImage(mContext, _width);
        setImageBitmap(holder, _item, _width, _height, position);
        // Must run before getContainerHeight, because the measurement reads the image view's
        // layout params; measuring first would size the container around the old image height.
        setImageDimensions(holder.mIvSignoGuia, _width, _height);
        int _containerHeight = getContainerHeight(holder.mRlSignoGuia, _width);
        TableRow.LayoutParams params = new TableRow.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, _containerHeight);
        holder.mRlSignoGuia.setLayoutParams(params);
        // Store the object inside the view
        holder.itemView.setTag(_item);
    }

    /**
     * The cast requires the image's parent in the row layout to be a RelativeLayout; any other
     * parent type throws ClassCastException.
     */
    private void setImageDimensions(ImageView iv, int width, int height) {
        RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        _params.width = width;
        _params.height = height;
        iv.setLayoutParams(_params);
    }

    /**
     * Requests the thumbnail at the same width and height the view is given, with the last flag
     * true.
     */
    private void setImageBitmap(ViewHolder holder, EnlaceFicha item, int width, int height, int position) {
        ThumbnailListviewTask.download(mContext, position, item.getuRLImagen(),
                holder, holder.mIvSignoGuia, width, height, mIsTablet, true);
    }

    /**
     * Returns the container's natural height for a width of at most deviceWidth with no height
     * limit, which already includes the resized image and the title.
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
        private ImageView mIvSignoGuia;
        private TextView mTvTitulo;
        private RelativeLayout mRlSignoGuia;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvSignoGuia = (ImageView) itemView.findViewById(R.id.ivSignoGuia);
            mTvTitulo = (TextView) itemView.findViewById(R.id.tvTitulo);
            mRlSignoGuia = (RelativeLayout) itemView.findViewById(R.id.rlSignoGuia);
            // Runs in the constructor, so new holders start at full screen width; onBindViewHolder
            // later replaces this with the tablet panel width when it applies.
            setImageDimension(mIvSignoGuia);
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
     * Scales the given width by the height-to-width ratio of two dimension resources. With
     * illustrative values of 180 and 320, a 1080 px width gives 1080 × 180 / 320 = 607.5. A zero
     * width resource would give an infinite or NaN height.
     */
    private float getHeightImagenImage(Context context, int widthScreen) {
        float _height = context.getResources().getDimension(R.dimen.img_imagen_video_ficha_height);
        float _width = context.getResources().getDimension(R.dimen.img_imagen_video_ficha_width);
        float _heightRel = (widthScreen * _height) / _width;
        return _heightRel;
    }
}
