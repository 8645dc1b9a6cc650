/*
 * Shows the dialog that announces points just won, with a button offering more points through a
 * rewarded video. onCreate picks one of two layouts from the daily flag. The daily layout shows
 * the streak count and counts the points up from 0 after a one-second delay; the other shows the
 * total at once. The button shows a non-cancellable progress dialog for 3.5 seconds and then shows
 * the ad if it is loaded and the network is up. The ad callbacks share a static flag that decides
 * whether closing the ad credits the video reward. compatibilita_grafica then resizes the views,
 * including the ones that exist only in the daily layout.
 */
package com.taldevo.arithmeticoperations.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.taldevo.arithmeticoperations.MainActivity;
import com.taldevo.arithmeticoperations.R;

public class CustomDialogClass_WinCoins extends Dialog {

    private Activity activity;
    private int coins;
    /**
     * Consecutive-day count; it is shown only in daily mode.
     */
    private int giorniConsecutivi;
    private TextView txt_dialog;
    private TextView txt_consecutivedays;
    private Button btn_morecoins;

    private RewardedAd rewardedAd;
    /**
     * Static, so it is shared by all instances; onCreate resets it, onUserEarnedReward sets it,
     * and onRewardedAdClosed reads it.
     */
    private static boolean is_earned_coins;
    private boolean daily;
    private UtilityHelper utility;

