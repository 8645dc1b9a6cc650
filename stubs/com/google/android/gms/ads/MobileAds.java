/*
 * Stand-in for the Google Mobile Ads SDK (ads network client, not served here): MobileAds.
 * Nothing to set up, since no real ad network is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
