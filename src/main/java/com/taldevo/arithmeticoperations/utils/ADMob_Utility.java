package com.taldevo.arithmeticoperations.utils;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.taldevo.arithmeticoperations.R;

public class ADMob_Utility {

    /**
     * Static: each new ADMob_Utility replaces the shared activity and ad, and the static methods
     * use the latest one.
     */
    private static Activity activity;

    private static RewardedAd rewardedAd;

    // A failed load is tried again after this wait, so a lasting failure such as no fill is not
    // asked for without pause.
    private static final int RELOAD_DELAY = 60 * 1000;

    public ADMob_Utility(Activity activity){
        this.activity = activity;

        rewardedAd = createAndLoadRewardedAd();
    }


    /**
     * istanzia e carica un rewarded ad
     * @return il nuovo rewarded ad, oppure null se non c'è connessione
     */
    private static RewardedAd createAndLoadRewardedAd() {
        RewardedAd rewardedAd;

        // When offline, no load is attempted and null is stored, so getRewardedAd can return null.
        if(UtilityHelper.isNetworkConnected(activity)) {
            rewardedAd = new RewardedAd(activity, activity.getString(R.string.interstitial_premio_unitID));

            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                }

                // Each failure starts, after RELOAD_DELAY, a fresh load that replaces the stored ad.
                // The retries stop only when the network check fails.
                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    //se il caricamento fallisce si riprova
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloadRewardedAd();
                        }
                    }, RELOAD_DELAY);
                }
            };

            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        }else{
            rewardedAd = null;
        }

        return rewardedAd;
    }


    public static RewardedAd getRewardedAd(){
        return rewardedAd;
    }

    /**
     * metodo che ricarica l'ad
     */
    public static void reloadRewardedAd(){
        rewardedAd = createAndLoadRewardedAd();
    }


}
