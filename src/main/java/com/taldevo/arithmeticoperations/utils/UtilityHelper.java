/*
 * Static helpers for screen metrics, a stored points counter, random values, date ages, generated
 * nicknames and network state. The constructor must run first: it writes the activity, its default
 * display and its private SharedPreferences into static fields that the screen, density and points
 * methods read. Each later construction overwrites those fields, so the newest activity wins. The
 * boolean random helpers and the nickname builder all draw their choices through getRandom.
 */
package com.taldevo.arithmeticoperations.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.view.Display;

import com.github.javafaker.Faker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

public class UtilityHelper {
    private final static String TAG = "UtilityHelper";
    private static Activity activity;
    private static Display display;
    private static SharedPreferences sharedPreferences;
    public UtilityHelper(Activity activity) {
        UtilityHelper.activity = activity;
        display = activity.getWindowManager().getDefaultDisplay();
        //GET Shared Preferences in private mode
        sharedPreferences = activity.getSharedPreferences(ConstantHelper.getMyPreferences(), Context.MODE_PRIVATE);
    }

    public static int getScreenWidth() {
        Point size = new Point();
        // Fills the Point with the display size in pixels, taken from the display cached by the
        // constructor.
        display.getSize(size);
        return size.x;
    }

    public static int getScreenHeight() {
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public static float getScaledDensity(){
        return activity.getResources().getDisplayMetrics().scaledDensity;
    }

    /*============================================================================================*/

    // SharedPreferences calls:

    public static int getPoints () {
        // Falls back to the configured default when no points have been saved yet.
        return sharedPreferences.getInt(ConstantHelper.getPOINTS(), ConstantHelper.getDefaultPoints());
    }

    public static void savePoints (int newPoints) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ConstantHelper.getPOINTS(), newPoints);
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // an immediate getPoints sees the new value.
        editor.apply();
    }

    /*============================================================================================*/

    public static int getRandom(int min, int max) {
        Random random = new Random();
        // nextInt(max - min) yields 0 to max - min - 1, so the result lies in [min, max); for
        // example, getRandom(0, 2) gives 0 or 1. max must exceed min, or nextInt throws
        // IllegalArgumentException.
        int res = random.nextInt(max - min) + min;

        if (res < min) return 1;
        if (res >= max) return max - 1;
        return res;
    }
    public static boolean random50(){
        return UtilityHelper.getRandom(0,2) == 0 ? true : false;
    }
    public static boolean getRandomPercentage(int percentage){
        // getRandom(0, 100) yields 0 to 99, so a percentage of 30 is true for 30 of the 100
        // values, 0 is never true and 100 is always true.
        return UtilityHelper.getRandom(0,100) < percentage ? true : false;
    }

    public static String getRandomUUID(){
        Calendar calToday = Calendar.getInstance(TimeZone.getDefault());
        int year = calToday.get(Calendar.YEAR);
        int month = calToday.get(Calendar.MONTH)+1;
        int day = calToday.get(Calendar.DAY_OF_MONTH);

        // Zero-pads month and day, so the fifth of March gives yyyy0305 followed by a dash and the
        // first four hex digits of a dashless random UUID.
        return year + "" + (month < 10 ? "0" : "") + month + "" + (day < 10 ? "0" : "") + day + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 4);
    }

    public static boolean olderDate(int year, int month, int day, int days) {
        String sMonth = (month < 10 ? "0" : "");
        String sDay = (day < 10 ? "0" : "");
        Date dateFrom = null;
        try {
            // Pads month and day so the string matches the yyyyMMdd pattern.
            dateFrom = new SimpleDateFormat("yyyyMMdd").parse(year+sMonth+month+sDay+day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date dateTo = new Date();

        long diff = dateTo.getTime() - dateFrom.getTime();
        // Divides milliseconds by 86,400,000 and truncates, so 47 elapsed hours count as one day.
        int daysDiff = (int)(diff / (1000 * 60 * 60 * 24));
        return daysDiff >= days;
    }

    public static String getRandomNickname() {
        // Yields 0 to 8, picking one of nine categories; 8 falls to the animal branch.
        int rand = UtilityHelper.getRandom(0,9);
        String nickname;

        Faker faker = new Faker();
        // rand is drawn once, so each retry redraws from the same category until a name has 16
        // characters or fewer.
        do {
            if (rand == 0) {
                nickname = faker.name().firstName();
            }
            else if (rand == 1) {
                nickname = faker.pokemon().name();
            }
            else if (rand == 2) {
                nickname = faker.ancient().primordial();
            }
            else if (rand == 3) {
                nickname = faker.ancient().god();
            }
            else if (rand == 4) {
                nickname = faker.superhero().name();
            }
            else if (rand == 5) {
                nickname = faker.superhero().power();
            }
            else if (rand == 6) {
                nickname = faker.leagueOfLegends().champion();
            }
            else if (rand == 7) {
                nickname = faker.buffy().bigBads();
            }
            else {
                nickname = faker.animal().name();
            }
        } while (nickname.length() > 16);

        // The suffix is added before formatting, so "Big Bad" plus 42 becomes "bigbad42".
        nickname += faker.number().numberBetween(10, 999);

        return formatString(nickname);
    }

    private static String formatString(String nickname) {
        return nickname.replaceAll("\\s+","").toLowerCase();
    }

    public static boolean isNetworkConnected (Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports connected when no ConnectivityManager is available; otherwise the active network
        // must exist and be connected.
        return cm == null || (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());
    }

}
