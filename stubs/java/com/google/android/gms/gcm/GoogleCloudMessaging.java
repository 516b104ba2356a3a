/*
 * Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm, not served by any
 * registry here). It reads the message type of a received push intent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /**
     * The "message_type" extra of the push intent; a plain message has none and is of type "gcm".
     */
    public String getMessageType(Intent intent) {
        String _type = intent.getStringExtra("message_type");
        return _type != null ? _type : MESSAGE_TYPE_MESSAGE;
    }
}
