/*
 * Stand-in for the Samsung IAP library 2.0 (com.sec.android.iap.lib, not served by any registry
 * here): the error code (0 = no error) and text of an IAP call.
 */
package com.sec.android.iap.lib.vo;

public class ErrorVo {

    private int mErrorCode = 0;
    private String mErrorString = "";

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorString() {
        return mErrorString;
    }

    public void setError(int errorCode, String errorString) {
        mErrorCode = errorCode;
        mErrorString = errorString;
    }
}
