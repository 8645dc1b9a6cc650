package com.taldevo.arithmeticoperations;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.taldevo.arithmeticoperations.utils.UtilityHelper;

/**
 * Tutorial:
 * Classe che gestisce il Tutorial, le cui pagine sono fornite da SlideAdapterTutorial.java
 */

public class Tutorial extends AppCompatActivity {

    /**
     * Page count and current page drive both the dots and the avanti/indietro buttons; mDots is
     * rebuilt on every page change.
     */
    private ViewPager viewPager;
    private SlideAdapterTutorial slideAdapterTutorial;
    private LinearLayout mDotLayout;
    private TextView[] mDots;

    private Button btn_indietro;
    private Button btn_avanti;
    private TextView txt_skip;

    //variabili che contengono il numero di pagine contenute nel tutorial e la pagina corrente
    private static final int pagineTutorial = 5;
    /**
     * Static, so it is shared by all Tutorial instances. Reset to the first page in onCreate, then
     * only onPageSelected changes it, and both button handlers read it to pick the next page.
     */
    private static int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        currentPage = 0;

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        //contiene le pagine del tutorial
        slideAdapterTutorial = new SlideAdapterTutorial(Tutorial.this, this, pagineTutorial);
        // The adapter gets pagineTutorial, the same count used for the dots, so dot index and page
        // index match.
        viewPager.setAdapter(slideAdapterTutorial);

        // ViewPager does not call onPageSelected for the initial page, so page 0's dots come from
        // the explicit addDotsIndicator(0) call.
        viewPager.addOnPageChangeListener(viewListener);
        // Must be found before addDotsIndicator, which clears and refills this layout.
        mDotLayout = (LinearLayout) findViewById(R.id.mDotLayout);

        //crea i puntini evidenziando la prima pagina
        addDotsIndicator(0);

        btn_indietro = (Button) findViewById(R.id.btn_indietro);
        btn_avanti = (Button) findViewById(R.id.btn_avanti);
        txt_skip = (TextView) findViewById(R.id.txt_skip);

