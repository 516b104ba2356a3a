/*
 * Stand-in for Fabric (io.fabric.sdk.android, not served by any registry here). Analytics is not
 * rebuilt: with() starts nothing and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric mInstance = null;

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (mInstance == null) {
            mInstance = new Fabric();
        }
        return mInstance;
    }
}
