/*
 * Shown after a level is passed. It counts visits to decide whether to request an interstitial ad,
 * saves ranking, level counter and points in shared preferences on the first creation, and offers
 * buttons to the next level or home. puoiTornare gates the home button and Back. It stays false
 * while a requested ad is pending and becomes true when the ad fails or closes, or at once when no
 * ad is requested. goNextLevel ignores that flag. The static difficulty and level read from the
 * intent feed the update methods and goNextLevel, and the updates share the static editor.
 */
package com.taldevo.arithmeticoperations;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.taldevo.arithmeticoperations.utils.ConstantHelper;
import com.taldevo.arithmeticoperations.utils.GraficaHelper;
import com.taldevo.arithmeticoperations.utils.UtilityHelper;

public class LevelPassed extends AppCompatActivity {

    private static int difficulty;
    private static int level;

    private static SharedPreferences sharedPreferences;

    private static SharedPreferences.Editor editor;

    private InterstitialAd mInterstitialAd;
    /**
     * Static, so it is reset to false at the start of every onCreate before the ad decision sets
     * it again.
     */
    private static boolean puoiTornare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_passed);

        puoiTornare = false;

        sharedPreferences = getSharedPreferences(ConstantHelper.getMyPreferences(), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // pubblicità
        int countAdmob = sharedPreferences.getInt(ConstantHelper.getCountAdmob(), 0);
        // The counter rises on every visit and returns to 0 only in onAdClosed. Example: visit 1
        // stores 1 and shows no ad. Visit 2 stores 2 and requests an ad only if getRandom(1,4)
        // returns 2. From visit 3 onward an ad is requested every time until one is closed.
        countAdmob++;
        editor = sharedPreferences.edit();
        editor.putInt(ConstantHelper.getCountAdmob(), countAdmob);
        editor.apply();

        if (countAdmob >= 3 || (countAdmob >= 2 && UtilityHelper.getRandom(1,4) == 2)) {

            MobileAds.initialize(this, getString(R.string.app_id_admob));

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_unitID));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad is shown as soon as it loads, with no user action.
                    mInterstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The counter is not reset on failure, so the next visit requests an ad again.
                    puoiTornare = true;
                }

                @Override
                public void onAdClosed() {
                    // This local editor hides the static field. commit writes the reset
                    // synchronously before navigation is unlocked.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt(ConstantHelper.getCountAdmob(), 0);
                    editor.commit();
                    puoiTornare = true;
                }
            });
        } else {
            puoiTornare = true;
        }

        TextView txt_nextlevel = findViewById(R.id.txt_nextlevel);
        TextView txt_gohome = findViewById(R.id.txt_gohome);

        TextView txt_difficulty = findViewById(R.id.txt_difficulty);
        // Throws if the intent has no extras at all. The defaults only cover a missing key.
        difficulty = getIntent().getExtras().getInt(ConstantHelper.getDIFFICULTY(), 0);
        txt_difficulty.setText(ConstantHelper.convertDifficulty(difficulty));

        level = getIntent().getExtras().getInt(ConstantHelper.getLEVEL(), 1);
        TextView txt_livello = findViewById(R.id.txt_livello);
        txt_livello.setText(String.format("%d", level));

        // Points depend only on difficulty, not on the level number.
        int points = ConstantHelper.getEarnedPoints(difficulty);

        // Order matters: updateRanking needs the static difficulty read above, and the updates
        // read and write the shared editor. A recreated screen (saved state present) has saved
        // this pass already.
        if (savedInstanceState == null) {
            updateRanking(level);
            updateLevel();
            updatePoints(points);
        }

        TextView txt_points = findViewById(R.id.txt_points);
        txt_points.setText(String.format("%d", points));
        // On easy the points view and its label are hidden, yet updatePoints above has still added
        // them to the stored total.
        if(difficulty == 0) {
            txt_points.setVisibility(View.INVISIBLE);
            TextView txt_labelpoints = findViewById(R.id.txt_labelpoints);
            txt_labelpoints.setVisibility(View.INVISIBLE);
        }

        txt_nextlevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNextLevel();
            }
        });
        txt_gohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while an ad is still pending.
                if (puoiTornare)
                    tornaHome();
            }
        });


        // compatibilità grafica
        compatibilita_grafica();

    }

    private void updatePoints(int earned){
        // getDefaultPoints seeds the total when no points have been stored yet.
        int points = sharedPreferences.getInt(ConstantHelper.getPOINTS(), ConstantHelper.getDefaultPoints());
        editor.putInt(ConstantHelper.getPOINTS(), points+earned);
        editor.commit();
    }

    /**
     * livelloNew is saved as the last progress only when the MainActivity ranking call for this
     * difficulty returns true. Difficulty -1 and any other value record nothing here.
     */
    private void updateRanking(int livelloNew){
        if(difficulty == 0) {
            if(MainActivity.aggiornaRankingEasyOffline(this, livelloNew)) {
                editor.putInt(ConstantHelper.getLastSavedProgressEasyOff(), livelloNew);
                editor.commit();
            }
        }
        else if(difficulty == 1) {
            if (MainActivity.aggiornaRankingMediumOffline(this, livelloNew)) {
                editor.putInt(ConstantHelper.getLastSavedProgressMediumOff(), livelloNew);
                editor.commit();
            }
        }
        else if(difficulty == 2) {
            if (MainActivity.aggiornaRankingHardOffline(this, livelloNew)) {
                editor.putInt(ConstantHelper.getLastSavedProgressHardOff(), livelloNew);
                editor.commit();
            }
        }
    }

    /**
     * Increments the stored level counter for this difficulty, starting from 1. The counter is
     * independent of the level passed in the intent. Kids (-1) uses the kids key; any difficulty
     * other than -1, 1 or 2 uses the easy key.
     */
    private void updateLevel() {
        String appendice = ConstantHelper.getLevelEasy();
        if(difficulty==-1)
            appendice = ConstantHelper.getLevelKids();
        else if(difficulty==1)
            appendice = ConstantHelper.getLevelMedium();
        else if(difficulty==2)
            appendice = ConstantHelper.getLevelHard();

        // This local hides the static level. The stored counter defaults to 1, so the first pass
        // writes 2.
        int level = sharedPreferences.getInt(appendice, 1);
        level++;
        editor.putInt(appendice, level);
        editor.commit();
    }

    /**
     * Passes level + 1 to EquationGenerator, which reads it as the new level. This path does not
     * check puoiTornare, so the player can continue while an ad is pending.
     */
    private void goNextLevel(){
        Intent intent = new Intent(LevelPassed.this, EquationGenerator.class);
        intent.putExtra(ConstantHelper.getDIFFICULTY(), difficulty);
        intent.putExtra(ConstantHelper.getLEVEL(), (level + 1));

        startActivity(intent);
        overridePendingTransition(R.anim.slide_3, R.anim.slide_4);
        finish();
    }


    private void tornaHome(){
        Intent intent = new Intent(LevelPassed.this, MainActivity.class);
        // MainActivity receives "loading" as the string "true", not as a boolean.
        intent.putExtra("loading", "true");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_3, R.anim.slide_4);
        finish();
    }


    // tornare indietro
    @Override
    public void onBackPressed() {
        // While an ad is pending Back is swallowed. Otherwise super.onBackPressed finishes this
        // screen and tornaHome starts MainActivity.
        if (puoiTornare) {
            super.onBackPressed();
            tornaHome();
        }
    }



    // video compatibilità
    private void compatibilita_grafica(){
        // Only sizes and margins change here, and they are applied during onCreate before the
        // first layout pass.
        GraficaHelper graficaHelper = new GraficaHelper(LevelPassed.this);

        // DIMENSIONI view principale
        // --------------------------------------------------------------------------------------------
        LinearLayout layout_congratulazioni = findViewById(R.id.layout_congratulazioni);

        // Horizontal padding only. Top and bottom are set to 0.
        layout_congratulazioni.setPadding(graficaHelper.get20dpWidth(),0, graficaHelper.get20dpWidth(),0);


        // TITOLO difficoltà
        // --------------------------------------------------------------------------------------------
        TextView txt_difficulty = findViewById(R.id.txt_difficulty);
        txt_difficulty.setTextSize(graficaHelper.get36spFont());


        // TITOLO level
        // --------------------------------------------------------------------------------------------
        TextView txt_levellabel = findViewById(R.id.txt_levellabel);
        txt_levellabel.setTextSize(graficaHelper.get30spFont());

        TextView txt_livello = findViewById(R.id.txt_livello);
        txt_livello.setTextSize(graficaHelper.get30spFont());

        // margini
        ViewGroup.MarginLayoutParams params_layout_livello = (ViewGroup.MarginLayoutParams) txt_livello.getLayoutParams();
        // Separates the level number from its label by the left margin.
        params_layout_livello.leftMargin = graficaHelper.get10dpWidth();


        // CONGRATULAZIONI
        // --------------------------------------------------------------------------------------------
        TextView txt_congrats = findViewById(R.id.txt_congrats);
        txt_congrats.setTextSize(graficaHelper.get20spFont());

        // margini
        ViewGroup.MarginLayoutParams params_congrats = (ViewGroup.MarginLayoutParams) txt_congrats.getLayoutParams();
        params_congrats.leftMargin = graficaHelper.get20dpWidth();
        params_congrats.rightMargin = graficaHelper.get20dpWidth();
        params_congrats.bottomMargin = graficaHelper.get20dpHeight();
        params_congrats.topMargin = graficaHelper.get30dpHeight();


        // immagine
        ImageView img_passed = findViewById(R.id.img_passed);

        int minWidth = graficaHelper.get50dpWidth();
        int minHeight = graficaHelper.get50dpHeight();

        // The image is kept square by using the smaller of the width-based and height-based 50dp
        // values for both sides.
        int min = Math.min(minWidth, minHeight);

        img_passed.getLayoutParams().width=min;
        img_passed.getLayoutParams().height=min;


        // POINTS
        // --------------------------------------------------------------------------------------------
        TextView txt_points = findViewById(R.id.txt_points);
        txt_points.setTextSize(graficaHelper.get50spFont());

        // margini
        ViewGroup.MarginLayoutParams params_points = (ViewGroup.MarginLayoutParams) txt_points.getLayoutParams();
        params_points.topMargin = graficaHelper.get20dpHeight();


        // LABEL POINTS
        // --------------------------------------------------------------------------------------------
        TextView txt_labelpoints = findViewById(R.id.txt_labelpoints);
        txt_labelpoints.setTextSize(graficaHelper.get18spFont());

        // margini
        ViewGroup.MarginLayoutParams params_labelpoints = (ViewGroup.MarginLayoutParams) txt_labelpoints.getLayoutParams();
        // The negative top margin pulls the label up under the large points number.
        params_labelpoints.topMargin = -graficaHelper.get15dpHeight();


        // NEXT LEVEL
        // --------------------------------------------------------------------------------------------
        TextView txt_nextlevel = findViewById(R.id.txt_nextlevel);
        txt_nextlevel.setTextSize(graficaHelper.get20spFont());

        // dimensioni rettangolo
        ViewGroup.MarginLayoutParams params_nextlevel = (ViewGroup.MarginLayoutParams) txt_nextlevel.getLayoutParams();
        // The equal 60dp side margins narrow the next-level button and keep it centred.
        params_nextlevel.leftMargin = graficaHelper.get60dpWidth();
        params_nextlevel.rightMargin = graficaHelper.get60dpWidth();
        params_nextlevel.topMargin = graficaHelper.get60dpHeight();

        // offset testo al centro rettangolo
        txt_nextlevel.setPadding(0, graficaHelper.get20dpHeight(), 0, graficaHelper.get20dpHeight());


        // GO HOME
        // --------------------------------------------------------------------------------------------
        TextView txt_gohome = findViewById(R.id.txt_gohome);
        txt_gohome.setTextSize(graficaHelper.get20spFont());

        // dimensioni rettangolo
        ViewGroup.MarginLayoutParams params_gohome = (ViewGroup.MarginLayoutParams) txt_gohome.getLayoutParams();
        // The bottom margin keeps the home button off the screen edge, and the top margin
        // separates it from the next-level button.
        params_gohome.bottomMargin = graficaHelper.get20dpHeight();
        params_gohome.topMargin = graficaHelper.get50dpHeight();

        // offset testo al centro rettangolo
        txt_gohome.setPadding(0, graficaHelper.get20dpHeight(), 0, graficaHelper.get20dpHeight());
    }

}
