/* Replacement for the SOOMLA store library (not served): an amount of a currency sold for a price. */
package com.soomla.store.domain.data;

public class VirtualCurrencyPack {
    private final String mProductId;
    private final double mPrice;
    private final int mCurrencyAmount;
    private final VirtualCurrency mCurrency;

    public VirtualCurrencyPack(String name, String description, String itemId, String productId,
                               double price, int currencyAmount, VirtualCurrency currency) {
        mProductId = productId;
        mPrice = price;
        mCurrencyAmount = currencyAmount;
        mCurrency = currency;
    }

    public String getProductId() {
        return mProductId;
    }

    public double getPrice() {
        return mPrice;
    }

    public int getCurrencyAmount() {
        return mCurrencyAmount;
    }

    public VirtualCurrency getCurrency() {
        return mCurrency;
    }
}
