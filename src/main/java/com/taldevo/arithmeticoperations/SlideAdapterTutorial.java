/*
 * Supplies the pages of a tutorial ViewPager. Each page inflates one layout, takes its text from
 * an array filled in the constructor and chooses its image by position, then sizes margins,
 * padding and font from the screen dimensions. Page 0 shows the app logo in a smaller weighted
 * slot, and later pages load the drawable whose name ends with their position. The page count
 * comes from the caller, and every position up to it must have a text in the array.
 */
package com.taldevo.arithmeticoperations;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.taldevo.arithmeticoperations.utils.UtilityHelper;

public class SlideAdapterTutorial extends PagerAdapter{

    private LayoutInflater layoutInflater;
    private Context context;
    private Activity activity;
    /**
     * These hold the views of the page most recently instantiated; compatibilita_grafica reads
     * them, so it must run right after they are set.
     */
    private ImageView img_tutorial;
    private TextView txt_description;
    private int numeroPagine;
    //Descrizioni
    private String [] slide_description = new String[11];

    /**
     * activity supplies screen metrics and scaled density; context supplies strings, resources and
     * the inflater.
     */
    public SlideAdapterTutorial(Activity activity, Context context, int numeroPagine){
        this.activity = activity;
        this.context = context;
        this.numeroPagine = numeroPagine;

        //Inizializzo le descrizioni
        slide_description[0] = String.format("%s %s", context.getString(R.string.tutorial_1), context.getString(R.string.app_name));
        slide_description[1] = context.getString(R.string.tutorial_2);
        slide_description[2] = context.getString(R.string.tutorial_3);
        slide_description[3] = context.getString(R.string.tutorial_4);
        slide_description[4] = context.getString(R.string.tutorial_5);
    }

    @Override
    public int getCount() {
        return numeroPagine;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view, which instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //Instanzia il layoutInflater
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.slidelayouttutorial, container, false);

        //Acquisici le view
        txt_description = (TextView) view.findViewById(R.id.txt_description);
        img_tutorial = (ImageView) view.findViewById(R.id.img_tutorial);

        //Setta le view images e description per una data views dalla posizione
        txt_description.setText(slide_description[position]);
        if(position == 0){
            Resources res = context.getResources();
            // getIdentifier looks the drawable up by name at run time and returns 0 if it does not
            // exist.
            int resID = res.getIdentifier("logo_bianco", "drawable", context.getPackageName());
            img_tutorial.setImageResource(resID);
            ((LinearLayout.LayoutParams) img_tutorial.getLayoutParams()).height = 0;
            ((LinearLayout.LayoutParams) img_tutorial.getLayoutParams()).weight = 0.3f;
            // Height 0 with a weight makes the LinearLayout share space by weight: 0.3 for the
            // logo against 1 for the other pages.
            img_tutorial.setLayoutParams(img_tutorial.getLayoutParams());
        }else{
            Resources res = context.getResources();
            // Page n uses the drawable tutorial_n; for example, position 2 loads tutorial_2.
            int resID = res.getIdentifier("tutorial_"+position , "drawable", context.getPackageName());
            img_tutorial.setImageResource(resID);
            ((LinearLayout.LayoutParams) img_tutorial.getLayoutParams()).height = 0;
            ((LinearLayout.LayoutParams) img_tutorial.getLayoutParams()).weight = 1f;
            img_tutorial.setLayoutParams(img_tutorial.getLayoutParams());
        }
        //Aggiungi compatibilità grafica
        compatibilita_grafica(view);
        //Aggiungi al container il view
        container.addView(view);
        //Restituisco la view creata
        return view;
    }

    /**
     * The cast requires each page root to be a LinearLayout.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //Rimuovo la view dal container
        container.removeView((LinearLayout)object);
    }

    private void compatibilita_grafica(View view){
        //Inizializza le dimensioni dello schermo
        new UtilityHelper(activity);
        //Acquisci layout generale
        LinearLayout layout_tutorial = (LinearLayout) view.findViewById(R.id.layout_tutorial);
        //Topmargine del layout generale
        int topmargin = (int) ((UtilityHelper.getScreenHeight() * 1.15F) / 100.0F);
        ((ViewGroup.MarginLayoutParams) layout_tutorial.getLayoutParams()).topMargin = topmargin;
        //Imposta margini immagine
        int leftMargin = (int) ((UtilityHelper.getScreenHeight() * 3.49F) / 100.0F);
        ((ViewGroup.MarginLayoutParams) img_tutorial.getLayoutParams()).leftMargin = leftMargin;
        ((ViewGroup.MarginLayoutParams) img_tutorial.getLayoutParams()).rightMargin = leftMargin;
        //Scrollview
        ScrollView scrollview = (ScrollView) view.findViewById(R.id.scrollview);
        int leftMarginTxt = (int) ((UtilityHelper.getScreenWidth() * 1.2F) / 100.0F);
        int bottomMarginTxt = (int) ((UtilityHelper.getScreenHeight() * 0.57F) / 100.0F);
        // Shared side margin: on a 1080 by 1920 screen, 12.96 truncates to 12 and 10.944 to 10, so
        // the margin is 10 px on the left, right and bottom.
        int margin = Math.min(leftMarginTxt, bottomMarginTxt);
        ((ViewGroup.MarginLayoutParams) scrollview.getLayoutParams()).leftMargin = margin;
        ((ViewGroup.MarginLayoutParams) scrollview.getLayoutParams()).rightMargin = margin;
        ((ViewGroup.MarginLayoutParams) scrollview.getLayoutParams()).bottomMargin = margin;
        ((ViewGroup.MarginLayoutParams) scrollview.getLayoutParams()).topMargin = topmargin;
        //Padding descrizione
        int left = (int) ((UtilityHelper.getScreenWidth() * 4.9F) / 100.0F);
        int up = (int) ((UtilityHelper.getScreenHeight() * 2.34F) / 100.0F);
        // Horizontal padding, halved for the top and quartered for the bottom; on 1080 by 1920 the
        // values 52 and 44 give 44, so the padding is 44, 22, 44 and 11.
        int padding = Math.min(left, up);
        txt_description.setPadding(padding, padding/2,padding,padding/4);
        //Dimensione del testo
        float fontSize = (int) ((UtilityHelper.getScreenHeight() * 1.99F) / 100.0F);
        // fontSize is a whole number of pixels (38 on a 1920 screen); dividing by scaledDensity
        // converts it to sp, the unit setTextSize(float) expects.
        txt_description.setTextSize(fontSize / activity.getResources().getDisplayMetrics().scaledDensity);

    }
}
