/*
 * Turns fixed percentages of the screen height or width, read from UtilityHelper's static getters,
 * into whole pixel sizes for layouts and into text sizes. Each height getter scales
 * getScreenHeight() and each width getter scales getScreenWidth(), cutting off the fraction with
 * an int cast. The font getters do the same with the height, then divide by the scaledDensity
 * captured in the constructor, which turns a pixel count into scaled-pixel units. Nothing is
 * cached, so every result follows the screen size at the moment of the call.
 */
package com.taldevo.arithmeticoperations.utils;

import android.app.Activity;

public class GraficaHelper {
    private Activity activity;
    private UtilityHelper utility;
    /**
     * Pixels per scaled pixel for this display, read once from the activity's display metrics; the
     * font getters divide by it.
     */
    private float scaledDensity;

    /**
     * Needs an activity whose resources are available, because the density is read here and never
     * refreshed afterwards.
     */
    public GraficaHelper(Activity activity) {
        this.activity = activity;
        utility = new UtilityHelper(activity);
        scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * With a screen height of 1920, 1920 × 0.22 / 100 = 4.224 and the cast keeps 4 pixels; a very
     * small screen can give 0.
     */
    public int get2dpHeight(){
        return (int) (UtilityHelper.getScreenHeight() * 0.22f / 100);
    }

    public int get3dpHeight(){
        return (int) (UtilityHelper.getScreenHeight() * 0.35f / 100);
    }

    public int get5dpHeight(){
        return (int) (UtilityHelper.getScreenHeight() * 0.57f / 100);
    }

    public int get10dpHeight(){
        return (int) (UtilityHelper.getScreenHeight() * 1.15f / 100);
    }

    public int get15dpHeight(){
        return (int) (UtilityHelper.getScreenHeight() * 1.72f / 100);
    }

    public int get20dpHeight(){
        return (int) (UtilityHelper.getScreenHeight() * 2.34f / 100);
    }

    public int get30dpHeight(){
        return (int) (UtilityHelper.getScreenHeight() * 3.49f / 100);
    }

    public int get40dpHeight(){
        return (int) (UtilityHelper.getScreenHeight() * 4.64f / 100);
    }

    public int get50dpHeight(){
        return (int) (UtilityHelper.getScreenHeight() * 5.79f / 100);
    }

    public int get60dpHeight(){
        return (int) (UtilityHelper.getScreenHeight() * 6.99f / 100);
    }

    public int get100dpHeight(){
        return (int) (UtilityHelper.getScreenHeight() * 11.63f / 100);
    }

    /**
     * Same pattern on the width: for 1080, 1080 × 1.01 / 100 = 10.908, truncated to 10.
     */
    public int get4dpWidth(){
        return (int) (UtilityHelper.getScreenWidth() * 1.01f / 100);
    }
    public int get5dpWidth(){
        return (int) (UtilityHelper.getScreenWidth() * 1.2f / 100);
    }
    public int get10dpWidth(){
        return (int) (UtilityHelper.getScreenWidth() * 2.4f / 100);
    }
    public int get15dpWidth(){
        return (int) (UtilityHelper.getScreenWidth() * 3.61f / 100);
    }
    public int get20dpWidth(){
        return (int) (UtilityHelper.getScreenWidth() * 4.9f / 100);
    }
    public int get25dpWidth(){
        return (int) (UtilityHelper.getScreenWidth() * 6.11f / 100);
    }
    public int get30dpWidth(){
        return (int) (UtilityHelper.getScreenWidth() * 7.31f / 100);
    }
    public int get40dpWidth(){
        return (int) (UtilityHelper.getScreenWidth() * 9.72f / 100);
    }
    public int get50dpWidth(){
        return (int) (UtilityHelper.getScreenWidth() * 12.12f / 100);
    }
    public int get60dpWidth(){
        return (int) (UtilityHelper.getScreenWidth() * 14.62f / 100);
    }
    public int get80dpWidth(){
        return (int) (UtilityHelper.getScreenWidth() * 19.44f / 100);
    }

    /**
     * The cast applies to the pixel product before the division, so only the pixel count is whole:
     * a height of 1920 gives 31.296 → 31, and with a scaledDensity of 3.0 the result is about
     * 10.33.
     */
    public float get14spFont(){
        return (int) (UtilityHelper.getScreenHeight() * 1.63f / 100) / scaledDensity;
    }

    public float get16spFont(){
        return (int) (UtilityHelper.getScreenHeight() * 1.85f / 100) / scaledDensity;
    }

    public float get18spFont(){
        return (int) (UtilityHelper.getScreenHeight() * 2.07f / 100) / scaledDensity;
    }

    public float get20spFont(){
        return (int) (UtilityHelper.getScreenHeight() * 2.34f / 100) / scaledDensity;
    }

    public float get22spFont(){
        return (int) (UtilityHelper.getScreenHeight() * 2.56f / 100) / scaledDensity;
    }

    public float get25spFont(){
        return (int) (UtilityHelper.getScreenHeight() * 2.92f / 100) / scaledDensity;
    }

    public float get26spFont(){
        return (int) (UtilityHelper.getScreenHeight() * 3.0f / 100) / scaledDensity;
    }


    public float get30spFont(){
        return (int) (UtilityHelper.getScreenHeight() * 3.49f / 100) / scaledDensity;
    }

    public float get35spFont(){
        return (int) (UtilityHelper.getScreenHeight() * 4.07f / 100) / scaledDensity;
    }

    public float get36spFont(){
        return (int) (UtilityHelper.getScreenHeight() * 4.2f / 100) / scaledDensity;
    }

    public float get40spFont(){
        return (int) (UtilityHelper.getScreenHeight() * 4.64f / 100) / scaledDensity;
    }

    public float get50spFont(){
        return (int) (UtilityHelper.getScreenHeight() * 5.79f / 100) / scaledDensity;
    }

    public float get200spFont(){
        return (int) (UtilityHelper.getScreenHeight() * 23.23f / 100) / scaledDensity;
    }
}
