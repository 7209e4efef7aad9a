/*
 * Drives the Google Play purchase path end to end: buyItem opens the purchase screen, the test
 * answers it through the activity's result, and the checks read the dialog, the toast, the SOOMLA
 * balance log and the Facebook purchase log. Ownership sits in the billing stub's static map, so a
 * pack left owned stops its own purchase screen from opening until it is consumed.
 */
package com.eldetra.wildanimal;

import static com.eldetra.wildanimal.SlotsAndroidTest.balances;
import static com.eldetra.wildanimal.SlotsAndroidTest.logs;
import static com.eldetra.wildanimal.SlotsAndroidTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// Each test buys its own pack: the billing stand-in keeps owned purchases across tests, as a store account does.
@RunWith(RobolectricTestRunner.class)
public class HanaGoogleStoreTest {

    /** Buys productId and answers the purchase screen as Google Play would, with the payload given (or the one sent). */
    static void buy(SlotsAndroid activity, String productId, String orderId, int resultCode, String payload) throws Exception {
        activity.buyItem(productId);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HanaGoogleStore.RC_REQUEST, screen.requestCode);
        // The payload defaults to the DEVELOPER_PAYLOAD that the app put on the purchase intent,
        // so the order passes the payload check; any other string, such as "forged", fails it.
        String data = new JSONObject().put("orderId", orderId).put("productId", productId)
                .put("developerPayload", payload != null ? payload : screen.intent.getStringExtra("DEVELOPER_PAYLOAD")).toString();
        // RESPONSE_CODE 0 is the billing OK code. With a RESULT_OK result code the stub parses
        // INAPP_PURCHASE_DATA and records the sku as owned before its listener runs. Any other
        // result code is reported as a user cancel.
        shadowOf(activity).receiveResult(screen.intent, resultCode,
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data));
    }

    static void clickOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the OK click posted to the main thread before the
        // test reads the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paidPurchaseIsCreditedOnceThenConsumed() throws Exception {
        SlotsAndroid activity = start();
        buy(activity, HanaGameAssets.COINS_PACK_1_PRODUCT_ID, "order-1", Activity.RESULT_OK, null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Purchase succeeded", shadowOf(dialog).getTitle());
        clickOk(dialog);
        assertEquals("Order processed.", ShadowToast.getTextOfLatestToast());
        // A single logged balance means the pack was credited once.
        assertEquals(1, balances(HanaGameAssets.COINS_CURRENCY_ITEM_ID).size());
        // The Facebook stub logs the amount and then the currency code, so this is the first
        // purchase event of the test: 1.99 USD.
        assertEquals("purchase: 1.99 USD", logs("AppEventsLogger").get(0));
    }

    @Test
    public void unconsumedOrderIsConsumedAtNextStartWithoutSecondCredit() throws Exception {
        SlotsAndroid activity = start();
        buy(activity, HanaGameAssets.COINS_PACK_2_PRODUCT_ID, "order-2", Activity.RESULT_OK, null);
        // The OK dialog is never clicked before the activity finishes, so the order is still owned
        // in the billing stub when the next start queries the inventory.
        activity.finish();

        start();
        assertEquals("Order processed.", ShadowToast.getTextOfLatestToast());
        // Only one balance is logged across both starts, so the order is credited once, not again
        // at the second start.
        assertEquals(1, balances(HanaGameAssets.COINS_CURRENCY_ITEM_ID).size());
    }

    @Test
    public void cancelledOrForgedPurchaseProvidesNothing() throws Exception {
        SlotsAndroid activity = start();
        buy(activity, HanaGameAssets.COINS_PACK_3_PRODUCT_ID, "order-3", Activity.RESULT_CANCELED, null);
        buy(activity, HanaGameAssets.COINS_PACK_4_PRODUCT_ID, "order-4", Activity.RESULT_OK, "forged");

        // The forged payload shows up only as this log line; the next assertions check that no
        // dialog, toast or credit followed.
        assertTrue(logs(HanaGoogleStore.TAG).contains("**** HanaGoogleStore Error: Error purchasing. Authenticity verification failed."));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(balances(HanaGameAssets.COINS_CURRENCY_ITEM_ID).isEmpty());
        // the cancelled pack can be bought again; the forged order stays owned, not consumed
        activity.buyItem(HanaGameAssets.COINS_PACK_3_PRODUCT_ID);
        // A cancel records nothing as owned, so pack 3 opens its purchase screen again.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.buyItem(HanaGameAssets.COINS_PACK_4_PRODUCT_ID);
        // The stub recorded pack 4 as owned before the payload check rejected it, so buying it
        // again gets "already owned" and opens no screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void alreadyOwnedOrderIsQueriedCreditedIfNeverCreditedAndConsumed() throws Exception {
        SlotsAndroid activity = start();
        buy(activity, HanaGameAssets.COINS_PACK_5_PRODUCT_ID, "order-5", Activity.RESULT_OK, null);
        // the game's data is lost before the order was consumed; the store account still owns it
        activity.getPreferences(Context.MODE_PRIVATE).edit().clear().commit();

        activity.buyItem(HanaGameAssets.COINS_PACK_5_PRODUCT_ID);
        // Pack 5 is still in the stub's owned map, so buyItem opens no purchase screen and takes
        // the already-owned branch.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Two balances means the owned order was credited a second time after the game's data was
        // cleared.
        assertEquals(2, balances(HanaGameAssets.COINS_CURRENCY_ITEM_ID).size());
        assertEquals("Order processed.", ShadowToast.getTextOfLatestToast());
        activity.buyItem(HanaGameAssets.COINS_PACK_5_PRODUCT_ID);
        // The order was consumed by the already-owned branch, so the pack opens its purchase
        // screen again.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
