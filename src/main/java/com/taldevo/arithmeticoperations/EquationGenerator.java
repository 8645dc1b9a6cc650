/*
 * Shows an animated loading label while it picks equation parameters from the difficulty in the
 * intent, builds a Game through Generator and hands it to QuizActivity. onCreate stores level and
 * difficulty in static fields, starts the dot animation, resizes the layout, and then chooses the
 * parameters. generateEquazioneAndStartGame packs the game, difficulty and level into an intent.
 * start delays the launch so the quiz opens no earlier than MIN_SECS_TIMEOUT after onCreate. The
 * animation runs on a static handler that onDestroy clears. An unrecognised difficulty returns
 * before generation, so no quiz is launched and the label keeps animating.
 */
package com.taldevo.arithmeticoperations;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taldevo.arithmeticoperations.object.Game;
import com.taldevo.arithmeticoperations.utils.ConstantHelper;
import com.taldevo.arithmeticoperations.utils.Generator;
import com.taldevo.arithmeticoperations.utils.GraficaHelper;
import com.taldevo.arithmeticoperations.utils.UtilityHelper;

public class EquationGenerator extends AppCompatActivity {

    /**
     * Measured in milliseconds: start schedules the quiz for 3000 ms after startTime, minus the
     * time already spent.
     */
    private static final int MIN_SECS_TIMEOUT= 3000;

    private static TextView txt_equationcreation;
    private static Handler handler_loading;

    private static int difficulty;
    private static int level;

