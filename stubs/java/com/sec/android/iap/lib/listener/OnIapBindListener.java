/*
 * Stand-in for the Samsung IAP library 2.0 (com.sec.android.iap.lib, not served by any registry
 * here): told whether the IAP service was bound (0) or not.
 */
package com.sec.android.iap.lib.listener;

public interface OnIapBindListener {

    void onBindIapFinished(int result);
}
