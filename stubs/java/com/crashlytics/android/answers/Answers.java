/*
 * Stand-in for Fabric Answers (com.crashlytics.sdk.android:answers, not served by any registry
 * here). Analytics is not rebuilt: a kit with nothing to report to.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
