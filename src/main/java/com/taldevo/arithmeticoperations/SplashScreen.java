package com.taldevo.arithmeticoperations;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taldevo.arithmeticoperations.utils.ConstantHelper;
import com.taldevo.arithmeticoperations.utils.GraficaHelper;

/**
 * Splash screen that plays the entry animations and, after 2.5 seconds, opens the tutorial on the
 * very first launch and the main menu otherwise.
 */
public class SplashScreen extends AppCompatActivity {

    private Animation topAnimation, bottomAnimation, middleAnimation;
    private static SharedPreferences sharedPreferences;
    // Posts the delayed start; what is still pending when the screen closes is dropped.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        //Animazioni
        topAnimation = AnimationUtils.loadAnimation(this, R.anim.top_animation);
        bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_animation);
        middleAnimation = AnimationUtils.loadAnimation(this, R.anim.middle_animation);

        //Acquisisci risorse
        ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        TextView txt_subtitle = (TextView) findViewById(R.id.txt_subtitle);
        LinearLayout layo_developedby = (LinearLayout) findViewById(R.id.layo_developedby);

        //Applicare animazioni
        txt_title.setAnimation(topAnimation);
        // The title and logo share one Animation instance, so they move together.
        img_logo.setAnimation(topAnimation);
        txt_subtitle.setAnimation(middleAnimation);
        layo_developedby.setAnimation(bottomAnimation);

        //Gestisco il layout grafico per tute tipologie di device
        compatibilita_grafica();

        //Controlla se è la prima volta in assoluto che entra. In tal caso avvia il tutorial.
        sharedPreferences = getSharedPreferences(ConstantHelper.getMyPreferences(), Context.MODE_PRIVATE);
        // A missing key counts as a first launch.
        boolean firstAvvio = sharedPreferences.getBoolean(ConstantHelper.getFirstAvvio(), true);
        //Se è la prima volta
        if(firstAvvio){
            startTutorial();
        }else{
            startGame();
        }
    }

    /**
     * Funzione atta a definire il delay con cui deve partire il game.
     * La prima volta, Lancerò quindi il tutorial.
     */
    private void startTutorial(){
        int SPLASH_SCREEN_TIME = 2500; //ms
        // The handler, made with the screen on the main thread, posts to that thread's looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //Scrivi nelle preferenze che il primo avvio è stato fatto
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The flag is cleared only when the delay fires. If the process ends during the
                // splash, the tutorial shows again on the next launch.
                editor.putBoolean(ConstantHelper.getFirstAvvio(), false);
                editor.apply();
                Intent tutorial = new Intent(SplashScreen.this, Tutorial.class);
                startActivity(tutorial);
                // Finishing keeps the splash out of the back stack.
                finish();
            }
        }, SPLASH_SCREEN_TIME);
    }

    /**
     * Funzione atta a definire il delay con cui deve partire il game
     */
    private void startGame(){
        int SPLASH_SCREEN_TIME = 2500; //ms
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent game = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(game);
                finish();
            }
        }, SPLASH_SCREEN_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Gestisco il layout grafico per tute tipologie di device. Vengono definiti i parametri
     * necessari al lignmento di ogni singolo elemento
     */
    private void compatibilita_grafica(){
        GraficaHelper graficaHelper = new GraficaHelper(this);
        //Acquisisci risorse
        ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        TextView txt_subtitle = (TextView) findViewById(R.id.txt_subtitle);
        LinearLayout layo_developedby = (LinearLayout) findViewById(R.id.layo_developedby);
        TextView txt_developedby = (TextView) findViewById(R.id.txt_developedby);
        ImageView logo_onebit = (ImageView) findViewById(R.id.logo_onebit);

        //Logo
        img_logo.getLayoutParams().height = graficaHelper.get50dpHeight();
        //Titolo al centro
        txt_title.setTextSize(graficaHelper.get30spFont());
        //Titolo in basso
        txt_subtitle.setTextSize(graficaHelper.get22spFont());
        //Settare il linearlayout developedby
        layo_developedby.setPadding(0, 0, 0,graficaHelper.get15dpHeight());
        txt_developedby.setTextSize(graficaHelper.get14spFont());
        //Setto l'immagine onebit
        logo_onebit.getLayoutParams().width = graficaHelper.get60dpWidth();
        ((ViewGroup.MarginLayoutParams) logo_onebit.getLayoutParams()).leftMargin = graficaHelper.get4dpWidth();
    }
}
