/*
 * Checks that a signed-in Amazon user buys through Amazon: an unpaid sandbox answer credits
 * nothing, a paid one logs exactly one gems balance, and no Google Play purchase screen opens. The
 * sandbox account is static in PurchasingManager, so it is cleared after the test.
 */
package com.eldetra.wildanimal;

import static com.eldetra.wildanimal.SlotsAndroidTest.balances;
import static com.eldetra.wildanimal.SlotsAndroidTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.amazon.inapp.purchasing.PurchasingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HanaAmazonIAPObserverTest {

    @After
    public void signOut() {
        PurchasingManager.setSandboxAccount(null, false);
    }

    @Test
    public void amazonUserBuysThroughAmazonAndIsCreditedOnlyWhenPaid() throws Exception {
        PurchasingManager.setSandboxAccount("amazon-user", false);
        SlotsAndroid activity = start();
        assertEquals("amazon-user", activity.amazonIAPUserId);

        activity.buyItem(HanaGameAssets.GEMS_PACK_1_PRODUCT_ID);
        // With paid still false, the stub answers FAILED with no receipt, so no gems balance is
        // logged.
        assertTrue(balances(HanaGameAssets.GEMS_CURRENCY_ITEM_ID).isEmpty());

        PurchasingManager.setSandboxAccount("amazon-user", true);
        activity.buyItem(HanaGameAssets.GEMS_PACK_1_PRODUCT_ID);
        assertEquals(1, balances(HanaGameAssets.GEMS_CURRENCY_ITEM_ID).size());
        // No activity started for a result shows buyItem never went down the Google Play path.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
