/*
 * Gathers the keys used to read and write shared preference values, together with a few fixed
 * amounts and the formulas for daily coins, help costs and earned points. Every key is a private
 * constant reached through a static getter, and the private constructor keeps the class from being
 * instantiated. The coin and point methods depend only on their argument and share no state.
 */
package com.taldevo.arithmeticoperations.utils;

public class ConstantHelper {


    private static final String MY_PREFERENCES = "MathPref";         //nome degli shared preferences
    private static final String FIRST_AVVIO = "first_avvio";         //indica se l'app è stata avviata per la prima volta
    private static final String DIFFICULTY = "difficulty";
    private static final String PLAYER_SOLUTION = "player_solution";
    private static final String GOOGLEPLAY_NAME = "google_username"; //contiene il valore del nome di google play

    /**
     * Each difficulty has a plain key and an _ONLINE key, while kids has only the plain one, so
     * code that picks a key by mode must not expect an online kids key.
     */
    private static final String LEVEL_EASY = "leveleasy";
    private static final String LEVEL_EASY_ONLINE = "leveleasy_online";
    private static final String LEVEL_MEDIUM = "levelmedium";
    private static final String LEVEL_MEDIUM_ONLINE = "levelmedium_online";
    private static final String LEVEL_HARD = "levelhard";
    private static final String LEVEL_HARD_ONLINE = "levelhard_online";
    private static final String LEVEL_KIDS = "levelkids";

    private static final String GAME = "game";                       //contiene equazione, operazioni e numeri di una partita (contenuti in Game)
    private static final String PLAYER_WINNER = "player_winner";
    /**
     * The stored key is the string "number_string", not the constant's name, so changing the
     * string would stop earlier saved values from being read back.
     */
    private static final String MULTIPlAYER_NUMBERS = "number_string";// contiene la stringa di numeri del multiplayer
    private static final String MULTIPLAYER_OPPONENT = "opponent";    //nome dell'avversario
    private static final String POINTS = "points";                    //valore in monete totali del giocatore


    private static final String LEVEL = "level";
    private static final String ONEBIT_EMAIL = "support@studio.example";

    //costanti per i requisiti per AppRater
    private static final String PREF_LAUNCH_COUNT = "launch_count";
    private static final String PREF_CONSECUTIVE_DAYS = "consecutive_days";
    private static final String PREF_APP_RATE = "app_rate";

    private static final String ROOM_NAME = "roomName";

    /**
     * The date of the last log is kept as three separate keys for day, month and year, read and
     * written one by one.
     */
    private static final String LASTLOG_MONTH = "lastlog_month";      //Mese dell'ultimo log
    private static final String LASTLOG_DAY = "lastlog_day";          //Giorno dell'ultimo log
    private static final String LASTLOG_YEAR= "lastlog_year";         //Anno dell'ultimo log

    private static final String COUNT_ADMOB = "countadmob";

    //contenenti le ultime partite salvate
    private static final String LAST_SAVED_PROGRESS_EASY_OFF = "last_saved_progress_easy_off";
    /**
     * One key for each difficulty and mode pair, six in all, each holding the last saved match for
     * that pair.
     */
    private static final String LAST_SAVED_PROGRESS_MEDIUM_OFF= "last_saved_progress_medium_off";
    private static final String LAST_SAVED_PROGRESS_HARD_OFF= "last_saved_progress_hard_off";
    private static final String LAST_SAVED_PROGRESS_EASY_ONLINE= "last_saved_progress_easy_online";
    private static final String LAST_SAVED_PROGRESS_MEDIUM_ONLINE= "last_saved_progress_medium_online";
    private static final String LAST_SAVED_PROGRESS_HARD_ONLINE= "last_saved_progress_hard_online";


    //punti di default
    private static final int DEFAULT_POINTS = 500;

    /**
     * Private so the class is used only through its static members.
     */
    private ConstantHelper(){}

    //monete giornaliere, arrotondate al multiplo di 5 superiore
    public static int getDailyCoins(int numeroGiorni){
        // Multiplies 75 by the day multiplier, divides by 5, adds 0.8 and truncates before scaling
        // back by 5: day 2 gives 93.75 / 5 + 0.8 = 19.55, truncated to 19, so 95 coins; exact
        // multiples stay, as day 1 gives 75 and day 8 gives 225.
        return (int) (75 * calcolaMoltiplicatoreGiorni(numeroGiorni)/5 + 0.8) * 5;
    }


    /**
     * Grows by 0.25 per day from 1 on day 1 to 2.5 on day 7, then jumps to 3 from day 8 on; zero
     * or negative counts fall through to 1.
     */
    public static float calcolaMoltiplicatoreGiorni(int numDays){
        if(numDays == 1) { return 1; }
        if(numDays == 2) { return 1.25f; }
        if(numDays == 3) { return 1.5f; }
        if(numDays == 4) { return 1.75f; }
        if(numDays == 5) { return 2f; }
        if(numDays == 6) { return 2.25f; }
        if(numDays == 7) { return 2.5f; }
        if(numDays >= 8) { return 3f; }

        return 1;
    }