    /**
     * The daily flag chooses both the layout and which views compatibilita_grafica touches.
     */
    public CustomDialogClass_WinCoins(Activity a, int coins, boolean daily, UtilityHelper utility, RewardedAd rewardedAd, int giorniConsecutivi) {
        super(a);
        this.activity = a;
    	this.coins = coins;
        this.giorniConsecutivi = giorniConsecutivi;
        this.daily = daily;
        this.utility = utility;
        this.rewardedAd = rewardedAd;
    }
 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The window is stretched to full screen before the content is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if(daily) {
            setContentView(R.layout.custom_dialog_wincoins_daily);
            //Setta i componenti grafici
            btn_morecoins = (Button) findViewById(R.id.btn_morecoins);
            btn_morecoins.setText(activity.getString(R.string.get_more_points));
            txt_consecutivedays = (TextView) findViewById(R.id.txt_consecutivedays);
            // Streaks above seven are capped in the label. For example, 5 shows "5" and 9 shows
            // "7+".
            if(giorniConsecutivi<=7)
                txt_consecutivedays.setText(String.format("%d", giorniConsecutivi));
            else
                txt_consecutivedays.setText("7+");
            txt_dialog = (TextView) findViewById(R.id.txt_dialog);
            // The label starts at 0 so the animation below can count up to the won amount.
            txt_dialog.setText(String.format("%d %s", 0, activity.getString(R.string.points)));


            //Fai partire l'animazione di conteggio
            Handler handler = new Handler();
            // The animation starts after a 1000 ms delay and itself lasts 1000 ms, so the final
            // total appears about two seconds after creation.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator animatorPunti = ValueAnimator.ofFloat(0f, coins);
                    animatorPunti.setDuration(1000);
                    animatorPunti.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The float is unboxed and truncated to an int. For example, 12.7
                            // shows as 12.
                            int valore = (int) (float) (Float) animation.getAnimatedValue();
                            txt_dialog.setText(String.format("%d %s", valore, activity.getString(R.string.points)));
                        }
                    });
                    animatorPunti.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The end listener writes the exact coin count, because truncated
                            // frame values can stop short of it.
                            txt_dialog.setText(String.format("%d %s", coins, activity.getString(R.string.points)));
                        }

                    });
                    animatorPunti.start();
                }
            }, 1000);
        }else{
            setContentView(R.layout.custom_dialog_wincoins);
            //Setta i componenti grafici
            txt_dialog = (TextView) findViewById(R.id.txt_dialog);
            txt_dialog.setText(String.format("%d %s", coins, activity.getString(R.string.win_tot)));
            btn_morecoins = (Button) findViewById(R.id.btn_morecoins);
            btn_morecoins.setText(activity.getString(R.string.get_more_points));
        }


        // Cleared on every creation so a reward from an earlier ad cannot be credited twice.
        is_earned_coins = false;

        //Al click del pulsante mostra la finestra video
        btn_morecoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the video and set callback to the rewarded ads.
                final ProgressDialog progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage(activity.getString(R.string.loading_rewarding_video)); // Setting Message
                progressDialog.setCancelable(false);
                progressDialog.show(); // Display Progress Dialog

                Handler handler = new Handler();
                // After 3500 ms the progress dialog is dismissed and the ad is shown, or a toast
                // says no video is available.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The isShowing check avoids dismissing a dialog that is no longer
                        // attached.
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();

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

                                        // Example: with 150 stored points and a video reward of
                                        // 20, 170 is saved.
                                        int rewardedPointsWatchVideo = ConstantHelper.getRewardedPointsWatchVideo();
                                        int tot_points = UtilityHelper.getPoints() + rewardedPointsWatchVideo ;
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
                                    // A failed show gives the same toast as a missing ad and
                                    // clears the flag, so nothing is credited.
                                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.nessun_video_admob), Toast.LENGTH_LONG).show();
                                    //and the reward will be not given
                                    is_earned_coins = false;
                                }
                            };

                            //show the ad
                            rewardedAd.show(activity, adCallback);

                        }else{//no ad to be showed
                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.nessun_video_admob), Toast.LENGTH_LONG).show();
                        }
                        // Closes the win dialog after the ad starts or the toast shows; the
                        // callbacks use only activity and static state.
                        CustomDialogClass_WinCoins.super.onBackPressed(); //esci dalla finestra
                    }
                }, 3500);

            }
        });

        //setta la grafica e termina
        compatibilita_grafica();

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
        //setta il testo del dialog

        TextView txt_description = (TextView) findViewById(R.id.txt_description);
        txt_description.setTextSize(helper.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_description.getLayoutParams()).leftMargin = helper.get10dpWidth();
        ((ViewGroup.MarginLayoutParams) txt_description.getLayoutParams()).rightMargin = helper.get10dpWidth();
        ((ViewGroup.MarginLayoutParams) txt_description.getLayoutParams()).topMargin = helper.get20dpHeight();


        // The button keeps large paddings and margins so it stays an easy tap target after
        // scaling.
        btn_morecoins.setTextSize(helper.get18spFont());
        ((ViewGroup.MarginLayoutParams) btn_morecoins.getLayoutParams()).bottomMargin = helper.get10dpHeight();
        ((ViewGroup.MarginLayoutParams) btn_morecoins.getLayoutParams()).topMargin = helper.get20dpHeight();
        btn_morecoins.setPadding(helper.get25dpWidth(), helper.get20dpHeight(), helper.get25dpWidth(), helper.get20dpHeight());
        // These views are looked up only when daily is set, matching the daily layout chosen in
        // onCreate.
        if(daily)  {
            LinearLayout layo_consecutive = (LinearLayout) findViewById(R.id.layout_consecutive);
            ((ViewGroup.MarginLayoutParams) layo_consecutive.getLayoutParams()).topMargin = helper.get10dpHeight();

            TextView txt_consecutivedays_label = (TextView) findViewById(R.id.txt_consecutivedays_label);
            txt_consecutivedays_label.setTextSize(helper.get16spFont());
            TextView txt_consecutivedays = (TextView) findViewById(R.id.txt_consecutivedays);
            txt_consecutivedays.setTextSize(helper.get16spFont());
            ((ViewGroup.MarginLayoutParams) txt_consecutivedays.getLayoutParams()).leftMargin = helper.get10dpWidth();

            LinearLayout layout_totalbonus = (LinearLayout) findViewById(R.id.layout_totalbonus);
            ((ViewGroup.MarginLayoutParams) layout_totalbonus.getLayoutParams()).topMargin = helper.get10dpHeight();
            TextView txt_totalbonus = (TextView) findViewById(R.id.txt_totalbonus);
            txt_totalbonus.setTextSize(helper.get18spFont());
            ((ViewGroup.MarginLayoutParams) txt_totalbonus.getLayoutParams()).leftMargin = helper.get10dpWidth();
            txt_dialog.setTextSize(helper.get18spFont());
            ((ViewGroup.MarginLayoutParams) txt_dialog.getLayoutParams()).leftMargin = helper.get10dpWidth();
        }else{
            // In the plain layout only the total label is adjusted.
            txt_dialog.setTextSize(helper.get18spFont());
            ((ViewGroup.MarginLayoutParams) txt_dialog.getLayoutParams()).topMargin = helper.get10dpWidth();
        }

    }
}
