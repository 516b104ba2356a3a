/*
 * Shows a push message's title and text in a view that slides in from the bottom, with a close
 * icon that reports to an optional listener. The PushTextRequest arrives through the fragment
 * arguments and, after recreation, through the saved state, both under the "pushRequest" key.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.PushTextRequest;

public class PushTextUpdateFragment extends Fragment {
    /**
     * Host callbacks; onCancel receives this fragment instance.
     */
    public interface OnPushUpdateListener {
        void onCancel(Fragment currentFragment);

        void onDetails();
    }

    private PushTextRequest mPushRequest = null;
    private OnPushUpdateListener onPushUpdateListener = null;

    /**
     * Optional: when unset, tapping the close icon does nothing.
     */
    public void setOnPushUpdateListener(OnPushUpdateListener onPushUpdateListener) {
        this.onPushUpdateListener = onPushUpdateListener;
    }

    /**
     * Packs the request into the arguments under the key that init reads when there is no saved
     * state.
     */
    public static PushTextUpdateFragment newInstance(PushTextRequest pushTextRequest) {
        PushTextUpdateFragment f = new PushTextUpdateFragment();

        Bundle _args = new Bundle();
        _args.putParcelable("pushRequest", pushTextRequest);
        f.setArguments(_args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _view = inflater.inflate(R.layout.fragment_pushtexto, container, false);

        init(_view, savedInstanceState);

        return _view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the request under the same key, so init can read it back after recreation.
        outState.putParcelable("pushRequest", mPushRequest);
    }

    /**
     * Saved state takes precedence over the original arguments. The slide-in animation runs on
     * every view creation, including after recreation.
     */
    private void init(View view, Bundle savedInstanceState) {
        Context _context = getActivity();

        if(savedInstanceState != null) {
            mPushRequest = savedInstanceState.getParcelable("pushRequest");
        }
        else {
            mPushRequest = getArguments().getParcelable("pushRequest");
        }

        TextView _txtTitulo = (TextView)view.findViewById(R.id.tvTitulo);
        TextView _txtTexto = (TextView)view.findViewById(R.id.tvDescripcion);

        ImageView _btnCerrar = (ImageView)view.findViewById(R.id.ivClose);

        _txtTexto.setText(mPushRequest.getTexto());
        _txtTitulo.setText(mPushRequest.getTitulo());

        _btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onPushUpdateListener != null) {
                    onPushUpdateListener.onCancel(PushTextUpdateFragment.this);
                }
            }
        });

        Animation _animSlideIn = AnimationUtils.loadAnimation(_context, R.anim.slide_bottom_top_in);
        view.startAnimation(_animSlideIn);
    }
}
