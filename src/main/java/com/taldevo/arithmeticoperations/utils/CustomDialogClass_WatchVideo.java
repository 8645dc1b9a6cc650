/*
 * Shows a dialog that offers two ways to gain points: watching a rewarded video ad, or buying a
 * consumable in-app product through Play Billing. onCreate inflates the layout, shows the error
 * label only when the constructor flag asks for it, and gives the image, text and container of
 * each option the same click handler, then resizes everything through GraficaHelper. The watch
 * path shows the ad only if it is loaded and the network is up. Its callbacks set a static flag
 * when the reward is earned, and when the ad closes they add the video reward to the stored
 * points. The buy path builds a BillingClient, queries one SKU and launches the purchase flow.
 * Each purchased item is then consumed, and a successful consume adds the buy reward and closes
 * the dialog.
 */
package com.taldevo.arithmeticoperations.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.taldevo.arithmeticoperations.MainActivity;
import com.taldevo.arithmeticoperations.R;

import java.util.ArrayList;
import java.util.List;

public class CustomDialogClass_WatchVideo extends Dialog implements PurchasesUpdatedListener{

	/**
	 * Log tag, used only to log each SKU description returned by the query.
	 */
	private final static String TAG = "DialogClass_WatchVideo";

    private Activity activity;
	private boolean error;
    private RewardedAd rewardedAd;
    /**
     * Static, so every instance shares one flag. Only onUserEarnedReward sets it true, and
     * onCreate and a failed show reset it. onRewardedAdClosed reads it to decide whether to credit
     * points.
     */
    private static boolean is_earned_coins;
    /**
     * Static field: each constructor call overwrites the value seen by all instances.
     */
    private static UtilityHelper utility;
    //layout
    private TextView txt_dialog_error;
    private LinearLayout layout_buy;
    private ImageView img_buy;
    private TextView txt_buy;
    private LinearLayout layout_watch;
    private ImageView img_watch;
    private TextView txt_watch;

    //For Billing
    private static BillingClient billingClient;

    /**
     * The error flag only controls the visibility of txt_dialog_error; the ad object is shown
     * later by the watch handler.
     */
    public CustomDialogClass_WatchVideo(Activity a, boolean error, RewardedAd rewardedAd, UtilityHelper utility) {
        super(a);
        this.activity = a;
    	this.error = error;
        this.rewardedAd = rewardedAd;
        this.utility = utility;
    }
 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the window already
        // has its decor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_ads);

        //Setta i componenti grafici
        txt_dialog_error = (TextView) findViewById(R.id.txt_dialog_error);
        layout_buy = (LinearLayout) findViewById(R.id.layout_buy);
        img_buy = (ImageView) findViewById(R.id.img_buy);
        txt_buy = (TextView) findViewById(R.id.txt_buy);
        int rewardedPointsBuy = ConstantHelper.getRewardedPointsBuy();
        // Builds the buy label from two string resources around the reward count. For example,
        // with a reward of 50 it reads the buy word, then 50, then the points word.
        txt_buy.setText(String.format("%s %d %s", activity.getString(R.string.buy), rewardedPointsBuy, activity.getString(R.string.points)));
        if(error) txt_dialog_error.setVisibility(View.VISIBLE); else txt_dialog_error.setVisibility(View.GONE);
        // Cleared on every creation so a reward earned in an earlier showing cannot be credited
        // again.
        is_earned_coins = false;
        layout_watch = (LinearLayout) findViewById(R.id.layout_watch);
        img_watch = (ImageView) findViewById(R.id.img_watch);
        txt_watch = (TextView) findViewById(R.id.txt_watch);
        //setta listener
        setOnWatchListener(layout_watch);
        setOnWatchListener(img_watch);
        setOnWatchListener(txt_watch);
        setOnBuyCoinsListener(layout_buy);
        setOnBuyCoinsListener(img_buy);
        setOnBuyCoinsListener(txt_buy);

