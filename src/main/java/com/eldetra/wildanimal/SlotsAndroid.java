package com.eldetra.wildanimal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.facebook.appevents.AppEventsLogger;
import com.soomla.store.data.StoreInfo;

// The game's start. Its engine draws the screens; this activity runs the store.
public class SlotsAndroid extends Activity {
    public static SlotsAndroid activityInst;
    public AppEventsLogger fbLogger;
    // Set by HanaAmazonIAPObserver when an Amazon user is signed in
    public String amazonIAPUserId;
    private HanaGoogleStore googleStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInst = this;
        fbLogger = AppEventsLogger.newLogger(this);
        StoreInfo.setStoreAssets(new HanaGameAssets());
        googleStore = new HanaGoogleStore(this, HanaGameAssets.publicKey);
        googleStore.openStore();
        PurchasingManager.registerObserver(new HanaAmazonIAPObserver(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the store for handling
        if (!googleStore.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        googleStore.closeStore();
        super.onDestroy();
    }

    public void onAmazonItemPurchased(String sku) {
        googleStore.provideProduct2User(sku);
    }

    // Called by the engine's store screen
    public void buyItem(String productId) {
        if (amazonIAPUserId != null)
            PurchasingManager.initiatePurchaseRequest(productId);
        else
            googleStore.buyConsumableItem(productId);
    }
}
