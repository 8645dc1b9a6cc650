/*
 * Stand-in for the Play Billing library (app store, not served here): the outcome of connecting.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
