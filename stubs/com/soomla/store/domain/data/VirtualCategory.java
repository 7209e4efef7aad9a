/* Replacement for the SOOMLA store library (not served): a category of the store's screen. */
package com.soomla.store.domain.data;

public class VirtualCategory {
    private final String mName;
    private final int mId;

    public VirtualCategory(String name, int id) {
        mName = name;
        mId = id;
    }
}
