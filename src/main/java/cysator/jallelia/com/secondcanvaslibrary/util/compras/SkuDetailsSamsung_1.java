/*
 * Describes one product sold through the Samsung library, parsed from its JSON details together
 * with a group id that the caller supplies. Every field is filled in the constructor and is only
 * read back through the getters afterwards.
 */
package cysator.jallelia.com.secondcanvaslibrary.util.compras;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Datos de un producto que se vende con la librería de Samsung
 */
public class SkuDetailsSamsung_1 {
    String mItemId;
    String mItemName;
    String mItemPrice;
    String mCurrencyUnit;
    String mItemDesc;
    String mItemImageUrl;
    String mItemDownloadUrl;
    String mReserved1;
    String mReserved2;
    String mType;
    /**
     * The unparsed text, kept so that getOriginalJson and toString can show exactly what was
     * received.
     */
    private String mOriginalJson;
    /**
     * Not read from the JSON; set from the constructor's first argument.
     */
    String mItemGroupId;

    /**
     * Reads ten keys with getString; malformed JSON or any missing key throws JSONException and no
     * object is built. The price stays a string, so no number parsing can fail here.
     */
    public SkuDetailsSamsung_1(String itemGroupId, String jsonSkuDetails)
            throws JSONException {
        mOriginalJson = jsonSkuDetails;
        mItemGroupId = itemGroupId;
        JSONObject jObject = new JSONObject(jsonSkuDetails);
        mItemId = jObject.getString("mItemId");
        mItemName = jObject.getString("mItemName");
        mItemPrice = jObject.getString("mItemPrice");
        mCurrencyUnit = jObject.getString("mCurrencyUnit");
        mItemDesc = jObject.getString("mItemDesc");
        mItemImageUrl = jObject.getString("mItemImageUrl");
        mItemDownloadUrl = jObject.getString("mItemDownloadUrl");
        mReserved1 = jObject.getString("mReserved1");
        mReserved2 = jObject.getString("mReserved2");
        mType = jObject.getString("mType");
    }

    public String getItemId() {
        return mItemId;
    }

    public String getItemName() {
        return mItemName;
    }

    public String getItemPrice() {
        return mItemPrice;
    }

    public String getCurrencyUnit() {
        return mCurrencyUnit;
    }

    public String getItemDesc() {
        return mItemDesc;
    }

    public String getItemImageUrl() {
        return mItemImageUrl;
    }

    public String getItemDownloadUrl() {
        return mItemDownloadUrl;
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

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getItemGroupId() {
        return mItemGroupId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mOriginalJson;
    }
}
