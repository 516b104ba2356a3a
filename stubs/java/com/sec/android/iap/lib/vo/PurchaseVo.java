/*
 * Stand-in for the Samsung IAP library 2.0 (com.sec.android.iap.lib, not served by any registry
 * here): the receipt of a payment. The project only receives it; this stand-in never makes one.
 */
package com.sec.android.iap.lib.vo;

public class PurchaseVo {
}