    /**
     * Set at the top of onCreate so that start can subtract the time spent on layout and
     * generation from the minimum wait.
     */
    private static long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equation_generator);

        startTime = System.currentTimeMillis();

        txt_equationcreation = findViewById(R.id.txt_equationcreation);

        // getExtras() returns null when the intent carries no extras, so the getInt calls need the
        // caller to pass at least one extra. The defaults 1 and 0 apply only to a missing key.
        Bundle extras= getIntent().getExtras();
        level = extras.getInt(ConstantHelper.getLEVEL(), 1);
        difficulty = extras.getInt(ConstantHelper.getDIFFICULTY(), 0);

        // anim_loading
        anim_loading();

        // video compatibilita'
        compatibilita_grafica();

        // in base alla difficolta' scelta genero una equazione
        setParametersAndGenerateEquazione(difficulty);
    }


    /**
     * The parameter hides the static field. -1, 0, 1 and 2 select a parameter set, and any other
     * value returns without generating. The five-slot array holds 1 for each operation slot the
     * generator may use and 0 otherwise.
     */
    private void setParametersAndGenerateEquazione(int difficulty){

        int numOperations = 0;
        int[] operationsAllowedArray = new int[0];
        int parentesi = 0;
        int minValue = 0;
        int maxValue = 0;

        // scenario custom
        if (difficulty == -1) {
            // di solito solo le prime operazioni, altrimenti una sola operazione di un altro tipo
            int U = 1, P = 0, R = 0;
            // When this draw is true, slots 0 and 1 are cleared and a second draw sets exactly one
            // of slots 2 or 3. The array therefore enables either slots 0 and 1 together or one
            // single other slot.
            if (UtilityHelper.getRandomPercentage(20)) {
                U = 0;
                if (UtilityHelper.getRandomPercentage(50))
                    R = 1;
                else
                    P = 1;
            }

            // final operation parameters
            operationsAllowedArray = new int[] { U, U, P, R, 0 };
            // With slots 0 and 1 enabled the count is drawn from getRandom(1, 3). With a single
            // other slot enabled it is fixed at 1.
            numOperations = U != 0 ? UtilityHelper.getRandom(1, 3) : 1;
            parentesi = 0;
            minValue = 1;
            maxValue = 5;
        } else if(difficulty == 0){ // scenario facile
            numOperations = UtilityHelper.getRandom(3,5);

            int D=0, P=0;
            if(UtilityHelper.getRandomPercentage(15))
                D=1;
            if(UtilityHelper.getRandomPercentage(15))
                P=1;

            // Slots 0 and 1 are always enabled here. Slots 2 and 3 each depend on their own
            // independent 15% draw, so both, one or neither may be set.
            operationsAllowedArray = new int[] {1,1,D,P,0};
            parentesi = UtilityHelper.random50() ? 1 : 0;
            minValue = 5;
            maxValue = 100;
        }else if(difficulty == 1){ // scenario medio
            numOperations = UtilityHelper.getRandom(4,6);

            int R=0;
            if(UtilityHelper.getRandomPercentage(10))
                R=1;

            operationsAllowedArray = new int[] {1,1,1,1,R};
            parentesi = UtilityHelper.random50() ? 1 : 0;
            minValue = 5;
            maxValue = 500;
        }else if(difficulty == 2){   // scenario difficile
            numOperations = UtilityHelper.getRandom(3,5);

            operationsAllowedArray = new int[] { 1, 1, 1, 1, 1};
            // Hard is the only scenario where parentesi is 2 or 3. The other scenarios give 0 or
            // 1.
            parentesi = (UtilityHelper.random50() ? 1 : 0) + 2;
            minValue = 5;
            maxValue = 1000;
        } else {
            // Nothing is generated and start is never called. The loading label keeps cycling
            // until the screen is destroyed.
            return;
        }

        // genero l'equazione
        generateEquazioneAndStartGame(operationsAllowedArray, numOperations, parentesi, minValue, maxValue);
    }


    /**
     * Game goes into an intent, so it must be Serializable. It sits inside a nested Bundle under
     * the GAME key, and that Bundle is stored in the intent under the same key.
     */
    private void generateEquazioneAndStartGame (int[] operationsAllowedArray,int numOperations,int parentesi, int minValue, int maxValue) {
        Game game = Generator.generateEquazione(numOperations,operationsAllowedArray,parentesi, minValue, maxValue);

        // Inizio attività
        Intent intent = new Intent(this, QuizActivity.class);
        // Uses the static difficulty read in onCreate, which equals the value passed to
        // setParametersAndGenerateEquazione.
        intent.putExtra(ConstantHelper.getDIFFICULTY(), difficulty);

        Bundle mBundle_game = new Bundle();
        mBundle_game.putSerializable(ConstantHelper.getGAME(), game);
        intent.putExtra(ConstantHelper.getGAME(), mBundle_game);

        intent.putExtra(ConstantHelper.getLEVEL(), level);

        start(intent);
    }

    /**
     * Cycles the label through zero to three trailing dots, advancing every 750 ms. The first
     * frame appears after 50 ms. The runnable reposts itself on every run, until onDestroy.
     */
    private void anim_loading() {
        // A Handler built without a Looper binds to the calling thread's looper. Here that is the
        // main thread, so the runnable may touch the TextView.
        handler_loading = new Handler();

        Runnable run_loading = new Runnable() {
            // Per-runnable counter that goes 0, 1, 2, 3 and back to 0, picking zero to three
            // trailing dots.
            int count = 0;

            @Override
            public void run() {
                if (count == 0) {
                    txt_equationcreation.setText(String.format("%s", getString(R.string.generating_equation)));
                } else if (count == 1) {
                    txt_equationcreation.setText(String.format("%s.", getString(R.string.generating_equation)));
                } else if (count == 2) {
                    txt_equationcreation.setText(String.format("%s..", getString(R.string.generating_equation)));
                } else if (count == 3) {
                    txt_equationcreation.setText(String.format("%s...", getString(R.string.generating_equation)));
                }

                count ++;
                if (count == 4)
                    count = 0;

                handler_loading.postDelayed(this, 750);
            }
        };

        handler_loading.postDelayed(run_loading, 50);
    }


    /**
     * Ritarda la partenza minima dopo che è caricata l'equazione
     */
    private void start(final Intent intent){
        // Example: if generation ends 1200 ms after onCreate, diff is 1200 and the quiz starts
        // 3000 − 1200 = 1800 ms later. If diff exceeds 3000 the delay is negative and the message
        // runs as soon as the looper reaches it.
        long endTime = System.currentTimeMillis();
        long diff = endTime - startTime;   //tempo impiegato

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                // Finishing removes this loading screen, so Back from the quiz does not return
                // here.
                finish();
            }
        }, MIN_SECS_TIMEOUT - diff);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting dot animation, which would otherwise keep running after the
        // activity is gone.
        handler_loading.removeCallbacksAndMessages(null);
    }


    // video compatibilità
    private void compatibilita_grafica(){
        // Sizes come from GraficaHelper built for this activity. The layout params are edited in
        // place during onCreate, before the first layout pass, so no explicit relayout is
        // requested.
        GraficaHelper graficaHelper = new GraficaHelper(EquationGenerator.this);

        // DIMENSIONI view principale
        // --------------------------------------------------------------------------------------------
        LinearLayout layout_main = findViewById(R.id.layo_main);
        // The cast requires the parent of layo_main to supply MarginLayoutParams, otherwise it
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams params_layout_main = (ViewGroup.MarginLayoutParams) layout_main.getLayoutParams();
        params_layout_main.leftMargin = graficaHelper.get20dpWidth();
        params_layout_main.rightMargin = graficaHelper.get20dpWidth();
        params_layout_main.bottomMargin = graficaHelper.get20dpHeight();

        layout_main.setPadding(graficaHelper.get20dpWidth(), graficaHelper.get20dpHeight(), graficaHelper.get20dpWidth(), graficaHelper.get20dpHeight());


        // GENERAZIONE EQUAZIONE
        // --------------------------------------------------------------------------------------------
        TextView txt_equationcreation = findViewById(R.id.txt_equationcreation);
        // This local looks up the same view as the static field txt_equationcreation and hides it
        // inside this method.
        txt_equationcreation.setTextSize(graficaHelper.get20spFont());

        // margini
        ViewGroup.MarginLayoutParams params_equationcreation = (ViewGroup.MarginLayoutParams) txt_equationcreation.getLayoutParams();
        params_equationcreation.leftMargin = graficaHelper.get10dpWidth();
        params_equationcreation.rightMargin = graficaHelper.get10dpWidth();


        // LOADING
        // --------------------------------------------------------------------------------------------
        RelativeLayout loadingPanel  = findViewById(R.id.loadingPanel);

        // margini
        ViewGroup.MarginLayoutParams loadingPanel_params = (ViewGroup.MarginLayoutParams) loadingPanel.getLayoutParams();
        loadingPanel_params.leftMargin = graficaHelper.get10dpWidth();
        loadingPanel_params.rightMargin = graficaHelper.get10dpWidth();
    }


}
