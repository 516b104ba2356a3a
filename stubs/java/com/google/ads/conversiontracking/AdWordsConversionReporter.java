/*
 * Stand-in for the AdWords conversion tracking SDK (a downloaded jar, not served by any registry
 * here). Ads are not rebuilt: a conversion is written to the log, tag "AdWordsConversion", and
 * reported nowhere.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {

    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        Log.i("AdWordsConversion", "conversion " + conversionId + " label " + label + " value " + value + (isRepeatable ? " (repeatable)" : ""));
    }
}
