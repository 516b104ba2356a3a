/*
 * Stand-in for the Samsung IAP library 2.0 (com.sec.android.iap.lib, not served by any registry
 * here): told how a payment ended (error code 0 when paid).
 */
package com.sec.android.iap.lib.listener;

import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

public interface OnPaymentListener {

    void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo);
}
