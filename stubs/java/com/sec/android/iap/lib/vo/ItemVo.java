/*
 * Stand-in for the Samsung IAP library 2.0 (com.sec.android.iap.lib, not served by any registry
 * here): an item for sale, read from the JSON of the item list (mItemId, mItemPrice,
 * mCurrencyUnit, the keys that PurchaseSamsung_1 and SkuDetailsSamsung_1 read too).
 */
package com.sec.android.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemVo {

    private String mItemId;
    private Double mItemPrice;
    private String mCurrencyUnit;

    /**
     * A key that is missing, or JSON that can't be read, leaves its field null.
     */
    public ItemVo(String json) {
        try {
            JSONObject _json = new JSONObject(json);
            mItemId = _json.optString("mItemId", null);
            mItemPrice = _json.has("mItemPrice") ? _json.getDouble("mItemPrice") : null;
            mCurrencyUnit = _json.optString("mCurrencyUnit", null);
        } catch (JSONException e) {
        }
    }

    public String getItemId() {
        return mItemId;
    }

    public Double getItemPrice() {
        return mItemPrice;
    }

    public String getCurrencyUnit() {
        return mCurrencyUnit;
    }
}
