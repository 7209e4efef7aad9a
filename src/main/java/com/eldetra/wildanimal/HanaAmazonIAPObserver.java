/*
 * Receives callbacks from the Amazon in-app purchasing SDK for the SlotsAndroid activity. Once the
 * SDK reports it is available, a user id request is started, and the id that comes back is stored
 * on the activity. Each successful purchase is handed to the activity by its SKU.
 */
package com.eldetra.wildanimal;

import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;

public class HanaAmazonIAPObserver extends BasePurchasingObserver {

    private static final String TAG = "Amazon-IAP";
    private final SlotsAndroid baseActivity;

    public HanaAmazonIAPObserver(SlotsAndroid baseActivity) {
        // The activity is passed up as well, because the base observer needs a context.
        super(baseActivity);
        this.baseActivity = baseActivity;
    }

    @Override
    public void onSdkAvailable(final boolean isSandboxMode) {
        Log.v(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);
        // Once the SDK is available, PurchasingManager APIs can be called.
        PurchasingManager.initiateGetUserIdRequest();
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        Log.v(TAG, "onPurchaseResponse recieved");
        Log.v(TAG, "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());

        // Only a SUCCESSFUL status reaches the activity; every other status is just logged.
        if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
            String purchasedItemSKU = purchaseResponse.getReceipt().getSku();
            Log.v(TAG, "Successfuly purchased " + purchasedItemSKU);
            baseActivity.onAmazonItemPurchased(purchasedItemSKU);
        }
    }

    @Override
    public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
    }

    @Override
    public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
        Log.v(TAG, "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
        Log.v(TAG, "UserId:" + getUserIdResponse.getUserId());
        Log.v(TAG, "RequestId:" + getUserIdResponse.getRequestId());
        Log.v(TAG, "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());
        // Stored whatever the request status is, so a failed request still overwrites
        // amazonIAPUserId with whatever the response holds.
        baseActivity.amazonIAPUserId = getUserIdResponse.getUserId();

    }
}
