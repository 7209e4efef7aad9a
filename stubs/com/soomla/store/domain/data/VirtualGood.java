/* Replacement for the SOOMLA store library (not served): a good bought with a currency; the game sells none. */
package com.soomla.store.domain.data;

public abstract class VirtualGood {
}
