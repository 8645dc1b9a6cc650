/*
 * Runs the game's main menu: it shows the player's coin balance, opens the level chooser, the
 * leaderboards or the multiplayer screen, and handles Google Play Games sign-in. onCreate wires
 * the views and listeners, grants a daily bonus through checkNewDay, and registers a preference
 * listener so that every change to the shared preferences refreshes the balance through updateUI.
 * onResume starts a silent sign-in. When it succeeds, onConnected builds the Games clients, and
 * any offline level progress not yet submitted is pushed to the offline leaderboards. Most fields
 * are static so the public static helpers can reach them without an instance, which means onCreate
 * must have run before any of those helpers is called.
 */
package com.taldevo.arithmeticoperations;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.taldevo.arithmeticoperations.utils.ADMob_Utility;
import com.taldevo.arithmeticoperations.utils.AppPreferences;
import com.taldevo.arithmeticoperations.utils.ConstantHelper;
import com.taldevo.arithmeticoperations.utils.CustomDialogClass_RateApp;
import com.taldevo.arithmeticoperations.utils.CustomDialogClass_WatchVideo;
import com.taldevo.arithmeticoperations.utils.CustomDialogClass_WinCoins;
import com.taldevo.arithmeticoperations.utils.GraficaHelper;
import com.taldevo.arithmeticoperations.utils.UtilityHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity {
    /**
     * Replaced by setGreeting whenever the sign-in state changes; each replacement also triggers a
     * balance refresh.
     */
    private static String mGreeting = "Hello, anonymous user (not signed in)";
    /**
     * Holds the most recently created instance so that static methods and the anonymous listeners
     * can reach the screen; it is reassigned on each onCreate.
     */
    private static Activity activity;
    private static final String TAG="MainActivity";
    /**
     * True while no Play Games account is connected. In that state the leaderboard and multiplayer
     * buttons start the sign-in flow instead of their own action.
     */
    private static boolean mShowSignInButton=true;
    /**
     * Request codes for startActivityForResult; onActivityResult acts only on RC_SIGN_IN, so the
     * result of the leaderboard screen is ignored.
     */
    private static final int RC_SIGN_IN = 9001, RC_UNUSED = 5001;
    private static ADMob_Utility adMob_utility;
    private static SharedPreferences sharedPreferences;
    private static LinearLayout sign_out_bar;
    private static TextView txt_points;
    private static Button btn_showleaderboards;
    private static UtilityHelper utility;
    /**
     * Kept in a field because SharedPreferences holds its change listeners only weakly; a listener
     * referenced only by a local variable could be collected and stop firing.
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener shared_listener;
    private static GoogleSignInClient mGoogleSignInClient;
    /**
     * Null until onConnected runs and cleared again by onDisconnected; aggiornaRanking checks it
     * to decide whether a score can be sent.
     */
    private static LeaderboardsClient mLeaderboardsClient;

    /**
     * Per-instance Games clients, created together in onConnected from the signed-in account.
     */
    private AchievementsClient mAchievementsClient;
    private PlayersClient mPlayersClient;
    private EventsClient mEventsClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be set before the listeners below run, because they and updateUI reach the screen
        // through this static field.
        activity=this;
        utility=new UtilityHelper(this);
        // Private preferences file that holds the points, levels, last-login date, streak and Play
        // Games name used throughout this class.
        sharedPreferences=getSharedPreferences(ConstantHelper.getMyPreferences(), Context.MODE_PRIVATE);
        /*create the Google Play Games sign-in client*/
        setup_ranking();

        // Created before the views are wired so that showCoinAlert and checkNewDay can pass its
        // rewarded ad to their dialogs.
        adMob_utility=new ADMob_Utility(this);

        final LinearLayout layout_points=(LinearLayout)findViewById(R.id.layout_points);
        final TextView txt_pointslabel=(TextView)findViewById(R.id.txt_pointslabel);
        txt_points=(TextView)findViewById(R.id.txt_points);
        Button btn_newgame=(Button)findViewById(R.id.btn_newgame);
        btn_showleaderboards=(Button)findViewById(R.id.btn_showleaderboards);
        Button btn_multiplayer=(Button)findViewById(R.id.btn_multiplayer);
        sign_out_bar=(LinearLayout)findViewById(R.id.sign_out_bar);
        Button sign_out_button=(Button)findViewById(R.id.sign_out_button);

        /*click listener*/
        sign_out_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)activity).onSignOutButtonClicked();
            }
        });

        btn_showleaderboards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While signed out, the leaderboard button doubles as the sign-in button.
                if(mShowSignInButton){
                    ((MainActivity)activity).onSignInButtonClicked();
                }else{
                    /*show leaderboards*/
                    onShowLeaderboardsRequested();
                }
            }
        });
        btn_multiplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The display name saved by onConnected; it is empty if the player lookup has
                // never succeeded.
                final String GooglePlayName=sharedPreferences.getString(ConstantHelper.getGoogleplayName(),"");
                if(mShowSignInButton){
                    ((MainActivity)activity).onSignInButtonClicked();
                }else{/*open multiplayer*/
                    // Multiplayer needs a player name, so without one the user only sees a
                    // try-later toast.
                    if(!GooglePlayName.equals("")){
                        Intent intent=new Intent(MainActivity.this,Multiplayer.class);
                        intent.putExtra(ConstantHelper.getGoogleplayName(),GooglePlayName);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_1, R.anim.slide_2);
                        // finish() drops the menu once the next screen has been started.
                        finish();
                    }else Toast.makeText(getApplicationContext(),getString(R.string.trylater),Toast.LENGTH_LONG).show();
                }

            }
        });
        btn_newgame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*choose level*/
                chooseDifficulty();
            }
        });

        // The points area, its label and the number itself each open the watch-a-video dialog,
        // which offers the rewarded ad in exchange for coins.
        showCoinAlert(layout_points);
        showCoinAlert(txt_pointslabel);
        showCoinAlert(txt_points);

        // Any key change, not just the points key, runs updateUI, so the writes in checkNewDay and
        // onConnected also pass through it.
        shared_listener=new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                updateUI();
            }
        };
        // Registered before checkNewDay, so the bonus and date writes made there already trigger
        // updateUI.
        sharedPreferences.registerOnSharedPreferenceChangeListener(shared_listener);
        /*Mostra finestra per Rate APP*/
        showRateAppDialogIfNeeded();
        // Incremented after showRateAppDialogIfNeeded, so the rating check sees the count from
        // before this launch.
        AppPreferences.getInstance(getApplicationContext()).incrementLaunchCount();
        /*Check Daily Bonus*/
        checkNewDay();

        /*Verifico compatibilita grafica e aggiorno dinamicamente la grafica del Main Menu*/
        compatibilita_grafica();
    }

    /**
     * Grants the daily coin bonus at most once per calendar day. It compares today's date with the
     * stored last-login date, works out the streak of consecutive days, stores the new date and
     * streak, adds ConstantHelper.getDailyCoins(streak) to the balance and shows the win dialog.
     * On a day that was already rewarded, or if the clock has gone backwards, it only reformats
     * the balance.
     */
    private void checkNewDay(){
        int points=sharedPreferences.getInt(ConstantHelper.getPOINTS(),ConstantHelper.getDefaultPoints());

        int date_year=0,date_month=0,date_day=0;
        boolean willaddpoints=false;
        final Calendar c = Calendar.getInstance(TimeZone.getDefault());
        final int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, the form in which months are
        // stored.
        final int month = c.get(Calendar.MONTH) + 1;
        final int day = c.get(Calendar.DAY_OF_MONTH);
        final int lastlog_year = sharedPreferences.getInt(ConstantHelper.getLastlogYear(), 0);
        final int lastlog_month = sharedPreferences.getInt(ConstantHelper.getLastlogMonth(), 0);
        final int lastlog_day = sharedPreferences.getInt(ConstantHelper.getLastlogDay(), 0);
        // The streak stays at 1 on a first launch and whenever the run of days is broken.
        int consecutivedays=1;
        // A stored year of 0 means no login has been recorded yet; the first launch is rewarded
        // with a streak of 1.
        if(lastlog_year!=0){
            // Compares year, then month, then day, and is true only when today is strictly after
            // the stored date. For example, year Y+1 month 1 against stored year Y month 12 passes
            // on the year alone.
            if(year > lastlog_year || (year == lastlog_year && (month > lastlog_month || (month == lastlog_month && day > lastlog_day)))) {
                int consecutive_days = sharedPreferences.getInt(ConstantHelper.getPrefConsecutiveDays(), 0);
                DateFormat df = new SimpleDateFormat("yyyyMMdd");
                // Month and day get a leading zero below 10 so the text fits the fixed-width
                // pattern; year Y, month 3 and day 7 become Y followed by 0307.
                final boolean isgreater_month=lastlog_month >= 10;
                final boolean isgreater_day=lastlog_day >= 10;
                Date lastlogDate=null;
                try {
                    lastlogDate=df.parse(lastlog_year+(isgreater_month?"":"0")+lastlog_month+(isgreater_day?"":"0")+lastlog_day);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Measures from midnight of the stored day, parsed in the default time zone, to
                // now. The whole-day count therefore comes out as 1 when the stored date is
                // yesterday and as 2 or more for older dates.
                long diff = new Date().getTime()- lastlogDate.getTime();
                int numOfDays = (int) (diff / (1000 * 60 * 60 * 24));
                // A one-day gap extends the stored streak by one; any longer or negative gap
                // restarts it at 1.
                if(numOfDays<0 || numOfDays>1){
                    consecutivedays=1;
                }else consecutivedays=consecutive_days+1;
                date_year=year;
                date_month=month;
                date_day=day;
                willaddpoints=true;
            }
        }else{
            date_year=year;
            date_month=month;
            date_day=day;
            willaddpoints=true;
        }

        // Runs only on a new day: the date and streak are saved first, then the bonus is added to
        // the balance that was read at the top of the method.
        if(willaddpoints) {
            SharedPreferences.Editor editor;
            editor = sharedPreferences.edit();
            editor.putInt(ConstantHelper.getLastlogYear(), date_year);
            editor.apply();
                editor.putInt(ConstantHelper.getLastlogMonth(), date_month);
            editor.commit();
                editor.putInt(ConstantHelper.getLastlogDay(), date_day);
            editor.commit();
                editor.putInt(ConstantHelper.getPrefConsecutiveDays(), consecutivedays);
            editor.apply();
            // The bonus grows with the streak according to ConstantHelper; for example, a streak
            // of 3 passes 3 here.
            int addpoints= ConstantHelper.getDailyCoins(consecutivedays);
            points+=addpoints;
            utility.savePoints(points);
            CustomDialogClass_WinCoins coins=new CustomDialogClass_WinCoins(this,addpoints,true,utility,adMob_utility.getRewardedAd(),consecutivedays);
            // Skips the dialog if the activity is already finishing, because showing a dialog on a
            // closing window would fail.
            if(!isFinishing())coins.show();
        }
        // Runs on both branches, so the balance text is formatted even when no bonus is due.
        updateBudget(points);
    }

    /**
     * Makes the given view open the watch-video dialog, built with the current rewarded ad from
     * adMob_utility.
     */
    private void showCoinAlert(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CustomDialogClass_WatchVideo(MainActivity.this,false, adMob_utility.getRewardedAd(),utility).show();
            }
        });
    }
    /**
     * Needs onCreate to have run first, since adMob_utility is assigned there.
     */
    public static void loadADMob(){adMob_utility.reloadRewardedAd();}
    /**
     * Opens the level chooser with the menu's slide animation and closes the menu.
     */
    private void chooseDifficulty(){
        startActivity(new Intent(MainActivity.this,ChooseLevel.class));
        overridePendingTransition(R.anim.slide_1, R.anim.slide_2);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        final int points=sharedPreferences.getInt(ConstantHelper.getPOINTS(),ConstantHelper.getDefaultPoints());
        // Shows the full number without the k form used by updateBudget; updateUI can parse either
        // form.
        txt_points.setText(String.format("%d",points));
        // Called on every resume, so a returning user gets the Play Games connection and the
        // sign-in flag back without any prompt.
        signInSilently();
     }

    /**
     * Reads the balance currently on screen and compares it with the stored one. If the difference
     * equals the coin-purchase reward or the video reward, it shows the win dialog for that
     * amount. It then writes the stored balance as a plain number. It runs from the preference
     * listener and from both setters below.
     */
    private static void updateUI(){
        final int points=sharedPreferences.getInt(ConstantHelper.getPOINTS(),ConstantHelper.getDefaultPoints());
        // If the field is empty it is filled first, so the parsing below always has a number to
        // read.
        if(txt_points.getText().toString().equalsIgnoreCase(""))updateBudget(points);
        int last_points_show;
        // Reverses the k form from updateBudget: 1234.5k splits into 1234 and 5, giving 1234000 +
        // 5*100 = 1234500.
        if(txt_points.getText().toString().contains("k")){
            String[] coins=txt_points.getText().toString().replaceAll("k","").split("\\.");
            int mila=Integer.parseInt(coins[0])*1000;
            int cent=Integer.parseInt(coins[1])*(int)Math.pow(10,3-coins[1].length());
            last_points_show=mila+cent;
        }else{
            last_points_show=Integer.parseInt(txt_points.getText().toString());
        }
        /*a difference equal to a known reward means coins were just earned*/
        int change_points=0;
        boolean showdialogwincoins=false;
        // The purchase reward is tested before the video reward, so if the two amounts are equal
        // the purchase case is chosen.
        if(last_points_show==points-ConstantHelper.getRewardedPointsBuy()){
            showdialogwincoins=true;
            change_points=ConstantHelper.getRewardedPointsBuy();
        }else if(last_points_show==points-ConstantHelper.getRewardedPointsWatchVideo()){
            showdialogwincoins=true;
            change_points=ConstantHelper.getRewardedPointsWatchVideo();
        }

        if(showdialogwincoins){
            // Unlike the daily bonus call, this passes false and a streak of 1, the values used
            // for purchase and video rewards.
            CustomDialogClass_WinCoins coins=new CustomDialogClass_WinCoins(activity,change_points,false,utility,adMob_utility.getRewardedAd(),1);
            if(!activity.isFinishing())coins.show();
        }
        // Always writes the plain number, even for balances that updateBudget would shorten.
        txt_points.setText(String.format("%d",points));
    }

    /**
     * Shortens balances of one million or more to thousands with one decimal. For 1234567, mila is
     * 1234 and cent is (1234567-1234000)/100 = 5, which shows as 1234.5k. Smaller balances are
     * shown in full.
     */
    private static void updateBudget(int points){
        if(points>=1000000){
            int mila=points/1000;
            int cent=(points-mila*1000)/100;
            txt_points.setText(String.format("%d.%dk",mila,cent));
        }else txt_points.setText(String.format("%d",points));
    }

    /**
     * Changing the sign-in flag also refreshes the balance through updateUI.
     */
    public static void setShowSignInButton(boolean showSignInButton){
        mShowSignInButton=showSignInButton;
        updateUI();
    }
    public static void setGreeting(String greeting){
        mGreeting=greeting;
        updateUI();
    }

    private void setup_ranking(){
        // Created on each onCreate with the default Games sign-in options; silentSignIn,
        // getSignInIntent and signOut all use this one client.
        mGoogleSignInClient=GoogleSignIn.getClient(this,new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
}
    private boolean isSignedIn() {
        // Checks only whether Google Sign-In has a cached account, not whether the Games clients
        // exist.
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }
    private void signInSilently() {
        Log.d(TAG, "signInSilently()");
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,new OnCompleteListener<GoogleSignInAccount>(){
            @Override
            public void onComplete(Task<GoogleSignInAccount> task){
                // The result is delivered to the activity-scoped listener; success sets up the
                // clients before any scores are submitted.
                if(task.isSuccessful()){
                    Log.d(TAG, "signInSilently(): success");
                    onConnected(task.getResult());
                    /*Salvataggio punteggi offline Online*/
                    if(UtilityHelper.isNetworkConnected(activity)) {
                        /*easy*/
                        final int lastsaved_level_easyoff = sharedPreferences.getInt(ConstantHelper.getLastSavedProgressEasyOff(), 0);
                        final int level_easy = sharedPreferences.getInt(ConstantHelper.getLevelEasy(), 0);
                        // For example, level 12 against a stored 9 submits 12 and then stores 12;
                        // equal or lower levels are skipped.
                        if (level_easy > lastsaved_level_easyoff) {
                            // The stored marker moves only if aggiornaRanking found a client, so
                            // progress that was not sent is retried on the next resume.
                            if(aggiornaRankingEasyOffline(MainActivity.this, level_easy)){
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt(ConstantHelper.getLastSavedProgressEasyOff(), level_easy);
                                editor.commit();
                            }
                        }

                        /*medium*/
                        final int lastsaved_level_mediumoff = sharedPreferences.getInt(ConstantHelper.getLastSavedProgressMediumOff(), 0);
                        final int level_medium = sharedPreferences.getInt(ConstantHelper.getLevelMedium(), 0);
                        if (level_medium > lastsaved_level_mediumoff) {
                            if(aggiornaRankingMediumOffline(MainActivity.this, level_medium)){
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt(ConstantHelper.getLastSavedProgressMediumOff(), level_medium);
                                editor.commit();
                            }
                        }

                        /*hard*/
                        final int lastsaved_level_hardoff = sharedPreferences.getInt(ConstantHelper.getLastSavedProgressHardOff(), 0);
                        final int level_hard = sharedPreferences.getInt(ConstantHelper.getLevelHard(), 0);
                        if (level_hard > lastsaved_level_hardoff){
                            if(aggiornaRankingHardOffline(MainActivity.this, level_hard)) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt(ConstantHelper.getLastSavedProgressHardOff(), level_hard);
                                editor.commit();
                            }
                        }
                    }
                }else{
                    Log.d(TAG, "signInSilently(): failure", task.getException());
                    // A failed silent sign-in puts the screen back in the signed-out state, so the
                    // buttons offer interactive sign-in.
                    onDisconnected();
                }
            }
        });
    }
    private void startSignInIntent() {
        // The outcome comes back through onActivityResult with RC_SIGN_IN.
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }
    private void signOut() {
        Log.d(TAG, "signOut()");
        // Returns early when no account is cached, so onDisconnected does not run a second time.
        if (!isSignedIn()) {
            Log.w(TAG, "signOut() called, but was not signed in!");
            return;
        }
        mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>(){
            @Override
            public void onComplete(Task<Void> task){
                boolean successful=task.isSuccessful();
                Log.d(TAG, "signOut(): " + (successful ? "success" : "failed"));
                // Resets to the signed-out state whether or not the sign-out task succeeded.
                onDisconnected();
            }
        });
    }
    /**
     * Depends on mLeaderboardsClient from onConnected. The button reaches this only after
     * onConnected has set the sign-in flag to false, just after creating the client.
     */
    public void onShowLeaderboardsRequested(){
        mLeaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>(){
            @Override
            public void onSuccess(Intent intent){
                startActivityForResult(intent, RC_UNUSED);
            }
        });
    }
    /**
     * Shows a generic sign-in error dialog when a Games call fails.
     */
    private void handleException(Exception e, String details){
        int status=0;
        if (e instanceof ApiException) {
            ApiException apiException=(ApiException)e;
            status=apiException.getStatusCode();
        }
        String message=getString(R.string.signin_other_error);
        new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the sign-in request. getResult throws ApiException when sign-in fails or is
        // cancelled, which resets to the signed-out state and shows the error dialog.
        if(requestCode==RC_SIGN_IN) {
            Task<GoogleSignInAccount> task= GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                onConnected(task.getResult(ApiException.class));
            }catch(ApiException apiException){
                String message=getString(R.string.signin_other_error);
                onDisconnected();
                new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
            }
        }
    }
    /**
     * Builds the Games clients from the account and clears the sign-in flag, then fetches the
     * current player to store the display name that the multiplayer button needs.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount){
        Log.d(TAG, "onConnected(): connected to Google APIs");
        mAchievementsClient= Games.getAchievementsClient(this, googleSignInAccount);
        mLeaderboardsClient= Games.getLeaderboardsClient(this, googleSignInAccount);
        mEventsClient= Games.getEventsClient(this, googleSignInAccount);
        mPlayersClient= Games.getPlayersClient(this, googleSignInAccount);
        setShowSignInButton(false);
        mPlayersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                String displayName;
                if(task.isSuccessful()){
                    displayName=task.getResult().getDisplayName();
                    // commit writes synchronously, and the change also runs updateUI through the
                    // preference listener.
                    SharedPreferences.Editor editor= sharedPreferences.edit();
                    editor.putString(ConstantHelper.getGoogleplayName(), displayName);
                    editor.commit();
                }else{
                    Exception e=task.getException();
                    handleException(e,getString(R.string.players_exception));
                    // Placeholder used only in the greeting; any previously stored name is left as
                    // it is.
                    displayName="???";
                }
                setGreeting("Hello, "+displayName);
            }
        });
    }
    /**
     * Clears the leaderboard, player and achievement clients, so aggiornaRanking returns false
     * until the next successful sign-in.
     */
    private void onDisconnected(){
        Log.d(TAG, "onDisconnected()");
        mAchievementsClient=null;
        mLeaderboardsClient=null;
        mPlayersClient=null;
        setShowSignInButton(true);
        setGreeting(getString(R.string.signed_out_greeting));
    }
    /*button click event listener*/
    public void onSignInButtonClicked(){
        startSignInIntent();
    }
    public void onSignOutButtonClicked(){
        signOut();
    }

    /*offline*/
    public static boolean aggiornaRankingEasyOffline(Context context, int score){
        // Each of these six wrappers only picks a leaderboard id from the string resources and
        // returns whatever aggiornaRanking returns.
        String id_leaderboard=context.getString(R.string.leaderboard_easy_offline);
        return aggiornaRanking(id_leaderboard,score);
    }
    public static boolean aggiornaRankingMediumOffline(Context context, int score){
        String id_leaderboard=context.getString(R.string.leaderboard_medium_offline);
        return aggiornaRanking(id_leaderboard,score);
    }
    public static boolean aggiornaRankingHardOffline(Context context, int score){
        String id_leaderboard=context.getString(R.string.leaderboard_hard_offline);
        return aggiornaRanking(id_leaderboard,score);
    }
    /*Online*/
    public static boolean aggiornaRankingEasyOnline(Context context, int score){
        // The online variants match the offline ones apart from their leaderboard resources.
        String id_leaderboard=context.getString(R.string.leaderboard_easy_online);
        return aggiornaRanking(id_leaderboard,score);
    }
    public static boolean aggiornaRankingMediumOnline(Context context, int score){
        String id_leaderboard=context.getString(R.string.leaderboard_medium_online);
        return aggiornaRanking(id_leaderboard,score);
    }
    public static boolean aggiornaRankingHardOnline(Context context, int score){
        String id_leaderboard=context.getString(R.string.leaderboard_hard_online);
        return aggiornaRanking(id_leaderboard,score);
    }

    /*aggiornamento ranking*/
    public static boolean aggiornaRanking(String id_ranking, int score){
        // Submission does not wait for a reply: true means only that a client existed to send the
        // score, not that the leaderboard accepted it.
        if(mLeaderboardsClient!=null){
            mLeaderboardsClient.submitScore(id_ranking,score);
            return true;
        }else return false;
    }

    /**
     * Shows the rating dialog only when the stored rate flag is set and the launch count, read
     * before this launch's increment, equals exactly 5.
     */
    private void showRateAppDialogIfNeeded(){
        final boolean appRate=AppPreferences.getInstance(getApplicationContext()).getAppRate();
        final int launchcount=AppPreferences.getInstance(getApplicationContext()).getLaunchCount();
        if(appRate && launchcount==5){
            new CustomDialogClass_RateApp(this, utility).show();
        }
    }

    /*Compatibilità grafica*/
    private void compatibilita_grafica(){
        // Sets margins, paddings and text sizes from GraficaHelper values so the menu scales with
        // the screen. It changes the layout params directly, which takes effect because it runs at
        // the end of onCreate, before the first layout pass.
        GraficaHelper graficaUtility = new GraficaHelper(this);
        /*Title*/
        LinearLayout layout_title = (LinearLayout) findViewById(R.id.relative_title);
        ((ViewGroup.MarginLayoutParams) layout_title.getLayoutParams()).topMargin = graficaUtility.get10dpHeight();
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setTextSize(graficaUtility.get30spFont());

        /*Separatore*/
        View separatore = findViewById(R.id.view_separatore);
        ((ViewGroup.MarginLayoutParams) separatore.getLayoutParams()).leftMargin = graficaUtility.get5dpWidth();
        ((ViewGroup.MarginLayoutParams) separatore.getLayoutParams()).rightMargin = graficaUtility.get5dpWidth();
        ((ViewGroup.MarginLayoutParams) separatore.getLayoutParams()).topMargin = graficaUtility.get10dpHeight();
        // The separator's thickness also comes from the helper, so the line scales along with the
        // margins.
        separatore.getLayoutParams().height = graficaUtility.get2dpHeight();

        /*Punteggio*/
        LinearLayout layout_budget = (LinearLayout) findViewById(R.id.layout_mainpoints);
        ((ViewGroup.MarginLayoutParams) layout_budget.getLayoutParams()).leftMargin=graficaUtility.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) layout_budget.getLayoutParams()).rightMargin=graficaUtility.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) layout_budget.getLayoutParams()).topMargin=graficaUtility.get10dpHeight();
        // Reuses the txt_points field set in onCreate instead of looking the view up again.
        txt_points.setTextSize(graficaUtility.get22spFont());
        TextView txt_pointslabel = (TextView) findViewById(R.id.txt_pointslabel);
        txt_pointslabel.setTextSize(graficaUtility.get18spFont());
        ((ViewGroup.MarginLayoutParams) txt_pointslabel.getLayoutParams()).leftMargin=graficaUtility.get5dpWidth();

        /*Button layout*/
        LinearLayout pulsanti_layout = (LinearLayout) findViewById(R.id.layo_pulsanti);
        ((ViewGroup.MarginLayoutParams) pulsanti_layout.getLayoutParams()).leftMargin = graficaUtility.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) pulsanti_layout.getLayoutParams()).rightMargin = graficaUtility.get30dpWidth();
        /*New Game Button*/
        Button btn_newgame = (Button) findViewById(R.id.btn_newgame);
        ((ViewGroup.MarginLayoutParams) btn_newgame.getLayoutParams()).leftMargin = graficaUtility.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) btn_newgame.getLayoutParams()).rightMargin = graficaUtility.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) btn_newgame.getLayoutParams()).topMargin = graficaUtility.get20dpHeight();
        btn_newgame.setTextSize(graficaUtility.get18spFont());
        // Padding order is left, top, right, bottom: horizontal padding uses the width value and
        // vertical padding uses the height value, and the two buttons below follow the same
        // pattern.
        btn_newgame.setPadding(graficaUtility.get30dpWidth(), graficaUtility.get20dpHeight(), graficaUtility.get30dpWidth(), graficaUtility.get20dpHeight());
        /*Leaderboards*/
        Button btn_leaderboards = (Button) findViewById(R.id.btn_showleaderboards);
        ((ViewGroup.MarginLayoutParams) btn_leaderboards.getLayoutParams()).leftMargin = graficaUtility.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) btn_leaderboards.getLayoutParams()).rightMargin = graficaUtility.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) btn_leaderboards.getLayoutParams()).topMargin = graficaUtility.get20dpHeight();
        btn_leaderboards.setTextSize(graficaUtility.get18spFont());
        btn_leaderboards.setPadding(graficaUtility.get30dpWidth(), graficaUtility.get20dpHeight(), graficaUtility.get30dpWidth(), graficaUtility.get20dpHeight());
        /*Multiplayer*/
        Button btn_multiplayer = (Button) findViewById(R.id.btn_multiplayer);
        ((ViewGroup.MarginLayoutParams) btn_multiplayer.getLayoutParams()).leftMargin = graficaUtility.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) btn_multiplayer.getLayoutParams()).rightMargin = graficaUtility.get30dpWidth();
        ((ViewGroup.MarginLayoutParams) btn_multiplayer.getLayoutParams()).topMargin = graficaUtility.get20dpHeight();
        btn_multiplayer.setTextSize(graficaUtility.get18spFont());
        btn_multiplayer.setPadding(graficaUtility.get30dpWidth(), graficaUtility.get20dpHeight(), graficaUtility.get30dpWidth(), graficaUtility.get20dpHeight());

        /*info*/
        LinearLayout footer=(LinearLayout)findViewById(R.id.layo_developedby);
        // Only bottom padding is set on the footer; its other sides are zero.
        footer.setPadding(0,0,0,graficaUtility.get15dpHeight());
        TextView txt_developedby=(TextView)findViewById(R.id.txt_developedby);
        txt_developedby.setTextSize(graficaUtility.get14spFont());
        ImageView logo_onebit=(ImageView)findViewById(R.id.logo_onebit);
        // The logo's width and left margin are set so that it scales with the footer text.
        logo_onebit.getLayoutParams().width=graficaUtility.get60dpWidth();
        ((ViewGroup.MarginLayoutParams) logo_onebit.getLayoutParams()).leftMargin = graficaUtility.get4dpWidth();
    }
}
