/*
 * Asks whether to spend points on an aid and, when the points fall short, offers a rewarded video
 * or an in-app purchase of points instead. The constructor copies the aid cost and the current
 * points into static fields. onCreate compares the two to pick one of two layouts, wires the
 * buttons, then rescales views through compatibilita_grafica. Each outcome reaches the caller
 * through OnAidEventListener.onAidEvent. A purchase goes from a buy click, through BillingClient
 * connection, SKU query and billing flow, to purchaseUpdateListener and handlePurchase, which
 * consumes the item and credits points through unlockCoins only once the consume succeeds.
 */
package com.taldevo.arithmeticoperations.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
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

/**
 * Dialog per la conferma o meno di acquistare e utilizzare un aiuto determinato da un livello di difficoltà 
 * sempre determinata
 */
public class CustomDialogClass_Buy_Aid extends Dialog implements PurchasesUpdatedListener  {

    /**
     * Callback for the dialog's outcomes; use_coins is true only from the use-it button, after the
     * reduced total has been saved.
     */
    public interface OnAidEventListener {
        /**
         * 
         * @param use_coins: true significa l'utente ha acconsentito di usare le monete per l'aiuto richiesto
         * @param new_budget: punti guadagnati dall'utente, -1 se nessuno
         */
        void onAidEvent(boolean use_coins, int new_budget);
    }
    
    /**
     * Read when each event fires, so a listener set later through setOnAidEventListener receives
     * any outcome that has not yet happened.
     */
    private OnAidEventListener onAidEventListener;
    private Activity activity;
    private TextView txt_descrizione, txt_price;
    private Button btn_home, btn_watchvideo;
    private RewardedAd rewardedAd;
    /**
     * These fields are static, so every instance and every anonymous listener sees the values
     * written by the most recently constructed dialog.
     */
    private static int difficulty;
    private static int budget;
    private static int level;
    /**
     * Set true by onUserEarnedReward and read when the ad closes; cleared at the end of onCreate
     * and when the ad fails to show.
     */
    private static boolean is_earned_coins;
    private LinearLayout layo_watchvideo, layout_buy;
    private ImageView img_buy;
    private TextView txt_buy;
    private UtilityHelper utility;
    private static int aiuto;
    private static int costo_aiuto;
    /**
     * Rebuilt on every buy click and kept static so that handlePurchase consumes through the
     * client that launched the flow.
     */
    private static BillingClient billingClient;
    private static final String TAG = "CustomDialogClassBuyAid";
    
    
    /**
     * The aid cost and a snapshot of the user's points are taken here; onCreate and the use-it
     * button work from this snapshot, not from a fresh read.
     */
    public CustomDialogClass_Buy_Aid(OnAidEventListener listener,  Activity activity, RewardedAd mRewardedAd, int livello, UtilityHelper utility, int aiuto, int costo_aiuto, int difficolta) {
        super(activity);
        onAidEventListener = listener;
        this.activity = activity; 
        rewardedAd = mRewardedAd;
        level = livello;
        difficulty = difficolta;
        this.utility = utility;
        budget = utility.getPoints();
        CustomDialogClass_Buy_Aid.aiuto = aiuto;
        CustomDialogClass_Buy_Aid.costo_aiuto = costo_aiuto;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_buy_aid);

        TextView txt_budget = (TextView) findViewById(R.id.txt_budget);
        txt_descrizione = (TextView) findViewById(R.id.txt_descrizione);
        txt_price = (TextView) findViewById(R.id.txt_price);
        btn_home = (Button) findViewById(R.id.btn_home);
        btn_watchvideo = (Button) findViewById(R.id.btn_watchvideo);
        layo_watchvideo = (LinearLayout) findViewById(R.id.layo_watchvideo);
        layout_buy = (LinearLayout) findViewById(R.id.layout_buy);
        img_buy = (ImageView) findViewById(R.id.img_buy);
        txt_buy = (TextView) findViewById(R.id.txt_buy);

        int value_buy = ConstantHelper.getRewardedPointsBuy();
        // Builds the label from two string resources around the purchase reward, e.g. "<buy> 100
        // <points>" if the reward were 100.
        txt_buy.setText(String.format("%s %d %s", activity.getResources().getString(R.string.buy), value_buy,activity.getResources().getString(R.string.points)));

        txt_budget.setText(String.format("%d", budget));
        
        txt_descrizione.setText(activity.getResources().getString(R.string.descrizione_aiuto2_sempl));
        
