/*
 * Displays the title and description of an InfoObra passed in as a Parcelable argument, with a
 * close icon that asks the host activity to close the fragment. newInstance stores the object in
 * the arguments, onCreate reads it back into mParamInfo, and onCreateView fills the views from it.
 * The fragment therefore needs that argument, as newInstance provides. The host must implement
 * OnInfoObraFragmentListener; the reference is dropped in onDetach.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoObra;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;

/**
 * A simple {@link android.app.Fragment} subclass.
 * Use the {@link HomeInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeInfoFragment extends Fragment {
    // the fragment initialization parameter
    public static final String ARG_PARAM_INFO = "infoParam";

    private InfoObra mParamInfo ;
    private ImageView mIvClose;
    private TextView mTvTitulo , mTvDescripcion;
    private MainInterfaces.OnInfoObraFragmentListener mListener;

    public HomeInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param info The info to show.
     * @return A new instance of fragment HomeInfoFragment.
     */
    public static HomeInfoFragment newInstance(InfoObra info) {
        HomeInfoFragment fragment = new HomeInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_INFO, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamInfo = getArguments().getParcelable(ARG_PARAM_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View _view = inflater.inflate(R.layout.fragment_info, container, false);
        fillControls(_view);
        return _view;
    }

    private void fillControls(View view) {
        mIvClose = view.findViewById(R.id.ivClose);
        mTvTitulo = view.findViewById(R.id.tvTitulo);
        mTvDescripcion = view.findViewById(R.id.tvDescripcion);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is null after onDetach, so a late click is ignored.
                if (mListener != null)
                    mListener.onCloseFragmentInteraction();
            }
        });
        // mParamInfo must be non-null here. An empty title leaves the layout's own text in place;
        // otherwise the title is upper-cased using toUpperCase() with the default locale.
        if (!TextUtils.isEmpty(mParamInfo.getTitulo()))
        {
            mTvTitulo.setText(mParamInfo.getTitulo().toUpperCase());
        }
        mTvDescripcion.setText(mParamInfo.getTexto());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From M on, the platform delivers onAttach(Context), which performs the same check. The
        // Activity overload therefore checks only on older versions, where the Context overload is
        // not called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof MainInterfaces.OnInfoObraFragmentListener) {
                mListener = (MainInterfaces.OnInfoObraFragmentListener) activity;
            } else {
                throw new RuntimeException(activity.toString()
                        + " must implement OnInfoObraFragmentListener");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnInfoObraFragmentListener) {
            mListener = (MainInterfaces.OnInfoObraFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnInfoObraFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
