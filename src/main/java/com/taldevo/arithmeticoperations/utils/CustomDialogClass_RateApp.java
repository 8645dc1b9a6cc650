/*
 * Shows a rating prompt with three choices. "Later" closes the dialog and resets the launch count
 * kept by AppPreferences. Feedback opens an email chooser pre-filled with device and app details
 * and also resets the count. Rate opens the store page and calls setAppRate(false). Feedback and
 * rate leave the dialog open. Errors from starting either activity are caught and only printed.
 */
package com.taldevo.arithmeticoperations.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevo.arithmeticoperations.R;

public class CustomDialogClass_RateApp extends Dialog  {
    
    private Activity activity;
    private Button btn_rate, btn_feedback;
    private TextView txt_later;
    private UtilityHelper utility;

    /**
     * Keeps the activity for resources and starting intents, and the helper passed in.
     */
    public CustomDialogClass_RateApp(Activity activity, UtilityHelper utility) {
        super(activity);
        this.activity = activity;
        this.utility = utility;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_rateapp);

        txt_later = (TextView) findViewById(R.id.txt_later);
        btn_rate = (Button) findViewById(R.id.btn_rate);
        btn_feedback = (Button) findViewById(R.id.btn_feedback);

        txt_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, then the count is reset through the application
                // context, which does not depend on the dialog.
                CustomDialogClass_RateApp.super.onBackPressed();
                AppPreferences.getInstance(activity.getApplicationContext()).resetLaunchCount();
            }
        });

        btn_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedback(activity);
                AppPreferences.getInstance(activity.getApplicationContext()).resetLaunchCount();
            }
        });

        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppInPlayStore(activity);
                // Unlike the other two choices, this one leaves the launch count untouched.
                AppPreferences.getInstance(activity.getApplicationContext()).setAppRate(false);
            }
        });

        // Runs after setContentView because it looks up views by id.
        compatibilita_grafica();
    }

    /**
     * Scales margins, paddings, text sizes and image sides with GraficaHelper before the first
     * layout pass; each cast assumes margin-capable parent params.
     */
    private void compatibilita_grafica(){
        GraficaHelper gh = new GraficaHelper(activity);

        /****** logo ******/
        ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
        img_logo.getLayoutParams().height = gh.get40dpHeight();

        /****** layo ******/
        LinearLayout linear_layo = (LinearLayout) findViewById(R.id.linear_layo);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) linear_layo.getLayoutParams();
        params.topMargin = gh.get10dpHeight();
        params.leftMargin = gh.get10dpWidth();
        params.rightMargin = gh.get10dpWidth();

        /****** img enjoy ******/
        ImageView img_enjoy = (ImageView) findViewById(R.id.img_enjoy);
        // Taking the smaller of the two scaled sides keeps the image square.
        int side = Math.min(gh.get50dpWidth(), gh.get50dpHeight());
        img_enjoy.getLayoutParams().width = side;
        img_enjoy.getLayoutParams().height = side;

        /****** text title ******/
        TextView txt_title = (TextView) findViewById(R.id.txt_title_dialog);
        txt_title.setTextSize(gh.get20spFont());

        /****** text description ******/
        TextView txt_desc = (TextView) findViewById(R.id.txt_description);
        txt_desc.setTextSize(gh.get18spFont());
        ViewGroup.MarginLayoutParams params_desc = (ViewGroup.MarginLayoutParams) txt_desc.getLayoutParams();
        params_desc.topMargin = gh.get5dpHeight();

        /****** layo buttons ******/
        LinearLayout layo_pulsanti = (LinearLayout) findViewById(R.id.layo_pulsanti);
        ViewGroup.MarginLayoutParams params_pulsanti = (ViewGroup.MarginLayoutParams) layo_pulsanti.getLayoutParams();
        params_pulsanti.topMargin = gh.get10dpHeight();
        params_pulsanti.leftMargin = gh.get10dpWidth();
        params_pulsanti.rightMargin = gh.get10dpWidth();

        /****** feedback button ******/
        btn_feedback.setTextSize(gh.get16spFont());
        ViewGroup.MarginLayoutParams params_feedback = (ViewGroup.MarginLayoutParams) btn_feedback.getLayoutParams();
        params_feedback.rightMargin = gh.get20dpWidth();
        btn_feedback.setPadding(gh.get10dpWidth(), gh.get20dpHeight(),gh.get10dpWidth(), gh.get20dpHeight());

        /****** rate button ******/
        btn_rate.setTextSize(gh.get16spFont());
        btn_rate.setPadding(gh.get10dpWidth(), gh.get20dpHeight(),gh.get10dpWidth(), gh.get20dpHeight());

        /****** later button ******/
        txt_later.setTextSize(gh.get16spFont());
        txt_later.setPadding(gh.get10dpWidth(), gh.get20dpHeight(),gh.get10dpWidth(), gh.get20dpHeight());
        ViewGroup.MarginLayoutParams params_later = (ViewGroup.MarginLayoutParams) txt_later.getLayoutParams();
        params_later.leftMargin = gh.get10dpWidth();
        params_later.rightMargin = gh.get10dpWidth();
    }

    public void openAppInPlayStore(Context context) {
        // The market URI is built from this app's package name and needs a store app to handle it;
        // without one, ActivityNotFoundException is caught and printed.
        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ activity.getApplicationContext().getPackageName()));
        try {
            context.startActivity(appStoreIntent);
        } catch (ActivityNotFoundException e) {
            // no store app on this device
            e.printStackTrace();
        }
    }

    public void openFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL expects a String array, so the single address goes in a one-element array.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ConstantHelper.getOnebitEmail()});
        intent.putExtra(Intent.EXTRA_CC, "");
        try {
            // A NameNotFoundException here falls to the broad catch, and then no chooser opens.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.email_title));
            // Blank lines and a separator come first, so the user types above the appended OS, app
            // and device details.
            intent.putExtra(Intent.EXTRA_TEXT, "\n\n----------------------------------\n Device OS: Android \n Device OS version: " +   // Get android os version
                    Build.VERSION.RELEASE + "\n App Version: " + version +                                                                  // Get app version
                    "\n Device Brand: " + Build.BRAND +                                                                                     // Get device brand eg : LGE
                    "\n Device Model: " + Build.MODEL +                                                                                     // Get device model 
                    "\n Device Manufacturer: " + Build.MANUFACTURER);                                                                       // Get Manufacturer
            // This MIME type narrows the chooser to apps that handle email messages.
            intent.setType("message/rfc822");
            // createChooser shows the picker every time instead of reusing a default app.
            context.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
