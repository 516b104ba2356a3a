/*
 * Stand-in for socialauth-android (org.brickred.socialauth.android, not served by any registry
 * here): the error a sign-in or provider call reports.
 */
package org.brickred.socialauth.android;

public class SocialAuthError extends Throwable {

    public SocialAuthError(String message) {
        super(message);
    }
}
