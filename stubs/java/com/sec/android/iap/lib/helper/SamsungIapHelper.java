/*
 * Stand-in for the Samsung IAP library 2.0 helper (com.sec.android.iap.lib, not served by any
 * registry here). Billing is not rebuilt: the IAP service never binds, lists and the purchase
 * inbox come back with an error status, and a payment ends in an error. Nothing is ever paid.
 */
package com.sec.android.iap.lib.helper;

import android.content.Context;
import android.os.Bundle;

import com.sec.android.iap.lib.listener.OnIapBindListener;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;

import java.util.ArrayList;

public class SamsungIapHelper {

    /** Result of bindIapService when the IAP service can't be reached. */
    public static final int IAP_RESPONSE_RESULT_UNAVAILABLE = 2;
    /** Status and error code when the IAP service is not there. */
    public static final int IAP_ERROR_SERVICE_UNAVAILABLE = -1000;

    private static final String UNAVAILABLE = "Samsung in-app purchase is not available";

    public static SamsungIapHelper getInstance(Context context, int mode) {
        return new SamsungIapHelper();
    }

    public void bindIapService(OnIapBindListener listener) {
        listener.onBindIapFinished(IAP_RESPONSE_RESULT_UNAVAILABLE);
    }

    public void init(ErrorVo errorVo) {
        errorVo.setError(IAP_ERROR_SERVICE_UNAVAILABLE, UNAVAILABLE);
    }

    public void dispose() {
    }

    public Bundle getItemList(String itemGroupId, int startNum, int endNum, String itemType) {
        return unavailable();
    }

    public Bundle getItemsInbox(String itemGroupId, int startNum, int endNum, String startDate, String endDate) {
        return unavailable();
    }

    public void startPayment(String itemGroupId, String itemId, boolean showSuccessDialog, OnPaymentListener listener) {
        ErrorVo _errorVo = new ErrorVo();
        _errorVo.setError(IAP_ERROR_SERVICE_UNAVAILABLE, UNAVAILABLE);
        listener.onPayment(_errorVo, null);
    }

    private Bundle unavailable() {
        Bundle _bundle = new Bundle();
        _bundle.putInt("STATUS_CODE", IAP_ERROR_SERVICE_UNAVAILABLE);
        _bundle.putStringArrayList("RESULT_LIST", new ArrayList<String>());
        return _bundle;
    }
}
