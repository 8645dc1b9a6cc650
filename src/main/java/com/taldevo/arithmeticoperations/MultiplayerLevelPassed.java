/*
 * Shows the result screen after a multiplayer match. It reads the opponent, winner, solution and
 * difficulty from the launching intent. When the stored Google Play name matches the winner, it
 * submits the current level to the online ranking for that difficulty and then raises the saved
 * level by one. An interstitial ad is requested on creation and shown as soon as it loads. The
 * puoiTornare flag stays false until the ad closes or fails to load, and the new-game, home and
 * back actions do nothing while it is false.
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

public class MultiplayerLevelPassed extends AppCompatActivity {

    /**
     * Static fields, so every instance of this screen shares them and each onCreate overwrites
     * them; updateRanking, updateLevel and getCurrentLevel rely on onCreate having assigned
     * sharedPreferences and editor first.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static String opponent;
    private static String playerWinner;
    private static String playerSolution;
    /**
     * Values 0, 1 and 2 pick the easy, medium and hard keys; updateRanking does nothing for any
     * other value, while getCurrentLevel and updateLevel fall back to the easy key.
     */
    private static int difficulty;
    private InterstitialAd mInterstitialAd;
    /**
     * Gate for leaving the screen; only the ad listener sets it to true.
     */
    private static boolean puoiTornare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the layout is inflated.
        setTheme(R.style.MultiplayerTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_level_passed);

        // Reset here because the static flag may still be true from an earlier instance of this
        // screen.
        puoiTornare = false;

        //Inizializza admob
        MobileAds.initialize(this, getString(R.string.app_id_admob));
        //Inizializza annuncio interstiziale
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_unitID));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad appears over the result without any tap; the exit gate still opens only
                // when it is closed.
                mInterstitialAd.show();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // With no ad to show, the user must still be able to leave, so the gate opens
                // here.
                puoiTornare = true;
            }
            @Override
            public void onAdClosed(){
                //Azzera il contatore degli annunci
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Seeing a full ad resets the stored ad counter to 0; the listener can use
                // sharedPreferences here because the callback runs after onCreate has assigned it.
                editor.putInt(ConstantHelper.getCountAdmob(), 0);
                editor.commit();

                puoiTornare = true;
            }
        });

        // Private app preferences, used for the player name, the levels per difficulty, the last
        // ranked levels and the ad counter.
        sharedPreferences = getSharedPreferences( ConstantHelper.getMyPreferences(), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // The empty default, like the empty default for the winner extra, makes a missing name and
        // a missing winner compare equal, which counts as a win.
        String currentUsernameGoogleplay = sharedPreferences.getString(ConstantHelper.getGoogleplayName(), "");

        //ACQUISISCI LE RISORSE
        TextView txt_newgame = (TextView) findViewById(R.id.txt_newgame);           //Pulsante nuovo gioco
        TextView txt_gohome = (TextView) findViewById(R.id.txt_gohome);           //Pulsante torna al menù principale
        TextView txt_difficulty = (TextView) findViewById(R.id.txt_difficulty);   //Difficoltà
        ImageView img_passed = (ImageView) findViewById(R.id.img_passed);         //Immagine passato
        // getExtras() is used without a null check, so the screen must be started with extras or
        // this line throws.
        opponent = getIntent().getExtras().getString(ConstantHelper.getMultiplayerOpponent(), "");                  //AVVERSARIO
        playerWinner = getIntent().getExtras().getString(ConstantHelper.getPlayerWinner(), "");                     //VINCITORE
        playerSolution = getIntent().getExtras().getString(ConstantHelper.getPlayerSolution(), "");                 //SOLUZIONE
        TextView txt_playersolution = (TextView) findViewById(R.id.txt_playersolution);
        txt_playersolution.setText(playerSolution);

        //Difficoltà (serve prima di aggiornare ranking e livello)
        difficulty = getIntent().getExtras().getInt(ConstantHelper.getDIFFICULTY(), 0);

        boolean passato = false;
        TextView txt_congrats = (TextView) findViewById(R.id.txt_congrats);       //Desc.: complimenti/peccato che hai fallito!
        // The winner is matched to the local player case-insensitively. Ranking is submitted
        // before the level is advanced, so it uses the level before increment. For example, a
        // stored level of 3 is submitted as 3 and then saved as 4. A recreated screen (saved
        // state present) has saved this win already.
        if(currentUsernameGoogleplay.equalsIgnoreCase(playerWinner)){
            passato = true;
            if (savedInstanceState == null) {
                //Aggiorna ranking
                updateRanking(getCurrentLevel());
                //Aggiorna livello di difficoltà
                updateLevel();
            }
        }

        //Descrizione livello
        txt_congrats.setText((passato) ? getString(R.string.congrat_passed) : getString(R.string.congrat_failed));

        //Difficoltà
        txt_difficulty.setText(ConstantHelper.convertDifficulty(difficulty));

        //Avversario
        ((TextView) findViewById(R.id.txt_opponent)).setText(opponent);

        //Pulsante nuovo livello
        txt_newgame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before the ad is closed or fails to load are ignored, not queued.
                if(puoiTornare){
                    goNewGame();
                }
            }
        });

        //Pulsante vai al menu
        txt_gohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(puoiTornare){
                    tornaHome();
                }
            }
        });

        //Imposta l'immagine
        if(passato){
            img_passed.setImageResource(R.drawable.passed);
        }else{
            img_passed.setImageResource(R.drawable.failed);
        }

        // Runs after all texts and images are set and only changes sizes, margins and padding.
        compatibilita_grafica();
    }

    /**
     * Sends currentLevel to the ranking for the chosen difficulty and, only when the MainActivity
     * call returns true, stores that level as the last saved progress. For example, difficulty 1
     * with level 3 writes 3 under the medium key after a successful submit; a false return leaves
     * the stored value unchanged.
     */
    private void updateRanking(int currentLevel){
        if(difficulty == 0){
            //Aggiorna la classifica
            if(MainActivity.aggiornaRankingEasyOnline(this, currentLevel)){
                //Salva l'ultimo ranking salvato
                editor.putInt(ConstantHelper.getLastSavedProgressEasyOnline(), currentLevel);
                editor.commit();
            }
        }else if(difficulty == 1){
            //Aggiorna la classifica
            if(MainActivity.aggiornaRankingMediumOnline(this, currentLevel)){
                //Salva l'ultimo ranking salvato
                editor.putInt(ConstantHelper.getLastSavedProgressMediumOnline(), currentLevel);
                editor.commit();
            }
        }else if(difficulty == 2){
            //Aggiorna la classifica
            if(MainActivity.aggiornaRankingHardOnline(this, currentLevel)){
                //Salva l'ultimo ranking salvato
                editor.putInt(ConstantHelper.getLastSavedProgressHardOnline(), currentLevel);
                editor.commit();
            }
        }
    }

    /**
     * Reads the level saved for the current difficulty; with none saved it returns 1, so a first
     * win submits level 1.
     */
    private int getCurrentLevel(){
        int currentLevel = 1;
        String livelloString = ConstantHelper.getLevelEasyOnline();
        if(difficulty == 1){
            livelloString = ConstantHelper.getLevelMediumOnline();
        }else if(difficulty == 2){
            livelloString = ConstantHelper.getLevelHardOnline();
        }
        currentLevel = sharedPreferences.getInt(livelloString, 1);

        return currentLevel;
    }

    /**
     * Aggiorna il livello della difficoltà in base a quella scelta poco fa.
     */
    private void updateLevel(){

        // The key is chosen as in getCurrentLevel: easy unless difficulty is 1 or 2.
        String livelloSalvato = ConstantHelper.getLevelEasyOnline();
        if(difficulty == 1){
            livelloSalvato = ConstantHelper.getLevelMediumOnline();
        }else if(difficulty == 2){
            livelloSalvato = ConstantHelper.getLevelHardOnline();
        }

        //Livello attuale
        int prevLevel = sharedPreferences.getInt(livelloSalvato, 1);
        //Aggiorna gli shortpreferences
        editor.putInt(livelloSalvato, prevLevel + 1);
        // commit writes synchronously, so the new level is saved before the user can start another
        // game.
        editor.commit();
    }

    /**
     * Nuovo gioco
     */
    private void goNewGame(){
        // Only the difficulty is carried forward to the room-creation screen.
        Intent intent = new Intent(this, MultiplayerCreateRoom.class);
        intent.putExtra(ConstantHelper.getDIFFICULTY(), difficulty);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_3, R.anim.slide_4);
        // finish removes this result screen from the back stack, so going back from the next
        // screen does not return here.
        finish();
    }

    /**
     * Torna al menu principale
     */
    private void tornaHome(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_3, R.anim.slide_4);
        finish();
    }

    /**
     * Override del back button. Il ritorno è permesso solo dopo la chiusura
     * o il mancato caricamento dell'annuncio.
     */
    @Override
    public void onBackPressed() {
        if(puoiTornare){
            super.onBackPressed();
            tornaHome();
        }
    }

    /**
     * Gestisco il layout grafico per tute tipologie di device. Vengono definiti i parametri
     * necessari al lignmento di ogni singolo elemento
     */
    private void compatibilita_grafica()
    {
        // GraficaHelper supplies the pixel value for each size; each view is looked up again by id
        // instead of being passed in.
        GraficaHelper graficaHelper = new GraficaHelper(this);
        //Layout congratulazioni
        LinearLayout layout_congratulazioni = (LinearLayout) findViewById(R.id.layout_congratulazioni);
        layout_congratulazioni.setPadding(graficaHelper.get20dpWidth(), 0, graficaHelper.get20dpWidth(), 0);

        //Difficolta txt_difficulty
        TextView txt_difficulty = (TextView) findViewById(R.id.txt_difficulty);
        txt_difficulty.setTextSize(graficaHelper.get36spFont());

        //Etichetta VS
        TextView txt_vs = (TextView) findViewById(R.id.txt_vslabel);
        txt_vs.setTextSize(graficaHelper.get26spFont());

        //Nome avversario
        TextView txt_opponent = (TextView) findViewById(R.id.txt_opponent);
        txt_opponent.setTextSize(graficaHelper.get30spFont());
        ((ViewGroup.MarginLayoutParams) txt_opponent.getLayoutParams()).leftMargin = graficaHelper.get10dpWidth();

        //Passato
        TextView txt_congrats = (TextView) findViewById(R.id.txt_congrats);
        txt_congrats.setTextSize(graficaHelper.get20spFont());
        ((ViewGroup.MarginLayoutParams) txt_congrats.getLayoutParams()).leftMargin = graficaHelper.get20dpWidth();
        ((ViewGroup.MarginLayoutParams) txt_congrats.getLayoutParams()).rightMargin = graficaHelper.get20dpWidth();
        ((ViewGroup.MarginLayoutParams) txt_congrats.getLayoutParams()).bottomMargin = graficaHelper.get20dpHeight();
        ((ViewGroup.MarginLayoutParams) txt_congrats.getLayoutParams()).topMargin = graficaHelper.get30dpHeight();

        //Immagine passato
        ImageView img_passed = (ImageView) findViewById(R.id.img_passed);
        // The smaller of the width-based and height-based values keeps the image square and inside
        // both limits; for example, 120 and 100 give a 100 by 100 image.
        int img_passed_size = Math.min(graficaHelper.get50dpWidth(), graficaHelper.get50dpHeight());
        img_passed.getLayoutParams().width = img_passed_size;
        img_passed.getLayoutParams().height = img_passed_size;

        //Label soluzione
        TextView txt_soluzione = (TextView) findViewById(R.id.txt_solution);
        txt_soluzione.setTextSize(graficaHelper.get26spFont());
        ((ViewGroup.MarginLayoutParams) txt_soluzione.getLayoutParams()).topMargin = graficaHelper.get20dpHeight();

        //Solution
        TextView txt_playersolution = (TextView) findViewById(R.id.txt_playersolution);
        txt_playersolution.setTextSize(graficaHelper.get18spFont());

        //Pulsante Nuovo gioco
        TextView txt_newgame = (TextView) findViewById(R.id.txt_newgame);
        txt_newgame.setTextSize(graficaHelper.get20spFont());
        ((ViewGroup.MarginLayoutParams) txt_newgame.getLayoutParams()).leftMargin = graficaHelper.get60dpWidth();
        ((ViewGroup.MarginLayoutParams) txt_newgame.getLayoutParams()).rightMargin = graficaHelper.get60dpWidth();
        ((ViewGroup.MarginLayoutParams) txt_newgame.getLayoutParams()).topMargin = graficaHelper.get60dpHeight();
        txt_newgame.setPadding(0, graficaHelper.get20dpHeight(), 0, graficaHelper.get20dpHeight()) ;

        //Pulsante Home
        TextView txt_gohome = (TextView) findViewById(R.id.txt_gohome);
        txt_gohome.setTextSize(graficaHelper.get20spFont());
        ((ViewGroup.MarginLayoutParams) txt_gohome.getLayoutParams()).bottomMargin = graficaHelper.get20dpHeight();
        ((ViewGroup.MarginLayoutParams) txt_gohome.getLayoutParams()).topMargin = graficaHelper.get50dpHeight();
        txt_gohome.setPadding(0, graficaHelper.get20dpHeight(), 0, graficaHelper.get20dpHeight()) ;
    }
}
