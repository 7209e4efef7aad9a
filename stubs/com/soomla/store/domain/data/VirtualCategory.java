/* Replacement for the SOOMLA store library (not served): a category of the store's screen. */
package com.soomla.store.domain.data;

public class VirtualCategory {

    public VirtualCategory(String name, int id) {
    }
}
