/*
 * Stand-in for the Play Billing library (app store, not served here): the purchase to consume.
 */
package com.android.billingclient.api;

public class ConsumeParams {

    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams consumeParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            consumeParams.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return consumeParams;
        }
    }
}
