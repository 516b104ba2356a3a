/*
 * Stand-in for socialauth-android (org.brickred.socialauth.android, not served by any registry
 * here): told how the sign-in dialog ended.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {

    void onComplete(Bundle values);

    void onError(SocialAuthError error);

    void onCancel();

    void onBack();
}
