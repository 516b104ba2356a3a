/*
 * Stand-in for socialauth-android (org.brickred.socialauth.android, not served by any registry
 * here): told the result of a call to a provider, or its error.
 */
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {

    void onExecute(String provider, T t);

    void onError(SocialAuthError error);
}
