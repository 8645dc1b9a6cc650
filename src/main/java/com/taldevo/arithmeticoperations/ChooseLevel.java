/*
 * Shows the four difficulty groups (easy, medium, hard, kids) with the level saved for each, and
 * starts EquationGenerator with a difficulty code and that level when any view of a group is
 * tapped. Tapping the points area opens a watch-video dialog, and onResume re-reads the stored
 * points so the counter is current each time the screen returns to the foreground. onCreate must
 * run first: it fills the static fields (preferences, levels, points view, utility) that the
 * listeners and onResume read. At the end of onCreate, compatibilita_grafica overwrites XML
 * margins, paddings and text sizes with pixel and sp values computed by GraficaHelper.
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

import com.taldevo.arithmeticoperations.utils.ADMob_Utility;
import com.taldevo.arithmeticoperations.utils.ConstantHelper;
import com.taldevo.arithmeticoperations.utils.CustomDialogClass_WatchVideo;
import com.taldevo.arithmeticoperations.utils.GraficaHelper;
import com.taldevo.arithmeticoperations.utils.UtilityHelper;

public class ChooseLevel extends AppCompatActivity {

    /**
     * Read once in onCreate. Each value is copied into its click listeners when they are
     * registered, so a level saved later only appears after the activity is created again.
     */
    private static int levelEasy;
    private static int levelMedium;
    private static int levelHard;
    private static int levelKids;

    /**
     * Static and assigned only in onCreate; onResume depends on onCreate having set it, otherwise
     * it would still be null.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Static handle to the points TextView, reset on every onCreate; read by onResume and
     * compatibilita_grafica.
     */
    private static TextView txt_points;

    /**
     * Kept so the watch-video dialog created on each click can receive the same helper instance.
     */
    private static UtilityHelper utility;
    private static ADMob_Utility adMob_utility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_level);

        //Inizializza classe Utility
        utility = new UtilityHelper(ChooseLevel.this);
        adMob_utility = new ADMob_Utility(ChooseLevel.this);

        final LinearLayout LayoutPunti = findViewById(R.id.layout_points);
        final TextView lblPoints = findViewById(R.id.txt_pointslabel);
        txt_points = findViewById(R.id.txt_points);

        // Every value on this screen comes from the private preferences file named by
        // ConstantHelper.getMyPreferences().
        sharedPreferences = getSharedPreferences(ConstantHelper.getMyPreferences(), Context.MODE_PRIVATE);

        // A missing key gives 1. On first launch, for example, all four groups show level 1 and
        // start the game at level 1.
        levelEasy = sharedPreferences.getInt(ConstantHelper.getLevelEasy(), 1);
        levelMedium = sharedPreferences.getInt(ConstantHelper.getLevelMedium(), 1);
        levelHard = sharedPreferences.getInt(ConstantHelper.getLevelHard(), 1);
        levelKids = sharedPreferences.getInt(ConstantHelper.getLevelKids(), 1);

        //DIFFICOLTA FACILE
        final LinearLayout LayoutFacile = findViewById(R.id.layout_easy);
        final TextView lblFacile = findViewById(R.id.txt_label_easy);
        final LinearLayout LayoutLivelloFacile = findViewById(R.id.layout_level_easy);
        final TextView lblLivelloFacile = findViewById(R.id.txt_label_level_easy);
        final TextView LivelloFacile = findViewById(R.id.txt_level_easy);

        // The same listener goes on all five views of a group, so tapping the outer layout, the
        // label or the number has the same effect. Difficulty code 0 is used for easy.
        addDifficultyListener(LayoutFacile, 0, levelEasy);
        addDifficultyListener(lblFacile, 0, levelEasy);
        addDifficultyListener(LayoutLivelloFacile, 0, levelEasy);
        addDifficultyListener(lblLivelloFacile, 0, levelEasy);
        addDifficultyListener(LivelloFacile, 0, levelEasy);

        //DIFFICOLTA MEDIA
        final LinearLayout LayoutMedia = findViewById(R.id.layout_medium);
        final TextView lblMedia = findViewById(R.id.txt_label_medium);
        final LinearLayout LayoutLivelloMedio = findViewById(R.id.layout_level_medium);
        final TextView lblLivelloMedio = findViewById(R.id.txt_label_level_medium);
        final TextView LivelloMedio = findViewById(R.id.txt_level_medium);

        // Code 1 marks medium difficulty for EquationGenerator.
        addDifficultyListener(LayoutMedia, 1, levelMedium);
        addDifficultyListener(lblMedia, 1, levelMedium);
        addDifficultyListener(LayoutLivelloMedio, 1, levelMedium);
        addDifficultyListener(lblLivelloMedio, 1, levelMedium);
        addDifficultyListener(LivelloMedio, 1, levelMedium);

        //DIFFICOLTA DIFFICILE
        final LinearLayout LayoutDifficile = findViewById(R.id.layout_hard);
        final TextView lblDifficile = findViewById(R.id.txt_label_hard);
        final LinearLayout LayoutLivelloDifficile = findViewById(R.id.layout_level_hard);
        final TextView lblLivelloDifficile = findViewById(R.id.txt_label_level_hard);
        final TextView LivelloDifficile = findViewById(R.id.txt_level_hard);

        // Code 2 marks hard difficulty.
        addDifficultyListener(LayoutDifficile, 2, levelHard);
        addDifficultyListener(lblDifficile, 2, levelHard);
        addDifficultyListener(LayoutLivelloDifficile, 2, levelHard);
        addDifficultyListener(lblLivelloDifficile, 2, levelHard);
        addDifficultyListener(LivelloDifficile, 2, levelHard);

        //DIFFICOLTA BAMBINI
        final LinearLayout LayoutKids = findViewById(R.id.layout_kids);
        final TextView lblKids = findViewById(R.id.txt_label_kids);
        final LinearLayout LayoutLivelloKids = findViewById(R.id.layout_level_kids);
        final TextView lblLivelloKids = findViewById(R.id.txt_label_level_kids);
        final TextView LivelloKids = findViewById(R.id.txt_level_kids);

        // Kids uses -1, which keeps it apart from the 0 to 2 range of the other three groups.
        addDifficultyListener(LayoutKids, -1, levelKids);
        addDifficultyListener(lblKids, -1, levelKids);
        addDifficultyListener(LayoutLivelloKids, -1, levelKids);
        addDifficultyListener(lblLivelloKids, -1, levelKids);
        addDifficultyListener(LivelloKids, -1, levelKids);

        // "%d" formats with the default locale; a stored level of 3 is shown as "3".
        LivelloFacile.setText(String.format("%d",levelEasy));
        LivelloMedio.setText(String.format("%d",levelMedium));
        LivelloDifficile.setText(String.format("%d",levelHard));
        LivelloKids.setText(String.format("%d",levelKids));

        //EVENTO PER APRIRE FINESTRA DI DIALOGO E RICARICARE IL CREDITO CON I VIDEO
        showCoinAlert(LayoutPunti); //SHOW COIN ALERT DIALOG
        // The label, the container and the number all open the same dialog.
        showCoinAlert(lblPoints); //SHOW COIN ALERT DIALOG
        showCoinAlert(txt_points); //SHOW COIN ALERT DIALOG

        //CORREZIONE COMPATIBILITA' GRAFICA
        compatibilita_grafica();
    }

    /**
     * difficulty and level are final parameters captured by the anonymous listener, so the Intent
     * carries the values passed here, not whatever the static fields hold at click time.
     */
    private void addDifficultyListener(View view, final int difficulty, final int level) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseLevel.this, EquationGenerator.class);
                intent.putExtra(ConstantHelper.getDIFFICULTY(), difficulty);
                intent.putExtra(ConstantHelper.getLEVEL(), level);
                startActivity(intent);
                // Called right after startActivity so the slide_1/slide_2 pair replaces the
                // default transition for this launch.
                overridePendingTransition(R.anim.slide_1, R.anim.slide_2);
                // Finishing removes this screen from the back stack. Leaving the game therefore
                // does not come back here through the stack.
                finish();
            }
        });
    }

    /**
     * Each click builds a new dialog. There is no reference to an earlier one, so repeated taps
     * create separate dialogs.
     */
    private void showCoinAlert(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ADMob_Utility.getRewardedAd() is called at click time, so the dialog gets
                // whatever rewarded ad the static accessor holds at that moment, not one stored
                // when the screen was created.
                CustomDialogClass_WatchVideo custom_dialog = new CustomDialogClass_WatchVideo(ChooseLevel.this, false, ADMob_Utility.getRewardedAd(), utility);
                custom_dialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the activity comes to the foreground, so a points change made elsewhere
        // shows up here. If no value is stored yet, ConstantHelper.getDefaultPoints() is shown.
        int points = sharedPreferences.getInt(ConstantHelper.getPOINTS(), ConstantHelper.getDefaultPoints());
        txt_points.setText(String.format("%d", points));
    }

    //FUNZIONE PER TORNARE ALLA HOME
    private void tornaHome() {
        // Returns to MainActivity with the slide_3/slide_4 pair, the other transition pair used on
        // this screen.
        Intent myintent = new Intent(ChooseLevel.this, MainActivity.class);
        ChooseLevel.this.startActivity(myintent);
        overridePendingTransition(R.anim.slide_3, R.anim.slide_4);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. tornaHome then still starts MainActivity and calls
        // finish, so back always leads to the home screen.
        super.onBackPressed();
        tornaHome();
    }

    // ---------------  CORREZIONE COMPATIBILITA' GRAFICA. --------------------------
    private void compatibilita_grafica() {
        // Runs as the last step of onCreate, before the first layout pass, so the layout params
        // changed in place below take effect without asking for a new layout. Each cast to
        // MarginLayoutParams expects the parent layout to give its children margin-capable params.
        GraficaHelper grafica = new GraficaHelper(ChooseLevel.this);

        //CONTAINER DEL TITOLO
        final LinearLayout LayoutTitolo = findViewById(R.id.relative_title);
        ((ViewGroup.MarginLayoutParams) LayoutTitolo.getLayoutParams()).topMargin = grafica.get10dpHeight();

        //TESTO DEL TITOLO
        final TextView TVtitolo = findViewById(R.id.txt_title);
        // TextView.setTextSize(float) reads its argument as sp, so the value from get30spFont() is
        // scaled again by the user's font scale.
        TVtitolo.setTextSize(grafica.get30spFont());

        //BARRETTA DI SEPARAZIONE
        final View view_separatore = findViewById(R.id.view_separatore);
        ((ViewGroup.MarginLayoutParams) view_separatore.getLayoutParams()).leftMargin = grafica.get5dpWidth();
        ((ViewGroup.MarginLayoutParams) view_separatore.getLayoutParams()).rightMargin = grafica.get5dpWidth();
        ((ViewGroup.MarginLayoutParams) view_separatore.getLayoutParams()).topMargin = grafica.get10dpHeight();
        // The height goes straight into the layout params as a pixel count and replaces the XML
        // height.
        view_separatore.getLayoutParams().height = grafica.get2dpHeight();

        //LAYOUT CHE CONTIENE IL TITOLO PUNTI E IL PUNTEGGIO
        final LinearLayout LayoutPunti = findViewById(R.id.layout_mainpoints);
        ((ViewGroup.MarginLayoutParams) LayoutPunti.getLayoutParams()).leftMargin = grafica.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) LayoutPunti.getLayoutParams()).rightMargin = grafica.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) LayoutPunti.getLayoutParams()).topMargin = grafica.get10dpHeight();

        //PUNTEGGIO ATTUALE
        txt_points.setTextSize(grafica.get22spFont());

        //LABEL PUNTI
        final TextView lblPoints = findViewById(R.id.txt_pointslabel);
        lblPoints.setTextSize(grafica.get18spFont());
        ((ViewGroup.MarginLayoutParams) lblPoints.getLayoutParams()).leftMargin = grafica.get5dpWidth();

        //CONTAINER DEI PULSANTI
        final LinearLayout LayoutPulsanti = findViewById(R.id.layo_pulsanti);
        ((ViewGroup.MarginLayoutParams) LayoutPulsanti.getLayoutParams()).leftMargin = grafica.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) LayoutPulsanti.getLayoutParams()).rightMargin = grafica.get30dpWidth();

        //TESTO SCEGLI LA DIFFICOLTA'
        final TextView TVsceglidificolta = findViewById(R.id.txt_choosedifficulty);
        // Same 22sp size as the points counter above.
        TVsceglidificolta.setTextSize(grafica.get22spFont());

        //PULSANTE DIFFICOLTA BAMBINI
        final LinearLayout LayoutKids = findViewById(R.id.layout_kids);
        ((ViewGroup.MarginLayoutParams) LayoutKids.getLayoutParams()).leftMargin = grafica.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) LayoutKids.getLayoutParams()).rightMargin = grafica.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) LayoutKids.getLayoutParams()).topMargin = grafica.get20dpHeight();
        // One 15dp value is used for both top and bottom padding. setPadding also sets the left
        // and right padding to 0, replacing any horizontal padding from XML.
        int paddingpixelKids = grafica.get15dpHeight(); //get value in integer
        LayoutKids.setPadding(0, paddingpixelKids, 0, paddingpixelKids);

        final TextView lblKids = findViewById(R.id.txt_label_kids);
        lblKids.setTextSize(grafica.get18spFont());

        // The label and the level number of each group get the same 18sp size so they line up in
        // one row.
        final TextView lbllevelKids = findViewById(R.id.txt_label_level_kids);
        lbllevelKids.setTextSize(grafica.get18spFont());

        final TextView LivelloKids = findViewById(R.id.txt_level_kids);
        LivelloKids.setTextSize(grafica.get18spFont());
        ((ViewGroup.MarginLayoutParams) LivelloKids.getLayoutParams()).leftMargin = grafica.get5dpWidth();

        //PULSANTE DIFFICOLTA' FACILE
        final LinearLayout Layouteasy = findViewById(R.id.layout_easy);
        ((ViewGroup.MarginLayoutParams) Layouteasy.getLayoutParams()).leftMargin = grafica.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) Layouteasy.getLayoutParams()).rightMargin = grafica.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) Layouteasy.getLayoutParams()).topMargin = grafica.get20dpHeight();
        // Repeats the kids group sizing so all four difficulty buttons have identical insets and
        // height.
        int paddingpixelEasy = grafica.get15dpHeight(); //get value in integer
        Layouteasy.setPadding(0, paddingpixelEasy, 0, paddingpixelEasy);

        final TextView lblEasy = findViewById(R.id.txt_label_easy);
        lblEasy.setTextSize(grafica.get18spFont());

        final TextView lbllevelEasy = findViewById(R.id.txt_label_level_easy);
        lbllevelEasy.setTextSize(grafica.get18spFont());

        final TextView LivelloEasy = findViewById(R.id.txt_level_easy);
        LivelloEasy.setTextSize(grafica.get18spFont());
        ((ViewGroup.MarginLayoutParams) LivelloEasy.getLayoutParams()).leftMargin = grafica.get5dpWidth();

        //PULSANTE DIFFICOLTA' MEDIA
        final LinearLayout LayoutMedium = findViewById(R.id.layout_medium);
        ((ViewGroup.MarginLayoutParams) LayoutMedium.getLayoutParams()).leftMargin = grafica.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) LayoutMedium.getLayoutParams()).rightMargin = grafica.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) LayoutMedium.getLayoutParams()).topMargin = grafica.get20dpHeight();
        // Same 15dp vertical padding as the other difficulty buttons.
        int paddingpixelMedium = grafica.get15dpHeight(); //get value in integer
        LayoutMedium.setPadding(0, paddingpixelMedium, 0, paddingpixelMedium);

        final TextView lblMedium = findViewById(R.id.txt_label_medium);
        lblMedium.setTextSize(grafica.get18spFont());

        final TextView lbllevelMedium = findViewById(R.id.txt_label_level_medium);
        lbllevelMedium.setTextSize(grafica.get18spFont());

        final TextView LivelloMedium = findViewById(R.id.txt_level_medium);
        LivelloMedium.setTextSize(grafica.get18spFont());
        ((ViewGroup.MarginLayoutParams) LivelloMedium.getLayoutParams()).leftMargin = grafica.get5dpWidth();

        //PULSANTE DIFFICOLTA DIFFICILE
        final LinearLayout LayoutHard = findViewById(R.id.layout_hard);
        ((ViewGroup.MarginLayoutParams) LayoutHard.getLayoutParams()).leftMargin = grafica.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) LayoutHard.getLayoutParams()).rightMargin = grafica.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) LayoutHard.getLayoutParams()).topMargin = grafica.get20dpHeight();
        // Same sizing for the hard button, the last of the four groups.
        int paddingpixelHard = grafica.get15dpHeight(); //get value in integer
        LayoutHard.setPadding(0, paddingpixelHard, 0, paddingpixelHard);

        final TextView lblHard = findViewById(R.id.txt_label_hard);
        lblHard.setTextSize(grafica.get18spFont());

        final TextView lbllevelHard = findViewById(R.id.txt_label_level_hard);
        lbllevelHard.setTextSize(grafica.get18spFont());

        final TextView LivelloHard = findViewById(R.id.txt_level_hard);
        LivelloHard.setTextSize(grafica.get18spFont());
        ((ViewGroup.MarginLayoutParams) LivelloHard.getLayoutParams()).leftMargin = grafica.get5dpWidth();

        //LAYOUT CHE CONTIENE LA SCRITTA SVILUPPATO DA
        final LinearLayout LayouSviluppato = findViewById(R.id.layo_developedby);
        // Only the bottom padding is set; the other three sides are set to 0 by this call.
        LayouSviluppato.setPadding(0, 0, 0, grafica.get15dpHeight());

        //TESTO SVILUPPATO DA
        final TextView TVsviluppatoda = findViewById(R.id.txt_developedby);
        // The smallest text size on the screen, for the footer line.
        TVsviluppatoda.setTextSize(grafica.get14spFont());

        //LOGO
        final ImageView logoOneBit = findViewById(R.id.logo_onebit);
        // The logo width is set in pixels from get60dpWidth(), and a 4dp left margin separates it
        // from the footer text.
        logoOneBit.getLayoutParams().width = grafica.get60dpWidth();
        ((ViewGroup.MarginLayoutParams) logoOneBit.getLayoutParams()).leftMargin = grafica.get4dpWidth();
    }
}
