/* Replacement for the SOOMLA store library (not served): credits a bought pack's currency.
 * Balances are held in memory and each new balance is logged. */
package com.soomla.store;

import android.util.Log;

import com.soomla.store.data.StoreInfo;
import com.soomla.store.domain.data.GoogleMarketItem;
import com.soomla.store.domain.data.VirtualCurrencyPack;

import java.util.HashMap;
import java.util.Map;

public class StoreEventHandlers {
    private static final String TAG = "SOOMLA StoreEventHandlers";
    private static final StoreEventHandlers sInstance = new StoreEventHandlers();
    private final Map<String, Integer> mBalances = new HashMap<String, Integer>();

    public static StoreEventHandlers getInstance() {
        return sInstance;
    }

    /**
     * Here this call credits the pack itself. In SOOMLA it only notifies the registered handlers,
     * and the library keeps balances in its own storage.
     */
    public void onMarketPurchase(GoogleMarketItem googleMarketItem) {
        VirtualCurrencyPack pack = StoreInfo.getInstance().getPackByGoogleProductId(googleMarketItem.getProductId());
        if (pack == null) {
            Log.w(TAG, googleMarketItem.getProductId() + " is not in the catalogue; nothing credited");
            return;
        }
        String currencyId = pack.getCurrency().getItemId();
        Integer balance = mBalances.get(currencyId);
        int newBalance = (balance == null ? 0 : balance) + pack.getCurrencyAmount();
        mBalances.put(currencyId, newBalance);
        Log.d(TAG, currencyId + " balance: " + newBalance);
    }
}
