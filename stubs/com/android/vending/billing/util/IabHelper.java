/*
 * Stand-in for Google Play in-app billing (a billing service, not rebuilt here).
 * Owned purchases are kept in a static map, as a store account keeps them. Nothing in the
 * app answers the purchase screen, so a purchase stays unpaid unless a test answers it.
 * No signature is checked and no key is held.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    // Google Play billing response codes
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ERROR = 6;
    static final int RESULT_ITEM_ALREADY_OWNED = 7;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    static final Map<String, Purchase> ownedPurchases = new LinkedHashMap<String, Purchase>();

    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        // the stand-in keeps no debug log
    }

    /**
     * Every listener here runs before its method returns. The real helper answers setup, inventory
     * queries and consumes later, once the billing service replies.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."),
                new Inventory(new LinkedHashMap<String, Purchase>(ownedPurchases)));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (ownedPurchases.containsKey(sku)) {
            listener.onIabPurchaseFinished(new IabResult(RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku), null);
            return;
        }
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("ITEM_ID", sku).putExtra("DEVELOPER_PAYLOAD", extraData), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null)
            return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // A null intent counts as a cancel, and a cancel gives code 1. The real helper reports its
        // own codes instead: -1002 for null data and -1005 for a cancel.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(RESULT_USER_CANCELED, "User canceled."), null);
            return true;
        }
        int response = data.getIntExtra("RESPONSE_CODE", RESULT_OK);
        if (response != RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
            return true;
        }
        try {
            Purchase purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
            ownedPurchases.put(purchase.getSku(), purchase);
            listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Success"), purchase);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(RESULT_ERROR, "Bad purchase data: " + e), null);
        }
        return true;
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        List<IabResult> results = new ArrayList<IabResult>();
        for (Purchase purchase : purchases) {
            if (ownedPurchases.remove(purchase.getSku()) != null)
                results.add(new IabResult(RESULT_OK, "Successful consume of sku " + purchase.getSku()));
            else
                results.add(new IabResult(RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
        }
        listener.onConsumeMultiFinished(purchases, results);
    }

    /**
     * Only the pending listener is dropped; the real helper also unbinds from the billing service.
     */
    public void dispose() {
        mPurchaseListener = null;
    }
}
