/*
 * Starts the app from its manifest launcher entry and checks startup, shutdown and pack crediting;
 * it also holds the helpers that the other store tests import. start() returns the launched
 * activity, logs() collects Robolectric's captured messages for one tag, and balances() parses the
 * SOOMLA stub's balance lines. Credits are therefore checked through logs, not through store
 * state.
 */
package com.eldetra.wildanimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlotsAndroidTest {

    /** Starts the app as Android does: the launcher entry of the manifest. */
    static ActivityController<? extends Activity> launch() throws Exception {
        // Resolving the launcher intent, not naming the class, makes the test follow whatever
        // activity the manifest launches.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.eldetra.wildanimal");
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through creation to resumed and visible, so onCreate has
        // already opened both stores when the test runs.
        return Robolectric.buildActivity(activity, intent).setup();
    }

    static SlotsAndroid start() throws Exception {
        // The cast throws ClassCastException if the launcher entry names an activity other than
        // SlotsAndroid.
        return (SlotsAndroid) launch().get();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    /** The balances the SOOMLA replacement logged in this test for one currency. */
    static List<Integer> balances(String currencyId) {
        List<Integer> balances = new ArrayList<Integer>();
        // For a line "coins balance: 42" read with currencyId "coins", the text after the last
        // space gives 42. Lines for other currencies fail the prefix test and are skipped.
        for (String message : logs("SOOMLA StoreEventHandlers"))
            if (message.startsWith(currencyId + " balance: "))
                balances.add(Integer.valueOf(message.substring(message.lastIndexOf(' ') + 1)));
        return balances;
    }

    @Test
    public void startsFromLauncherOpensStoresAndClosesOnDestroy() throws Exception {
        ActivityController<? extends Activity> controller = launch();

        // onCreate stores the new activity in the static activityInst field.
        assertSame(controller.get(), SlotsAndroid.activityInst);
        assertTrue(logs(HanaGoogleStore.TAG).contains("Setup successful. Querying inventory."));
        assertTrue(logs(HanaGoogleStore.TAG).contains("Query inventory was successful."));
        // The Amazon stub calls onSdkAvailable(true) as soon as the observer is registered in
        // onCreate.
        assertTrue(logs("Amazon-IAP").contains("onSdkAvailable recieved: Response -true"));
        // No sandbox user was set, so no Amazon user id is recorded.
        assertNull(SlotsAndroid.activityInst.amazonIAPUserId);

        // Destroying the activity runs onDestroy, which closes the Google store; the log line
        // checks that this happened.
        controller.pause().stop().destroy();
        assertTrue(logs(HanaGoogleStore.TAG).contains("Destroying helper."));
    }

    @Test
    public void providesGemPackWithPriceAndNothingForUnknownProduct() throws Exception {
        SlotsAndroid activity = start();

        activity.onAmazonItemPurchased(HanaGameAssets.GEMS_PACK_2_PRODUCT_ID);
        activity.onAmazonItemPurchased(HanaGameAssets.GEMS_PACK_2_PRODUCT_ID);
        List<Integer> gems = balances(HanaGameAssets.GEMS_CURRENCY_ITEM_ID);
        assertEquals(2, gems.size());
        // The SOOMLA stub keeps balances in a static singleton, so the first balance may include
        // earlier credits. The difference between two credits gives the pack's amount, 33 gems.
        assertEquals(33, gems.get(1) - gems.get(0));
        assertEquals("purchase: 2.99 USD", logs("AppEventsLogger").get(0));

        activity.onAmazonItemPurchased(HanaGameAssets.prefix + ".unknown");
        // An unknown product logs no balance for either currency.
        assertEquals(2, balances(HanaGameAssets.GEMS_CURRENCY_ITEM_ID).size());
        assertTrue(balances(HanaGameAssets.COINS_CURRENCY_ITEM_ID).isEmpty());
        // A purchase event is still logged for the unknown product, as the third event: 1.0 USD.
        assertEquals("purchase: 1.0 USD", logs("AppEventsLogger").get(2));
    }
}
