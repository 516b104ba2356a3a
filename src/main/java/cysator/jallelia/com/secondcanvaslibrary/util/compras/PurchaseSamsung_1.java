/*
 * Holds one Samsung in-app purchase parsed from a JSON string, keeping each value as read plus the
 * raw JSON. All parsing happens in the constructor, so an instance either has every field filled
 * or is never created, and the getters only hand back what was stored.
 */
package cysator.jallelia.com.secondcanvaslibrary.util.compras;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Datos de una compra realizada con la librería de Samsung
 */
public class PurchaseSamsung_1 {
    /**
     * Taken from the constructor's first argument, not from the JSON.
     */
    String mItemGroupId;
    String mItemId;
    String mItemName;
    String mItemDesc;
    String mItemPrice;
    String mCurrencyUnit;
    String mItemImageUrl;
    String mItemDownloadUrl;
    String mPurchaseDate;
    /**
     * The same mPurchaseDate value read as a number; see the constructor.
     */
    long mTimeInMillis;
    String mPaymentId;
    String mReserved1;
    String mReserved2;
    String mType;
    String mItemPriceString;
    String mOriginalJson;

    /**
     * Reads thirteen distinct keys with getString, and mPurchaseDate twice; malformed JSON or any
     * one missing key throws JSONException, and no object is built.
     */
    public PurchaseSamsung_1(String itemGroupId, String jsonPurchaseInfo) throws JSONException {
        mItemGroupId = itemGroupId;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject jObject = new JSONObject(mOriginalJson);
        mItemId = jObject.getString("mItemId");
        mItemName = jObject.getString("mItemName");
        mItemDesc = jObject.getString("mItemDesc");
        mItemPrice = jObject.getString("mItemPrice");
        mCurrencyUnit = jObject.getString("mCurrencyUnit");
        mItemImageUrl = jObject.getString("mItemImageUrl");
        mItemDownloadUrl = jObject.getString("mItemDownloadUrl");
        mPurchaseDate = jObject.getString("mPurchaseDate");
        // The purchase date must be a plain decimal long such as "1400000000000"; any other text
        // makes Long.parseLong throw NumberFormatException, which is unchecked and so not covered
        // by the throws clause.
        mTimeInMillis = Long.parseLong(jObject.getString("mPurchaseDate"));
        mPaymentId = jObject.getString("mPaymentId");
        mReserved1 = jObject.getString("mReserved1");
        mReserved2 = jObject.getString("mReserved2");
        mType = jObject.getString("mType");
        mItemPriceString = jObject.getString("mItemPriceString");
    }

    public String getItemId() {
        return mItemId;
    }

    public String getItemName() {
        return mItemName;
    }

    public String getItemDesc() {
        return mItemDesc;
    }

    public String getItemPrice() {
        return mItemPrice;
    }

    public String getCurrencyUnit() {
        return mCurrencyUnit;
    }

    public String getItemImageUrl() {
        return mItemImageUrl;
    }

    public String getItemDownloadUrl() {
        return mItemDownloadUrl;
    }

    public String getPurchaseDate() {
        return mPurchaseDate;
    }

    public long getTimeInMillis() {
        return mTimeInMillis;
    }

    public String getPaymentId() {
        return mPaymentId;
    }

    public String getReserved1() {
        return mReserved1;
    }

    public String getReserved2() {
        return mReserved2;
    }

    public String getType() {
        return mType;
    }

    public String getItemPriceString() {
        return mItemPriceString;
    }


    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getItemGroupId() {
        return mItemGroupId;
    }

    @Override
    public String toString() {
        // Shows only the type and the raw JSON, not the other parsed fields.
        return "PurchaseInfo(type:" + mType + "):" + mOriginalJson;
    }
}