        txt_price.setText(String.format("%d",costo_aiuto)); 
      
        // Leaving reports "coins not used, nothing gained" before closing.
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAidEventListener.onAidEvent(false, -1);
                dismiss();
                CustomDialogClass_Buy_Aid.super.onBackPressed();
            }
        });
     
        // reset visibilità a default
        btn_home.setVisibility(View.VISIBLE);
        // Default state for the sufficient-budget case; the shortfall branch below overrides both
        // views.
        layout_buy.setVisibility(View.GONE);
        
        // Example: budget 10 and cost 15 give -5, so the video and buy options appear; budget 15
        // and cost 15 give 0, which counts as enough and shows "use it".
        if(budget - costo_aiuto < 0){
            btn_home.setVisibility(View.GONE);
            layout_buy.setVisibility(View.VISIBLE);
            layo_watchvideo.setVisibility(View.VISIBLE);
            btn_watchvideo.setText(activity.getResources().getString(R.string.watch_video));

            btn_watchvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad is shown only if it exists, has loaded and the network is up;
                    // otherwise the caller gets (false, -1) and a toast.
                    if(rewardedAd != null && rewardedAd.isLoaded() &&  UtilityHelper.isNetworkConnected(activity)){
                        RewardedAdCallback adCallback = new RewardedAdCallback() {
                            @Override
                            public void onRewardedAdOpened() {
                                // Ad opened.
                            }

                            @Override
                            public void onRewardedAdClosed() {
                                // The caller is told first and the new total is saved afterwards,
                                // so a listener reading utility.getPoints() here still sees the
                                // old value; the next ad is requested through
                                // MainActivity.loadADMob.
                                onAidEventListener.onAidEvent(false, is_earned_coins ? ConstantHelper.getRewardedPointsWatchVideo(): -1);
                                MainActivity.loadADMob();
                                // aggiornamento credito utente
                                if(is_earned_coins){
                                    // Adds to the points stored now, not to the constructor
                                    // snapshot, e.g. a reward of 10 on 5 stored points saves 15.
                                    int new_budget = ConstantHelper.getRewardedPointsWatchVideo() + utility.getPoints();
                                    utility.savePoints(new_budget);
                                }
                            }

                            @Override
                            public void onUserEarnedReward(RewardItem reward) {
                               // Only marks the reward; crediting waits for onRewardedAdClosed so
                               // it happens once, after the ad is dismissed.
                               is_earned_coins = true;
                            }

                            @Override
                            public void onRewardedAdFailedToShow(int errorCode) {
                                // Ad failed to display.
                                Toast.makeText(activity.getApplicationContext(),activity.getResources().getString(R.string.nessun_video_admob),Toast.LENGTH_LONG).show();
                                // Clears any earlier mark so a later close cannot credit points
                                // for this failed show.
                                is_earned_coins= false;
                                onAidEventListener.onAidEvent(false, -1);  // invio evento al chiamante per notificarlo che non ci sono i coins, false significa che non ha usato i coins
                            }
                        };
                        // The close below runs right after show returns, so these callbacks arrive
                        // after the dialog has gone.
                        rewardedAd.show(activity, adCallback);
                    }
                    else{
                        onAidEventListener.onAidEvent(false, -1); // invio evento al chiamante per notificarlo che non ci sono i coins, false significa che non ha usato i coins
                        Toast.makeText(activity.getApplicationContext(),activity.getResources().getString(R.string.nessun_video_admob),Toast.LENGTH_LONG).show();
                    }
                    // Closes the dialog in both cases, whether or not the ad was shown.
                    CustomDialogClass_Buy_Aid.super.onBackPressed();
                }
            });
            
            // settaggio on click metodo per l'acquisto dei punti
            setOnBuyCoinsListener(layout_buy);
            // The same purchase listener is set on the layout, its image and its text, so a tap on
            // any of them starts the flow.
            setOnBuyCoinsListener(img_buy);
            setOnBuyCoinsListener(txt_buy);
        }
        else {                                          // budget sufficiente
            // With enough points the video row is hidden and the same button becomes "use it".
            layo_watchvideo.setVisibility(View.GONE);
            btn_watchvideo.setText(activity.getResources().getString(R.string.use_it));
            btn_watchvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deducts from the snapshot, e.g. 50 points and cost 20 save 30, then reports
                    // true with no points gained.
                    utility.savePoints(budget - costo_aiuto);
                    if(onAidEventListener != null)
                        onAidEventListener.onAidEvent(true, -1); // vengono usati i punti
                    CustomDialogClass_Buy_Aid.super.onBackPressed();
                }
            });
        }
        
        // Clears a mark that a previous dialog may have left in the shared static field.
        is_earned_coins = false;
        // Runs after setContentView because it looks up views by id.
        compatibilita_grafica();
    }
    
    /**
     * Each click creates and connects a new client. On a successful setup it queries the one
     * in-app SKU named in the string resources and starts a billing flow for each detail returned.
     * A failed setup or a disconnect does nothing and shows no message.
     */
    private void setOnBuyCoinsListener(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Billing Library requires enablePendingPurchases before build; results of the
                // flow go to purchaseUpdateListener.
                billingClient = BillingClient.newBuilder(activity)
                        .setListener(purchaseUpdateListener)
                        .enablePendingPurchases()
                        .build();
                //verifica connessione billingclient
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // Any setup code other than OK ends the attempt silently.
                        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                            // lancia le transazioni e gestisce i possibili errori
                            List<String> skuList = new ArrayList<>();
                            skuList.add(activity.getResources().getString(R.string.purchaseinapp_buy_points));
                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                            billingClient.querySkuDetailsAsync(params.build(),
                                    new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                                         List<SkuDetails> skuDetailsList) {
                                            // Only one SKU is requested, so at most one flow is
                                            // launched for it.
                                            for(SkuDetails s : skuDetailsList){
                                                Log.d(TAG,s.getDescription());
                                                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                        .setSkuDetails(s)
                                                        .build();
                                                // This code only says whether the flow started; the
                                                // purchase result arrives later in
                                                // purchaseUpdateListener.
                                                int responseCode = billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
                                                if(!(responseCode == BillingClient.BillingResponseCode.OK))
                                                    Toast.makeText(activity.getApplicationContext(),R.string.trylater,Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });

                        }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                        // Try to restart the connection on the next request to
                        // Google Play by calling the startConnection() method.
                    }
                });
            }
        });
    }

    /**
     * Pending or other non-purchased states are skipped. A purchased item is consumed by its token
     * so it can be bought again, and points are credited only when the consume returns OK.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    unlockCoins();
                }
            }
        };
        // Uses the static client, i.e. the one built by the latest buy click.
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Same logic as purchaseUpdateListener; the client built in setOnBuyCoinsListener registers
     * that field, not this method.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A non-OK code (for example a cancelled purchase) or a null list results in nothing being
        // credited.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    // se l'acquisto dei punti e' andato a buon fine vengono consumati e accreditati all'utente
    private PurchasesUpdatedListener  purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Cancellations and errors arrive here with a non-OK code and are dropped without a
            // message.
            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
    };

    /**
     * Adds the purchase reward to the points stored now, e.g. a reward of 100 on 7 stored points
     * saves 107, then reports (false, 100). Points are credited only when a listener is set, but
     * the dialog is closed either way.
     */
    private void unlockCoins(){
        if(onAidEventListener != null){
            int value_buy = ConstantHelper.getRewardedPointsBuy();
            int new_budget = value_buy + utility.getPoints();
            utility.savePoints(new_budget);
            onAidEventListener.onAidEvent(false, value_buy);
        }
        CustomDialogClass_Buy_Aid.super.onBackPressed();
    }

    public OnAidEventListener getOnAidEventListener() {
        return onAidEventListener;
    }

    public void setOnAidEventListener(OnAidEventListener onAidEventListener) {
        this.onAidEventListener = onAidEventListener;
    }

    /**
     * Overrides sizes, margins, paddings and text sizes with values from GraficaHelper. It runs
     * before the first layout pass, so editing the layout params needs no requestLayout.
     */
    private void compatibilita_grafica(){
        GraficaHelper gh = new GraficaHelper(activity);
        
        /****** logo ******/
        ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
        img_logo.getLayoutParams().height = gh.get40dpHeight();

        /****** layo budget *******/
        LinearLayout layo_budget = (LinearLayout) findViewById(R.id.layo_budget);
        // The cast assumes the parent layout gives margin-capable params; any other type would
        // throw ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layo_budget.getLayoutParams();
        params.leftMargin = gh.get20dpWidth();
        params.topMargin = gh.get10dpHeight();

        /****** coins ******/
        ImageView img_coins = (ImageView) findViewById(R.id.img_coins);
        // The smaller of the two scaled sides keeps the coin icon square.
        int side = Math.min(gh.get30dpWidth(), gh.get30dpHeight());
        img_coins.getLayoutParams().width = side;
        img_coins.getLayoutParams().height = side;

        /***** coins text ******/
        TextView txt_budget = (TextView) findViewById(R.id.txt_budget);
        txt_budget.setTextSize(gh.get18spFont());
        ViewGroup.MarginLayoutParams params_budget = (ViewGroup.MarginLayoutParams) txt_budget.getLayoutParams();
        params_budget.leftMargin = gh.get5dpWidth();

        /****** text descrizione ******/
        TextView txt_descrizione = (TextView) findViewById(R.id.txt_descrizione);
        txt_descrizione.setTextSize(gh.get18spFont());

        /****** label price  ******/
        TextView txt_label_price = (TextView) findViewById(R.id.txt_label_price);
        txt_label_price.setTextSize(gh.get18spFont());

        /****** label price value  ******/
        TextView txt_price = (TextView) findViewById(R.id.txt_price);
        txt_price.setTextSize(gh.get18spFont());
        ViewGroup.MarginLayoutParams params_price = (ViewGroup.MarginLayoutParams) txt_price.getLayoutParams();
        params_price.leftMargin = gh.get5dpWidth();
        params_price.rightMargin = gh.get5dpWidth();

        /****** coins value *******/
        TextView txt_coins = (TextView) findViewById(R.id.txt_coins);
        txt_coins.setTextSize(gh.get18spFont());

        /******* video layout *******/
        LinearLayout layo_watch_video = (LinearLayout) findViewById(R.id.layo_watchvideo);
        ViewGroup.MarginLayoutParams params_watchvideo = (ViewGroup.MarginLayoutParams) layo_watch_video.getLayoutParams();
        params_watchvideo.topMargin = gh.get15dpHeight();

        /******* txt dialog *******/
        TextView txt_dialog_error = (TextView) findViewById(R.id.txt_dialog_error);
        TextView txt_dialog = (TextView) findViewById(R.id.txt_dialog);
        txt_dialog_error.setTextSize(gh.get18spFont());
        txt_dialog.setTextSize(gh.get18spFont());

        /****** pulsanti ******/
        LinearLayout layo_pulsanti = (LinearLayout) findViewById(R.id.layo_pulsanti);
        ViewGroup.MarginLayoutParams params_pulsanti = (ViewGroup.MarginLayoutParams) layo_pulsanti.getLayoutParams();
        params_pulsanti.topMargin = gh.get10dpHeight();
        params_pulsanti.bottomMargin = gh.get10dpHeight();

        /****** pulsante watch_video ******/
        Button btn_watchvideo = (Button) findViewById(R.id.btn_watchvideo);
        btn_watchvideo.setTextSize(gh.get16spFont());
        btn_watchvideo.setPadding(gh.get25dpWidth(),gh.get20dpHeight(), gh.get25dpWidth(), gh.get20dpHeight());

        /****** layout buy coins ******/
        LinearLayout layout_buy = (LinearLayout) findViewById(R.id.layout_buy);
        ViewGroup.MarginLayoutParams params_buy = (ViewGroup.MarginLayoutParams) layout_buy.getLayoutParams();
        params_buy.topMargin = gh.get5dpHeight();
        layout_buy.setPadding(gh.get15dpWidth(),gh.get10dpHeight(), gh.get25dpWidth(), gh.get10dpHeight());

        ImageView img_buy = (ImageView) findViewById(R.id.img_buy);
        img_buy.getLayoutParams().width = gh.get40dpWidth();
        img_buy.getLayoutParams().height = gh.get40dpHeight();

        /****** text buy ******/
        txt_buy.setTextSize(gh.get16spFont());
        // This call replaces the padding set on layout_buy above, leaving only a left padding.
        layout_buy.setPadding(gh.get10dpWidth(),0,0,0);

        /****** button home ******/
        btn_home.setTextSize(gh.get16spFont());
        ViewGroup.MarginLayoutParams params_home = (ViewGroup.MarginLayoutParams) btn_home.getLayoutParams();
        params_home.topMargin = gh.get5dpHeight();
        btn_home.setPadding(gh.get25dpWidth(),gh.get20dpHeight(), gh.get25dpWidth(), gh.get20dpHeight());
    }
}
