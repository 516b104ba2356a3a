/*
 * Stand-in for Google Play services' InstanceID (play-services-iid, not served by any registry here).
 * A token needs a sender id, as with the real service; this one is made on the device from an
 * instance id kept in the app's preferences, as there is no Google server to ask.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS = "com.google.android.gms.iid.InstanceID";
    private static final String KEY_ID = "id";

    private final Context mContext;

    private InstanceID(Context context) {
        mContext = context.getApplicationContext();
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * Token of this app instance for the sender (authorizedEntity) and scope. Without a sender id
     * there is no token, and IOException is thrown.
     */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (TextUtils.isEmpty(authorizedEntity)) {
            throw new IOException("No sender id: a token needs the sender (project number)");
        }
        return getId() + ":" + authorizedEntity + ":" + scope;
    }

    private String getId() {
        SharedPreferences _prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String _id = _prefs.getString(KEY_ID, null);
        if (_id == null) {
            _id = UUID.randomUUID().toString();
            _prefs.edit().putString(KEY_ID, _id).apply();
        }
        return _id;
    }
}
