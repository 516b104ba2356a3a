/*
 * Stand-in for the Samsung IAP library 2.0 (com.sec.android.iap.lib, not served by any registry
 * here): a bought item from the purchase inbox, read from its JSON (mItemId).
 */
package com.sec.android.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class InboxVo {

    private String mItemId;

    /**
     * JSON that can't be read leaves the item id null.
     */
    public InboxVo(String json) {
        try {
            mItemId = new JSONObject(json).optString("mItemId", null);
        } catch (JSONException e) {
        }
    }

    public String getItemId() {
        return mItemId;
    }
}
