/*
 * Shows one ImageData in an ImageBoardView and keeps that data and the board's 3x3 transform
 * matrix when the fragment is recreated. newInstance puts the data in the arguments. onCreate
 * reads it back from saved state or from the arguments, onCreateView restores the saved matrix and
 * then calls initialize, and onSaveInstanceState writes both back. The fragment is the board's
 * action listener and shows or hides a progress overlay when downloads start and end.
 */
package com.jallelia.visorlibrary.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jallelia.visorlibrary.R;
import com.jallelia.visorlibrary.beans.ImageData;
import com.jallelia.visorlibrary.controls.ImageBoardView;
import com.jallelia.visorlibrary.interfaces.IImageBoardActionListener;

public class FragmentImage extends Fragment  implements IImageBoardActionListener {
    /**
     * Bundle keys used by newInstance, onCreate, onSaveInstanceState and onCreateView; the matrix
     * key holds the nine values that Matrix.getValues writes.
     */
    public static String PARAM_EXTRA_DATA = "data";
    public static String PARAM_EXTRA_MATRIX = "matrix";

    /*PRIVATE VARS*/
    private FrameLayout mFlProgress;
    private ImageBoardView mCtrlImageBoardView;
    private ImageData mImageData = null;

    private Handler mUiHandler = new Handler();


    /**
     * Only this factory sets the arguments, and onCreate reads them when there is no saved state,
     * so a fragment built directly has null arguments.
     */
    public static FragmentImage newInstance(ImageData image) {
        FragmentImage f = new FragmentImage();

        Bundle _args = new Bundle();
        _args.putParcelable(PARAM_EXTRA_DATA, image);
        f.setArguments(_args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins, so the data written by onSaveInstanceState survives recreation.
        if (savedInstanceState != null) {
            mImageData = savedInstanceState.getParcelable(PARAM_EXTRA_DATA);

        } else {
            mImageData = getArguments().getParcelable(PARAM_EXTRA_DATA);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(PARAM_EXTRA_DATA, mImageData);
        // The field is null until onCreateView has run, so in that case only the data is saved and
        // the matrix key is left out.
        if (mCtrlImageBoardView != null) {
            float[] _values = new float[9];
            mCtrlImageBoardView.getCurrentMatrix1().getValues(_values);
            outState.putFloatArray(PARAM_EXTRA_MATRIX, _values);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The board is disposed and then initialized again with the same data, so it rebuilds for
        // the new configuration.
        if (mCtrlImageBoardView != null) {
            mCtrlImageBoardView.dispose();
            mCtrlImageBoardView.initialize(mImageData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Activity _context = getActivity();
        // The board is disposed only when the activity is finishing, so an ordinary pause leaves
        // it intact; onDestroy disposes it as well.
        if (_context.isFinishing()) {
            if (mCtrlImageBoardView != null) mCtrlImageBoardView.dispose();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _view = inflater.inflate(R.layout.fragment_image, container, false);
        _view.setBackgroundColor(0xFF0000FF);

        mCtrlImageBoardView = (ImageBoardView) _view.findViewById(R.id.ctrlBoardView);
        mCtrlImageBoardView.setBackgroundColor(0xFFFF0000);
        mCtrlImageBoardView.setActionListener(this);


        //restore matrix
        if (savedInstanceState != null) {
            float[] values = savedInstanceState.getFloatArray(PARAM_EXTRA_MATRIX);
            Matrix _matrix = new Matrix();
            _matrix.setValues(values);
            mCtrlImageBoardView.setImageMatrix(_matrix);
        } else {
            mCtrlImageBoardView.setImageMatrix(new Matrix());
        }

        //llamamos a inicilizar
        mCtrlImageBoardView.initialize(mImageData);

        //style
        mFlProgress = (FrameLayout) _view.findViewById(R.id.flProgress);
        // The overlay starts hidden and onStartImagesInternetDownload shows it.
        mFlProgress.setVisibility(View.GONE);
        return _view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCtrlImageBoardView != null) mCtrlImageBoardView.dispose();
    }

    @Override
    public void onStartImagesInternetDownload() {
        // This acts only when the overlay is not already visible. The worker thread only posts to
        // mUiHandler, so the visibility change itself runs on the Handler's thread.
        if (mFlProgress.getVisibility() != View.VISIBLE) {
            Thread downloadBarProcess = new Thread(new Runnable() {
                public void run() {
                    mUiHandler.post(new Runnable() {
                        public void run() {
                            mFlProgress.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
            downloadBarProcess.start();
        }
    }

    @Override
    public void onEndImagesInternetDownload() {
        // INVISIBLE keeps the overlay's layout space, unlike the GONE set at creation.
        if (mFlProgress.getVisibility() != View.INVISIBLE) {
            Thread downloadBarProcess = new Thread(new Runnable() {
                public void run() {
                    mUiHandler.post(new Runnable() {
                        public void run() {
                            mFlProgress.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });
            downloadBarProcess.start();
        }
    }

    @Override
    public void onStartCentering() {

    }

    @Override
    public void onCentering(float scale, PointF origin) {

    }

    @Override
    public void onEndCentering() {

    }

    /**
     * Returns null, so this listener gives the board no screenshot.
     */
    @Override
    public Bitmap getScreenShot() {
        return null;
    }

    @Override
    public void onDragEndEvent(float scale, PointF origin) {

    }


}
