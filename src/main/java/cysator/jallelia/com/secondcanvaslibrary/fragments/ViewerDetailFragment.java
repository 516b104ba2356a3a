/*
 * Shows one image in an ImageBoardView, with the image URL passed in by newInstance as a fragment
 * argument. Before the view gets the URL, getPathLocal resolves it in order to a packaged asset, a
 * file reported by GestorRecursos in either of two storage locations, or the URL itself. The
 * view's download callbacks show and hide an overlay panel on the UI thread. The view is disposed
 * when the fragment is destroyed and rebuilt when the configuration changes.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.ImageData;
import com.jallelia.visorlibrary.controls.ImageBoardView;
import com.jallelia.visorlibrary.interfaces.IImageBoardActionListener;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class ViewerDetailFragment extends Fragment {
    private static final String ARG_PARAM_URLIMAGE = "param_urlImage";

    private ImageBoardView mCtrlImageBoardView;
    private String mURLImage;

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator anim;
        // Both branches load the same animators, so every transition fades in on enter and fades
        // out on exit.
        switch (transit) {
            case FragmentTransaction.TRANSIT_FRAGMENT_FADE:
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                if (enter) {
                    anim = AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_in);
                } else {
                    anim = AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_out);
                }
                break;

            default:
                if (enter) {
                    anim = AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_in);
                } else {
                    anim = AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_out);
                }
        }
        return anim;
    }
    /**
     * The URL is kept in the arguments so it survives recreation; onCreateView reads it back from
     * there.
     */
    public static ViewerDetailFragment newInstance(String urlImage) {
        ViewerDetailFragment fragment = new ViewerDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_URLIMAGE, urlImage);
        fragment.setArguments(args);
        return fragment;
    }

    public ViewerDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mCtrlImageBoardView != null) {
            // Lets the image view release what it holds before the fragment goes away.
            mCtrlImageBoardView.dispose();
        }
   }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mCtrlImageBoardView != null)
        {
            mCtrlImageBoardView.dispose();
            // The same URL is resolved again and the view restarts from scratch in place of the
            // disposed state.
            mCtrlImageBoardView.initialize(new ImageData(new FileToDownload(mURLImage, getPathLocal(getActivity(), mURLImage)), 0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _view = inflater.inflate(R.layout.fragment_viewerdetail, container, false);

        // Assumes arguments were set, which newInstance always does.
        mURLImage = getArguments().getString(ARG_PARAM_URLIMAGE);
        findControls(_view);
        fillControls(mURLImage, savedInstanceState);

        return _view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The URL is also saved in the state bundle, while onCreateView reads it from the
        // arguments.
        outState.putString(ARG_PARAM_URLIMAGE, mURLImage);
        super.onSaveInstanceState(outState);
    }

    private void findControls(View view)
    {
        final ProgressBar _pbItemProgress = (ProgressBar)view.findViewById(R.id.pbItemProgress);
        configProgress(_pbItemProgress);

        final FrameLayout mPanelVelo = (FrameLayout)view.findViewById(R.id.panelVelo);
        // The overlay stays hidden until the view reports that it has started downloading from the
        // internet.
        mPanelVelo.setVisibility(View.GONE);

        mCtrlImageBoardView = (ImageBoardView) view.findViewById(R.id.ctrlImageBoardView);
        // Only the two download callbacks do any work; the centering and drag callbacks do
        // nothing, and getScreenShot returns null.
        mCtrlImageBoardView.setActionListener(new IImageBoardActionListener() {
            @Override
            public void onStartCentering() {

            }

            @Override
            public void onCentering(float scale, PointF origin) {
            }

            @Override
            public void onEndCentering() {

            }

            @Override
            public Bitmap getScreenShot() {
                return null;
            }

            @Override
            public void onDragEndEvent(float scale, PointF origin) {
            }

            @Override
            public void onStartImagesInternetDownload() {
                final Activity _context = getActivity();
                // The panel change is posted to the UI thread and is skipped when the activity is
                // gone, finishing or destroyed.
                if (_context != null && !_context.isFinishing() && !_context.isDestroyed()) {
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPanelVelo.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onEndImagesInternetDownload() {
                final Activity _context = getActivity();
                if (_context != null && !_context.isFinishing() && !_context.isDestroyed()) {
                    _context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPanelVelo.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    private void fillControls(String urlImage, Bundle savedInstanceState)
    {
        Context _context = getActivity();
        String _pathLocal = getPathLocal(_context, urlImage);

        mCtrlImageBoardView.initialize(new ImageData(new FileToDownload(urlImage, _pathLocal), 0));
    }

    private void configProgress(ProgressBar pbItemProgress)
    {
        Context _context = getActivity();

        FrameLayout.LayoutParams _params = (FrameLayout.LayoutParams)pbItemProgress.getLayoutParams();
        // Puts the progress bar below the action bar with an extra gap of 15 dp converted to
        // pixels.
        _params.topMargin = Helper.getActionBarHeight(_context) + Helper.dpToPx(_context, 15);
        pbItemProgress.setLayoutParams(_params);
    }

    private String getPathLocal(Context context, String imageUrl)
    {
        // The tablet flag from resources is passed on to choose the file name derived from the
        // URL.
        Boolean _isTablet = getResources().getBoolean(R.bool.isTablet);
        String _fileAsset = Helper.getFileNameFromURL(context, _isTablet, imageUrl, true);
        String _url;
        boolean existsBitmap = GestorRecursos.existsFileInAssets(context, _fileAsset);
        if (existsBitmap) {
            _url = String.format("file:///android_asset/%s", _fileAsset);
        }
        else
        {
            // The storage location checked with true is tried before the one checked with false.
            if (GestorRecursos.existsFileInSD(context, _fileAsset, true))
            {
                _url = GestorRecursos.getPathFile(context, _fileAsset, true);
            }
            else {
                if (GestorRecursos.existsFileInSD(context, _fileAsset, false))
                {
                    _url = GestorRecursos.getPathFile(context, _fileAsset, false);
                }
                else
                {
                    // With no local copy found, the remote URL is used and the view downloads the
                    // image itself.
                    _url = imageUrl;
                }
            }
        }

        return _url;
    }

}