        txt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tornaHomeAlert();
            }
        });

        btn_avanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page (index pagineTutorial-1) this button closes the tutorial
                // instead of paging.
                if(currentPage != pagineTutorial-1) {
                    viewPager.setCurrentItem(currentPage + 1);
                }else{
                    //una volta che si termina il tutorial, allora si torna in Home
                    tornaHome();
                }
            }
        });

        btn_indietro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no lower bound here; on page 0 onPageSelected disables and hides this
                // button.
                viewPager.setCurrentItem(currentPage - 1);
            }
        });

        compatibilita_grafica();
    }

    /**Metodi per creare i puntini del tutorial
     *
     * @param pagina pagina corrente
     * metodi:
     * - addDotsIndicator      crea i puntini
     */
    public void addDotsIndicator(int pagina) {
        // Rebuilds every dot on each call and highlights only pagina, which must be within
        // 0..pagineTutorial-1.
        mDots = new TextView[pagineTutorial];
        mDotLayout.removeAllViews();

        for (int i = 0; i < mDots.length; i++) {
            mDots[i] = new TextView(this);
            mDots[i].setText(Html.fromHtml("&#8226;"));

            mDots[i].setTextSize(35);
            mDots[i].setTextColor(getResources().getColor(R.color.colorTransparentWhite));

            mDotLayout.addView(mDots[i]);
        }

        // This guards only a zero page count; an out-of-range pagina still throws.
        if (mDots.length > 0) {
            mDots[pagina].setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * imposta i margini dei bottoni e delle immagini alla risoluzione dello schermo dell'utente
     */
    private void compatibilita_grafica(){

        // Instantiated before the static getScreenHeight/getScreenWidth calls below.
        new UtilityHelper(Tutorial.this);

        //MARGINI TESTO
        ViewGroup.MarginLayoutParams margini_testi = (ViewGroup.MarginLayoutParams) txt_skip.getLayoutParams();
        // Margins are screen percentages. On a 1080x1920 screen, top = 1.15% of 1920 = 22 px and
        // right = 3.61% of 1080 = 38 px, both truncated.
        int top = (int) (1.15f * UtilityHelper.getScreenHeight() / 100f);
        int right = (int) (3.61f * UtilityHelper.getScreenWidth() / 100f);
        margini_testi.topMargin = top;
        margini_testi.rightMargin = right;

        //DIMENSIONE FONT titolo
        float dim_font_titolo = (int) (1.99f * UtilityHelper.getScreenHeight() / 100f) / getResources().getDisplayMetrics().scaledDensity;
        // setTextSize(float) takes sp, so the pixel size is divided by scaledDensity. For example,
        // 1.99% of 1920 = 38 px, which is about 12.7 sp at scaledDensity 3.
        txt_skip.setTextSize(dim_font_titolo);

        //VIEW PAGER
        ViewGroup.MarginLayoutParams margini_view_pager = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        // All remaining spacing reuses top. It is applied once for the pager margins and twice for
        // the dot padding and the button bottom margins.
        margini_view_pager.topMargin = top;
        margini_view_pager.bottomMargin = top;

        //LAYOUT DOTs
        mDotLayout.setPadding(top*2, top*2, top*2, top*2);

        //BOTTONE INDIETRO
        ViewGroup.MarginLayoutParams margini_btn_indietro = (ViewGroup.MarginLayoutParams) btn_indietro.getLayoutParams();
        int btnMarginBottom = top*2;
        int left = top;
        margini_btn_indietro.bottomMargin = btnMarginBottom;
        margini_btn_indietro.leftMargin = left;

        //BOTTONE AVANTI
        ViewGroup.MarginLayoutParams margini_btn_avanti = (ViewGroup.MarginLayoutParams) btn_avanti.getLayoutParams();
        // right is overwritten with the height-based value; the 3.61% width value applies only to
        // the skip text.
        right = top;
        margini_btn_avanti.bottomMargin = btnMarginBottom;
        margini_btn_avanti.rightMargin = right;
    }


    /**
     * torna alla Home e chiude il tutorial
     */
    private void tornaHome() {
        Intent intentTorna_Home = new Intent(Tutorial.this, MainActivity.class);
        startActivity(intentTorna_Home);
        // finish() drops the tutorial, so Back from the Home screen does not return here.
        finish();
    }

    /**Alert Dialog che mostra un messaggio di conferma
     * positivo = annulla
     * negativo = ok
     */
    private void tornaHomeAlert(){
        AlertDialog.Builder adBuilder = new AlertDialog.Builder(Tutorial.this);
        adBuilder.setTitle(getString(R.string.attenzione));
        adBuilder.setMessage(getString(R.string.skip_tutorial));
        // The positive button is Cancel: its null listener just dismisses the dialog. Going home
        // is on the negative OK button.
        adBuilder.setPositiveButton(getString(R.string.annulla), null);
        adBuilder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tornaHome();
            }
        });
        AlertDialog alertDialog = adBuilder.create();
        alertDialog.show();
    }

    /**Listener della View Pager
     * - onPageScrolled:        scrolling del tutorial
     * - onPageSelected:        selezione della pagina
     * - onPageScrollStateChanged: cambio dello stato di scrolling
     */
    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The check below uses mDots.length, which equals pagineTutorial, as the page count.
            addDotsIndicator(position);
            currentPage = position;

            /*la prima view mostra solamente il bottone avanti
             * l'ultima view mostra il bottone avanti e indietro
             */
            if (position == 0) {
                btn_avanti.setEnabled(true);
                btn_indietro.setEnabled(false);
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift on page 0.
                btn_indietro.setVisibility(View.INVISIBLE);

                btn_avanti.setText(getString(R.string.avanti));
                btn_indietro.setText("");
            } else if (position == mDots.length - 1) {
                btn_avanti.setEnabled(true);
                btn_indietro.setEnabled(true);
                btn_indietro.setVisibility(View.VISIBLE);

                btn_avanti.setText(getString(R.string.finish));
                btn_indietro.setText(getString(R.string.indietro));
            } else {
                btn_avanti.setEnabled(true);
                btn_indietro.setEnabled(true);
                btn_indietro.setVisibility(View.VISIBLE);

                btn_avanti.setText(getString(R.string.avanti));
                btn_indietro.setText(getString(R.string.indietro));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * il tasto indietro di android chiede conferma prima di tornare in Home
     */
    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the tutorial directly; it only opens the
        // confirmation dialog.
        tornaHomeAlert();
    }
}