    /**
     * converte il difficulty in forma leggibile
     * @param difficulty valore del difficulty
     * @return nome del value del difficulty
     */
    public static String convertDifficulty(int difficulty){
        // Any value other than 0, 1 or 2 returns the empty string.
        String difficulty_name = "";

        if(difficulty == 0){
            difficulty_name = "Easy";
        }else if(difficulty == 1){
            difficulty_name = "Medium";
        }else if(difficulty == 2){
            difficulty_name = "Hard";
        }

        return difficulty_name;
    }



    /**
     * @param aiuto intero che contiene un aiuto ottenuto dal negozio
     * @return restituisce i punti guadagnati
     */
    public static int getEarnedPoints(int aiuto){
        // An input of -1 earns 0 points, 0 earns 100, and any other value, including unknown ones,
        // earns 150.
        int value = 0;

        if(aiuto != -1) {
            value = 150;

            if (aiuto == 0) {
                value = 100;
            }
        }

        return  value;
    }



    /**
     * @param aiuto intero che contiene un aiuto ottenuto dal negozio
     * @return restituisce il costo di un aiuto richiesto
     */
    public static int getCostoAiuto(int aiuto){
        // An input of -1 costs 0, 0 costs 50, 1 costs 100, and any other value costs 200.
        int value = 0;

        if(aiuto != -1) {
            value = 200;

            if (aiuto == 0) {
                value = 50;
            }

            if(aiuto == 1){
                value = 100;
            }
        }

        return  value;
    }



    //getter
    public static String getLastlogYear() {
        return LASTLOG_YEAR;
    }

    public static String getLastlogMonth() {
        return LASTLOG_MONTH;
    }

    public static String getLastlogDay() {
        return LASTLOG_DAY;
    }

    public static String getPrefLaunchCount() {
        return PREF_LAUNCH_COUNT;
    }

    public static String getPrefConsecutiveDays() {
        return PREF_CONSECUTIVE_DAYS;
    }

    public static String getPrefAppRate() {
        return PREF_APP_RATE;
    }

    public static String getMyPreferences() {
        return MY_PREFERENCES;
    }

    public static String getFirstAvvio() {
        return FIRST_AVVIO;
    }

    public static String getOnebitEmail() {
        return ONEBIT_EMAIL;
    }

    public static String getLevelEasy() {
        return LEVEL_EASY;
    }

    public static String getLevelEasyOnline() {
        return LEVEL_EASY_ONLINE;
    }

    public static String getLevelMedium() {
        return LEVEL_MEDIUM;
    }

    public static String getLevelHard() {
        return LEVEL_HARD;
    }

    public static String getLevelKids() {
        return LEVEL_KIDS;
    }

    public static String getPlayerSolution() {
        return PLAYER_SOLUTION;
    }

    public static String getLEVEL() {
        return LEVEL;
    }

    public static String getLevelMediumOnline() {
        return LEVEL_MEDIUM_ONLINE;
    }

    public static String getMultiplayerNumbers() {
        return MULTIPlAYER_NUMBERS;
    }

    public static String getGAME() {
        return GAME;
    }

    public static String getMultiplayerOpponent() {
        return MULTIPLAYER_OPPONENT;
    }

    public static String getPlayerWinner() {
        return PLAYER_WINNER;
    }

    public static String getDIFFICULTY() {
        return DIFFICULTY;
    }

    public static int getDefaultPoints() { return DEFAULT_POINTS; }

    public static String getRoomName() {
        return ROOM_NAME;
    }

    /**
     * The two reward amounts are literals inside these getters rather than constants, so changing
     * them means editing these methods.
     */
    public static int getRewardedPointsBuy() {
        return 2000;
    }

    public static int getRewardedPointsWatchVideo() {
        return 25;
    }

    public static String getCountAdmob() {
        return COUNT_ADMOB;
    }

    public static String getLastSavedProgressEasyOff() {
        return LAST_SAVED_PROGRESS_EASY_OFF;
    }

    public static String getLastSavedProgressMediumOff() {
        return LAST_SAVED_PROGRESS_MEDIUM_OFF;
    }

    public static String getLastSavedProgressHardOff() {
        return LAST_SAVED_PROGRESS_HARD_OFF;
    }

    public static String getLastSavedProgressEasyOnline() {
        return LAST_SAVED_PROGRESS_EASY_ONLINE;
    }

    public static String getLastSavedProgressMediumOnline() {
        return LAST_SAVED_PROGRESS_MEDIUM_ONLINE;
    }

    public static String getLastSavedProgressHardOnline() {
        return LAST_SAVED_PROGRESS_HARD_ONLINE;
    }

    public static String getPOINTS() {
        return POINTS;
    }

    public static String getGoogleplayName() {
        return GOOGLEPLAY_NAME;
    }

    public static String getLevelHardOnline() {
        return LEVEL_HARD_ONLINE;
    }
}
