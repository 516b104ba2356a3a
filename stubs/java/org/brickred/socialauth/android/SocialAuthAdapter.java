/*
 * Stand-in for socialauth-android's SocialAuthAdapter (org.brickred.socialauth.android, not
 * served by any registry here). Sign-in is not rebuilt: enable() adds a button for each provider,
 * and a click, like every call to a provider, reports through onError that sign-in is not
 * available.
 */
package org.brickred.socialauth.android;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.brickred.socialauth.Profile;

import java.util.LinkedHashMap;
import java.util.Map;

public class SocialAuthAdapter {

    public enum Provider {
        TWITTER
    }

    private static final String NOT_AVAILABLE = "Sign-in is not available";

    private final DialogListener mDialogListener;
    private final Map<Provider, Integer> mProviders = new LinkedHashMap<Provider, Integer>();

    public SocialAuthAdapter(DialogListener listener) {
        mDialogListener = listener;
    }

    public void addProvider(Provider provider, int logo) {
        mProviders.put(provider, logo);
    }

    public void enable(LinearLayout bar) {
        for (Integer _logo : mProviders.values()) {
            ImageView _button = new ImageView(bar.getContext());
            _button.setImageResource(_logo);
            _button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogListener.onError(new SocialAuthError(NOT_AVAILABLE));
                }
            });
            bar.addView(_button);
        }
    }

    public void uploadImageAsync(String message, String fileName, Bitmap bitmap, int quality, SocialAuthListener<Integer> listener) throws Exception {
        listener.onError(new SocialAuthError(NOT_AVAILABLE));
    }

    public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareOption) {
        listener.onError(new SocialAuthError(NOT_AVAILABLE));
    }

    public void getUserProfileAsync(SocialAuthListener<Profile> listener) {
        listener.onError(new SocialAuthError(NOT_AVAILABLE));
    }
}