        // Must run after the findViewById calls above, because it resizes the fields they filled.
        compatibilita_grafica();

    }

    /**
     * Attaches the watch action to one view. The ad is shown only when it exists, is loaded and
     * the network is connected; otherwise a toast says no video is available.
     */
    private void setOnWatchListener(View v){
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the video and set callback to the rewarded ads.
                if (rewardedAd != null && rewardedAd.isLoaded() && UtilityHelper.isNetworkConnected(activity)) {
                    //set the callback
                    RewardedAdCallback adCallback = new RewardedAdCallback() { //show the video

                        @Override
                        public void onRewardedAdOpened() {
                            //No need to implemente that

                        }

                        @Override
                        public void onRewardedAdClosed() {
                            //Ricarica la prossima volta il video da mostrare
                            MainActivity.loadADMob();
                            //When this method is called, it's time to give the reward only if the user watched the video finished!
                            if (is_earned_coins) {//the user not closed the video too early

                                // Example: with 200 stored points and a video reward of 20,
                                // tot_points is 220 and that total is saved.
                                int rewardedPointsWatchVideo = ConstantHelper.getRewardedPointsWatchVideo();
                                int tot_points = UtilityHelper.getPoints() + rewardedPointsWatchVideo;
                                // if finishes, saves the coins on user account
                                UtilityHelper.savePoints(tot_points);
                            }

                        }

                        @Override
                        public void onUserEarnedReward(RewardItem reward) {
                            //The user watched the video
                            is_earned_coins = true;

                        }

                        @Override
                        public void onRewardedAdFailedToShow(int errorCode) {
                            // On a failed show the user gets the same toast as when no ad is
                            // available, and the flag is cleared so closing pays nothing.
                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.nessun_video_admob), Toast.LENGTH_LONG).show();
                            //and the reward will be not given
                            is_earned_coins = false;
                        }
                    };
                    //start the video ad show
                    rewardedAd.show(activity, adCallback);
                }else{//no ad to be showed
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.nessun_video_admob), Toast.LENGTH_LONG).show();
                }

                // The dialog closes right after show() or the toast, without waiting for the ad.
                // The callbacks rely only on activity and static state, not on the dialog's views.
                CustomDialogClass_WatchVideo.super.onBackPressed(); //esci dalla finestra

            }
        });
    }

    /**
     * Attaches the buy action. Every tap builds a new BillingClient wired to
     * purchaseUpdateListener and opens a new connection.
     */
    private void setOnBuyCoinsListener(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buy Points on Play Store

                billingClient = BillingClient.newBuilder(activity)
                        .setListener(purchaseUpdateListener)
                        .enablePendingPurchases()
                        .build();

                // Setup is asynchronous; the SKU query starts only from its callback.
                billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {

                    // Any other response code ends the flow silently with no message to the user.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        //Prendi le risorse da PlayStore
                        List<String> skuList = new ArrayList<>();
                        // The product ID is read from a string resource and queried as a one-time
                        // in-app item.
                        skuList.add(activity.getString(R.string.purchaseinapp_buy_points));
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        billingClient.querySkuDetailsAsync(params.build(),
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                        // The list is null when the query fails
                                        if (skuDetailsList == null) {
                                            // A failed query ends the flow with no feedback.
                                            return;
                                        }
                                        //Process the result
                                        for(SkuDetails skuDetails : skuDetailsList){
                                            Log.d(TAG, skuDetails.getDescription());
                                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetails)
                                                    .build();
                                            // Starts the purchase screen for each returned SKU. A
                                            // non-OK launch only shows a toast. The outcome
                                            // arrives later through purchaseUpdateListener.
                                            BillingResult flowResult = billingClient.launchBillingFlow(activity, flowParams);
                                            if(flowResult.getResponseCode()!= BillingClient.BillingResponseCode.OK){
                                                Toast.makeText(activity.getApplicationContext(), R.string.trylater, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                });
                    }
                }

                // Disconnection is ignored; the next tap builds and connects a fresh client.
                @Override
                public void onBillingServiceDisconnected() {

                }

                });
            }
        });
    }

    /**
     * This is the listener given to the builder, so purchase results arrive here. When the
     * response is OK and the list is non-null, each purchase goes to handlePurchase; cancellations
     * and errors are dropped.
     */
    private PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }

    };

    void handlePurchase(Purchase purchase) {

        // Pending purchases, which the builder enables, are skipped; only completed ones are
        // consumed and paid.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // Consuming by purchase token makes the product buyable again. Points are granted only
        // after this succeeds.
        ConsumeParams consumeParams =
        ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    //Sblocca il premio
                    unlockPoints();
                }

            }
        };

        // Uses the static client, so it relies on the connection made by the latest buy tap.
        billingClient.consumeAsync(consumeParams, listener);

    }

    /**
     * Same logic as purchaseUpdateListener, but reached only through the interface; the builder
     * registers the field, not this dialog.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }

    }

    /**
     * Example: 200 stored points plus a buy reward of 100 saves 300, then the dialog is cancelled.
     */
    private void unlockPoints() {
        int rewardedPointsBuy = ConstantHelper.getRewardedPointsBuy();
        int tot_points = UtilityHelper.getPoints() + rewardedPointsBuy;
        // saves the coins on user account
        UtilityHelper.savePoints(tot_points);

        CustomDialogClass_WatchVideo.super.onBackPressed();
    }

    /**
     * Set the correct positions of elements based on the screen resolution.
     */
    private void compatibilita_grafica() {

        // GraficaHelper supplies sizes scaled to the screen for the margins, paddings and fonts
        // below.
        GraficaHelper helper = new GraficaHelper(activity);

        //Prendi i vari elementi del dialog
        ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
        //setta il logo
        img_logo.getLayoutParams().height = helper.get40dpHeight();

        //Setta label di errore
        txt_dialog_error.setTextSize(helper.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_dialog_error.getLayoutParams()).topMargin = helper.get15dpHeight();



        //setta il testo del dialog
        TextView txt_dialog = (TextView) findViewById(R.id.txt_dialog);
        txt_dialog.setTextSize(helper.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_dialog.getLayoutParams()).leftMargin = helper.get10dpWidth();
        ((ViewGroup.MarginLayoutParams) txt_dialog.getLayoutParams()).rightMargin = helper.get10dpWidth();
        ((ViewGroup.MarginLayoutParams) txt_dialog.getLayoutParams()).bottomMargin = helper.get10dpHeight();
        ((ViewGroup.MarginLayoutParams) txt_dialog.getLayoutParams()).topMargin = helper.get10dpHeight();
        //setta il layout dei pulsanti
        LinearLayout layo_pulsanti = (LinearLayout) findViewById(R.id.layo_pulsanti);
        ((ViewGroup.MarginLayoutParams) layo_pulsanti.getLayoutParams()).bottomMargin = helper.get10dpHeight();
        //Setta il layout del pulsante in alto
        ((ViewGroup.MarginLayoutParams) layout_buy.getLayoutParams()).topMargin = helper.get5dpHeight();
        layout_buy.setPadding(helper.get15dpWidth(), helper.get10dpHeight(), helper.get25dpWidth(), helper.get10dpHeight());
        //immagine acquista
        int area = Math.min(helper.get40dpWidth(), helper.get40dpHeight());
        img_buy.getLayoutParams().width = area;
        img_buy.getLayoutParams().height = area;

        txt_buy.setTextSize(helper.get16spFont());
        // Left padding only, to separate the label from the icon beside it.
        txt_buy.setPadding(helper.get10dpWidth(), 0, 0, 0);
        //Setta il layout del pulsante in basso
        layout_watch.setPadding(helper.get15dpWidth(), helper.get10dpHeight(), helper.get25dpWidth(), helper.get10dpHeight());
        ((ViewGroup.MarginLayoutParams) layout_watch.getLayoutParams()).topMargin = helper.get10dpHeight();
        //immagine video
        area = Math.min(helper.get40dpWidth(), helper.get40dpHeight());
        // Same square sizing as the buy icon, so both rows line up.
        img_watch.getLayoutParams().width = area;
        img_watch.getLayoutParams().height = area;

        txt_watch.setTextSize(helper.get16spFont());
        txt_watch.setPadding(helper.get10dpWidth(), 0, 0, 0);

    }
}
