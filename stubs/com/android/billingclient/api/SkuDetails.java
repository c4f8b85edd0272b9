/*
 * STAND-IN, not the Play Billing library: the Play Store billing service it talks to cannot be had
 * on this host, so nothing here can take a payment. Only the members the app calls exist. The
 * client answers unpaid: setup OK, details for the product ids asked, no purchases, and every
 * billing flow ends as USER_CANCELED.
 */
package com.android.billingclient.api;

/** A product offered by the store: its id and type. */
public class SkuDetails {

    final String sku;
    final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }
}
