/* Replacement for the SOOMLA store library (not served): a product in Google Play's catalogue. */
package com.soomla.store.domain.data;

public class GoogleMarketItem {
    public enum Managed { MANAGED, UNMANAGED }

    private final String mProductId;

    public GoogleMarketItem(String productId, Managed managed) {
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }
}
