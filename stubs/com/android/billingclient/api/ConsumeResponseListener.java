/*
 * Stand-in for the Play Billing library (app store, not served here): the outcome of a consume.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
