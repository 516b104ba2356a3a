/*
 * Shows one featured entry as an image that fills the screen width, and forwards taps on it to the
 * host activity. The Destacado arrives as a Parcelable argument and is read in onCreate.
 * onCreateView then requests the tablet or mobile image URL through ThumbnailDownloadTask, with a
 * height scaled from the ratio of two dimension resources. The host must implement
 * OnDestacadoFragmentListener; the listener is set on attach and cleared on detach.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Destacado;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailDownloadTask;

public class HomeDestacadoFragment extends Fragment {
    /**
     * Argument key that newInstance writes and onCreate reads.
     */
    private static final String ARG_PARAM_DESTACADO = "destacado";

    private Destacado mDestacado;

    private ImageView mIvDestacado;

    private boolean mIsTablet;

    private MainInterfaces.OnDestacadoFragmentListener mListener;

    public static HomeDestacadoFragment newInstance(Destacado destacado) {
        HomeDestacadoFragment fragment = new HomeDestacadoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_DESTACADO, destacado);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeDestacadoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mDestacado stays null, yet setImageBitmap and the click handler both
        // use it.
        if (getArguments() != null) {
            mDestacado = getArguments().getParcelable(ARG_PARAM_DESTACADO);
        }
        // Chooses between the tablet and mobile image URLs in setImageBitmap.
        mIsTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View _rootView = inflater.inflate(R.layout.listitem_home_destacados, container, false);
        mIvDestacado = (ImageView) _rootView.findViewById(R.id.ivDestacado);
        FrameLayout _FlDestacado = (FrameLayout)_rootView.findViewById(R.id.flDestacado);
        setImageBitmap();
        // The whole frame is clickable; after detach the listener is null, so the tap is ignored.
        _FlDestacado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                    mListener.onDestacadoClick(mDestacado);
            }
        });
        return _rootView;
    }

    /**
     * Requests the image at the full screen width in pixels and at the height from
     * getHeightDestacadoImage rounded to an int; the download task fills mIvDestacado.
     */
    private void setImageBitmap() {
        Context _context = getActivity();
        @SuppressWarnings("deprecation") Point _point = Helper.getScreenSize(_context);

        float _height = getHeightDestacadoImage(_context, _point.x);
        ThumbnailDownloadTask.download(_context, (mIsTablet ? mDestacado.getcURLTablet() : mDestacado.getcURLMobile()), mIvDestacado, _point.x, Math.round(_height), mIsTablet, true, null);
    }

    /**
     * Keeps the aspect ratio of the two dimension resources; for example, a height of 200, a width
     * of 400 and a screen width of 1080 give 1080 * 200 / 400 = 540.
     */
    public float getHeightDestacadoImage(Context context, int widthScreen){
        float _height = context.getResources().getDimension(R.dimen.img_destacado_height);
        float _width = context.getResources().getDimension(R.dimen.img_destacado_width);
        float _heightToReturn;
        _heightToReturn = widthScreen * _height / _width;

        return _heightToReturn;
    }

    /**
     * Interactions with activity
     **/

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (!(context instanceof MainInterfaces.OnDestacadoFragmentListener)) {
            // A host that does not implement the listener fails while attaching; the Context
            // overload applies the same check.
            throw new RuntimeException(context.toString()
                    + " must implement OnDestacadoInteractionListener");
        }
        mListener = (MainInterfaces.OnDestacadoFragmentListener) context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof MainInterfaces.OnDestacadoFragmentListener)) {
            throw new RuntimeException(context.toString() + " must implement OnDestacadoInteractionListener");
        }
        mListener = (MainInterfaces.OnDestacadoFragmentListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a tap arriving after detach does not reach the old activity.
        mListener = null;
    }
}
