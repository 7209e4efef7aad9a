/* Replacement for the SOOMLA store library (not served): the catalogue the game handed over at start. */
package com.soomla.store.data;

import com.soomla.store.IStoreAssets;
import com.soomla.store.domain.data.VirtualCurrencyPack;

public class StoreInfo {
    private static final StoreInfo sInstance = new StoreInfo();
    private IStoreAssets mStoreAssets;

    public static StoreInfo getInstance() {
        return sInstance;
    }

    public static void setStoreAssets(IStoreAssets storeAssets) {
        sInstance.mStoreAssets = storeAssets;
    }

    public VirtualCurrencyPack getPackByGoogleProductId(String productId) {
        for (VirtualCurrencyPack pack : mStoreAssets.getVirtualCurrencyPacks()) {
            if (pack.getProductId().equals(productId))
                return pack;
        }
        return null;
    }
}
