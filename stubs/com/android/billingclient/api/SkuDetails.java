/*
 * Stand-in for the Play Billing library (app store, not served here): a product on sale.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getDescription() {
        return sku;
    }
}
