/*
 * Runs Google Play in-app billing for consumable packs through IabHelper and grants each order to
 * the player only once. openStore creates the helper, and when setup finishes it queries the
 * inventory, so purchases still owned from earlier sessions get rewarded and consumed.
 * buyConsumableItem starts a purchase, whose result the activity must pass to
 * handleActivityResult. The purchase, inventory and consume listeners all reward through
 * provideProduct2UserNoDuplicate, which records each order id in the activity's preferences.
 * openStore must run before buying or forwarding results, because mHelper is null until then and
 * again after closeStore.
 */
package com.eldetra.wildanimal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.soomla.store.StoreEventHandlers;
import com.soomla.store.data.StoreInfo;
import com.soomla.store.domain.data.GoogleMarketItem;
import com.soomla.store.domain.data.VirtualCurrencyPack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;

public class HanaGoogleStore {
    // Debug tag, for logging
    static final String TAG = "HanaGoogleStore";
    // Used to make sure onActivityResult is the in-app billing result.
    static final int RC_REQUEST = 12388;
    // Developer payload sent with each purchase and checked on return
    static final String mPayload = "iwantbillions888";
    /**
     * The application context is used for the helper and the toast; dialogs, preferences and
     * UI-thread work go through mainActivity.
     */
    private Context mContext;
    private Activity mainActivity;
    // The helper object
    private IabHelper mHelper;
    /**
     * Given to IabHelper so it can check purchase signatures.
     */
    private String mBase64PublicKey;
    /**
     * The single wait dialog, which is null whenever none is showing; only setIAPWaitScreen
     * creates or clears it.
     */
    private ProgressDialog iapProgressDialog = null;

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mConsumablePurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                // 7: item already owned
                if (result.getResponse() == 7
                        || result.responseCode == 7) {
                    // On an already-owned error, the inventory is queried again so that the
                    // inventory listener rewards the order if it was never rewarded and then
                    // consumes it, which frees the SKU to be bought again.
                    Log.d(TAG, "Query inventory to get and consume already owned item. Then user can purchase again...");
                    // Moved to the UI thread because the wait dialog is created and shown here.
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setIAPWaitScreen(true, "Please wait", "Processing previous uncompleted order.");
                            mHelper.queryInventoryAsync(mGotInventoryListener);
                        }
                    });
                }
                return;
            }
            // A purchase whose payload does not match is neither rewarded nor consumed here.
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful. Providing to user. Start consuming.");
            // The reward comes before consumption, and the saved order id stops the later consume
            // callback, or a later inventory query, from granting it a second time.
            provideProduct2UserNoDuplicate(purchase.getSku(), purchase.getOrderId());

            final List<Purchase> purchases = new ArrayList<Purchase>();
            purchases.add(purchase);

            // Consumption only starts after the player taps OK. If the app closes first, the item
            // stays owned; the next inventory query consumes it, and the reward is skipped because
            // the order id is already saved.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
                    alertDialog.setTitle("Purchase succeeded");
                    alertDialog.setMessage("Thank you!");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Log.d(TAG, "Start consuming.");
                            setIAPWaitScreen(true, "Processing order", "Please wait...");
                            try {
                                mHelper.consumeAsync(purchases, mConsumeMultiFinishedListener);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                                Log.w(TAG, "Hana Google Store consume after purchase warning: " + e.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.w(TAG, "Hana Google Store consume after purchase warning: " + e.toString());
                            }
                        }
                    });
                    alertDialog.create().show();

                }
            });

        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // The wait screen is cleared here, since the already-owned path may have shown it.
            if (result.isFailure()) {
                setIAPWaitScreen(false, null, null);
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            /*
             * Check for items we own. Notice that for each purchase, we check the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */
            boolean haspurchase = false;
            List<Purchase> purchases = new ArrayList<Purchase>();
            // An owned SKU whose purchase details are missing or whose payload fails the check is
            // skipped: it is neither rewarded nor consumed.
            Iterator<String> itr = inventory.getAllOwnedSkus().iterator();
            while (itr.hasNext()) {
                String sku = itr.next();
                Log.d(TAG, sku + " is owned, will reward user if it hasn't been rewarded, then consume it");
                Purchase purchase = inventory.getPurchase(sku);
                if (purchase != null && verifyDeveloperPayload(purchase)) {
                    purchases.add(purchase);
                    // This becomes true if at least one purchase is newly rewarded. For example,
                    // with two owned orders where one was rewarded before, the result is true and
                    // a single thank-you dialog is shown.
                    boolean justRewarded = provideProduct2UserNoDuplicate(purchase.getSku(), purchase.getOrderId());
                    if (!haspurchase && justRewarded)
                        haspurchase = true;
                } else {
                    Log.d(TAG, sku + " is owned, but failed to get purchase details or verify developer load");
                }
            }
            if (haspurchase) {
                showAlertDialog("Purchase succeeded", "Thank you!");
            }

            // All verified purchases are consumed in one call, and the wait screen is cleared in
            // the consume callback. When there is nothing to consume, it is cleared right here.
            if (purchases.size() > 0) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHelper.consumeAsync(purchases, mConsumeMultiFinishedListener);
                    }
                });
            } else
                setIAPWaitScreen(false, null, null);
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            // The wait screen is cleared first, whatever the results turn out to be.
            setIAPWaitScreen(false, null, null);
            boolean success = false;
            boolean rewarded = false;
            // purchases and results are parallel lists, so index i in one matches index i in the
            // other.
            for (int i = 0; i < purchases.size(); ++i) {
                Purchase purchase = purchases.get(i);
                IabResult result = results.get(i);
                Log.d(TAG, "Consumption callback. Purchase: " + purchase + ", result: " + result);

                if (result.isSuccess()) {
                    Log.d(TAG, "Consumption successful. Try provisioning again in case we failed before");
                    success = true;
                    // Usually skipped because the order id is already saved; it only grants
                    // something if the earlier reward was never recorded.
                    boolean justRewarded = provideProduct2UserNoDuplicate(purchase.getSku(), purchase.getOrderId());
                    if (!rewarded && justRewarded)
                        rewarded = true;
                } else {
                    complain("Error while consuming: " + result);
                }
            }

            // A dialog is shown if anything was newly rewarded, and a toast if consumption worked
            // but every order had been rewarded before. Nothing is shown if every consumption
            // failed.
            if (success) {
                if (rewarded)
                    showAlertDialog("Purchase succeeded", "Thank you!");
                else
                    Toast.makeText(mContext, "Order processed.", Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Only stores its arguments; no billing work happens until openStore.
     */
    public HanaGoogleStore(Activity mainActivity, String base64PublicKey) {
        this.mainActivity = mainActivity;
        this.mContext = mainActivity.getApplicationContext();
        this.mBase64PublicKey = base64PublicKey;
    }

    /**
     * Must be called before buyConsumableItem or handleActivityResult, since both use mHelper.
     */
    public void openStore() {
        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(mContext, mBase64PublicKey);
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                Log.d(TAG, "Setup successful. Querying inventory.");
                try {
                    // This first query picks up purchases that were paid for but never consumed,
                    // for example after an interrupted earlier session.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.w(TAG, "Hana Google Store onIabSetupFinished queryInventoryAsync warning: " + e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w(TAG, "Hana Google Store onIabSetupFinished queryInventoryAsync warning: " + e.toString());
                }
            }
        });

    }

    /**
     * Every purchase carries the same fixed payload, and verifyDeveloperPayload checks for it when
     * the result returns. RC_REQUEST lets the helper recognise its own activity result.
     */
    public void buyConsumableItem(String item_productId) {
        String payload = mPayload;
        Log.d(TAG, "Launching purchase flow for consumable item " + item_productId);
        mHelper.launchPurchaseFlow(mainActivity, item_productId, RC_REQUEST, mConsumablePurchaseFinishedListener, payload);
    }

    /**
     * The activity's onActivityResult should call this; false means the result was not a billing
     * result and the caller should handle it itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the in-app billing helper
            return false;
        } else {
            return true;
        }
    }

    /**
     * Keyed by order id alone. For order "A", the first call saves A=true, grants the item and
     * returns true; any later call returns false and grants nothing. The flag is saved before
     * granting.
     */
    public boolean provideProduct2UserNoDuplicate(String item_productId, String orderId) {
        // The order id is remembered in preferences so each order is rewarded only once
        if (!GetBoolPreferences(orderId)) {
            SavePreferences(orderId, true);
            provideProduct2User(item_productId);
            Log.d(TAG, item_productId + " orderid: " + orderId + " is just provided");
            return true;
        } else {
            Log.d(TAG, item_productId + " orderid: " + orderId + " has been provided before. Skipped");
            return false;
        }
    }

    /**
     * Posts a market purchase event for the product id to the store event handlers, then logs the
     * purchase value. All exceptions are caught and only printed.
     */
    public void provideProduct2User(String item_productId) {
        try {

            GoogleMarketItem item = new GoogleMarketItem(item_productId, null);
            StoreEventHandlers.getInstance().onMarketPurchase(item);
            String contentId = item.getProductId();

            // The price defaults to 1, so a product id with no matching pack is logged as 1 USD;
            // otherwise the pack's price is used, for example 4.99.
            double price = 1;
            try {

                VirtualCurrencyPack cp = StoreInfo.getInstance().getPackByGoogleProductId(contentId);
                if (cp != null)
                    price = cp.getPrice();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Bundle params = new Bundle();
            params.putString("fb_content_id", contentId);
            // The value is always logged in USD through the activity's logger.
            SlotsAndroid.activityInst.fbLogger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After this runs, buying or forwarding a result fails until openStore is called again.
     */
    public void closeStore() {
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null)
            mHelper.dispose();
        mHelper = null;
    }

    /**
     * Only writes to the log; the player sees nothing.
     */
    void complain(String message) {
        Log.e(TAG, "**** HanaGoogleStore Error: " + message);
    }

    /**
     * Posted to the UI thread, so it can be called from billing callbacks.
     */
    public void showAlertDialog(final String title, final String message) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();
            }
        });

    }

    /**
     * When on is true and a dialog already exists, that dialog is shown again unchanged, so the
     * new title and message are ignored. Passing false when no dialog exists does nothing.
     */
    public void setIAPWaitScreen(boolean on, String title, String message) {
        if (on) {
            if (iapProgressDialog == null) {

                iapProgressDialog = new ProgressDialog(mainActivity);
                iapProgressDialog.setTitle(title);
                iapProgressDialog.setMessage(message);
                iapProgressDialog.setCancelable(false);
                iapProgressDialog.setIndeterminate(true);
            }
            iapProgressDialog.show();
        } else if (iapProgressDialog != null) {
            iapProgressDialog.dismiss();
            iapProgressDialog = null;
        }
    }

    /**
     * A purchase passes only if its payload exactly matches mPayload; a null payload always fails.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        // The payload must match the one sent when the purchase flow was launched.
        if (payload == null)
            return false;
        return payload.compareTo(mPayload) == 0;
    }

    /**
     * Preferences come from getPreferences, so they are private to this activity. commit writes
     * synchronously, so the order flag is saved before the reward is granted.
     */
    public void SavePreferences(String key, boolean value) {
        SharedPreferences sharedPreferences;

        sharedPreferences = mainActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * The default of false means an order id that has never been seen counts as not yet rewarded.
     */
    public boolean GetBoolPreferences(String key) {

        return mainActivity.getPreferences(Context.MODE_PRIVATE).getBoolean(key, false);
    }

}
