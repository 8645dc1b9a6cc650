/*
 * Shows the equation-generation loading layout under the multiplayer theme. It applies the same
 * margin, padding and text-size adjustments as EquationGenerator. Nothing here generates an
 * equation, animates the label or leaves the screen.
 */
package com.taldevo.arithmeticoperations;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taldevo.arithmeticoperations.utils.GraficaHelper;

public class EquationGeneratorMultiplayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate and setContentView so the theme is in place when the
        // views are inflated.
        setTheme(R.style.MultiplayerTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equation_generator_multiplayer);

        // video compatibilita'
        compatibilita_grafica();
    }

    // video compatibilità
    private void compatibilita_grafica(){
        // Repeats EquationGenerator's sizing on this layout, which must contain layo_main,
        // txt_equationcreation and loadingPanel.
        GraficaHelper graficaHelper = new GraficaHelper(EquationGeneratorMultiplayer.this);

        // DIMENSIONI view principale
        // --------------------------------------------------------------------------------------------
        LinearLayout layout_main = findViewById(R.id.layo_main);
        // The cast requires the parent layout to supply MarginLayoutParams, otherwise it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params_layout_main = (ViewGroup.MarginLayoutParams) layout_main.getLayoutParams();
        params_layout_main.leftMargin = graficaHelper.get20dpWidth();
        params_layout_main.rightMargin = graficaHelper.get20dpWidth();
        params_layout_main.bottomMargin = graficaHelper.get20dpHeight();

        layout_main.setPadding(graficaHelper.get20dpWidth(), graficaHelper.get20dpHeight(), graficaHelper.get20dpWidth(), graficaHelper.get20dpHeight());


        // GENERAZIONE EQUAZIONE
        // --------------------------------------------------------------------------------------------
        TextView txt_equationcreation = findViewById(R.id.txt_equationcreation);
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
