/* Stand-in for Google Play in-app billing: a paid order, read from its purchase data JSON. */
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mOriginalJson;
    private final String mOrderId;
    private final String mSku;
    private final String mDeveloperPayload;

    Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOriginalJson = jsonPurchaseInfo;
        mOrderId = o.optString("orderId");
        // A missing productId throws and a missing payload gives null; the real class gives empty
        // strings.
        mSku = o.getString("productId");
        mDeveloperPayload = o.optString("developerPayload", null);
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "Purchase: " + mOriginalJson;
    }
}
