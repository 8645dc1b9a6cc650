/*
 * Drives the main menu's Google sign-in under Robolectric. A tap while signed out starts the
 * sign-in screen, and that screen's answer is fed back as an activity result. The tests then check
 * the stored display name, the leaderboards and multiplayer screens, sign-out, and the offline
 * levels submitted on resume. Each test starts from cleared static state, with a last login dated
 * today and a one-day streak.
 */
package com.taldevo.arithmeticoperations;

import static com.taldevo.arithmeticoperations.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.taldevo.arithmeticoperations.utils.ConstantHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    /**
     * The controller is kept so a test can pause and resume this same menu, not a new one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        newProcess();
        // The login date is written before the menu is built, so its creation reads a known date
        // and streak.
        lastLogin(0, 1);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** Taps a button while signed out: it starts sign-in, and the sign-in screen answers. */
    static void signIn(MainActivity main, int button, String name) {
        main.findViewById(button).performClick();
        Intent signIn = shadowOf(main).getNextStartedActivity();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        // A null name sends RESULT_OK with no data intent, and the menu treats that as a failed
        // sign-in (the cancelled test expects its error dialog).
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK,
                name == null ? null : new Intent().putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name));
        // Runs what the result handling posted to the main looper, so the caller's assertions see
        // its outcome.
        idle();
    }

    @Test
    public void signingInStoresTheNameAndOpensLeaderboardsAndMultiplayer() {
        signIn(main, R.id.btn_showleaderboards, "Mario");
        assertEquals("Mario", prefs().getString(ConstantHelper.getGoogleplayName(), ""));

        // Once signed in, the same button opens the leaderboards instead of sign-in; idle lets the
        // request behind it finish first.
        main.findViewById(R.id.btn_showleaderboards).performClick();
        idle();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.btn_multiplayer).performClick();
        // Multiplayer gets the display name as an extra, under the same key the preference uses.
        assertEquals("Mario", next(main, Multiplayer.class).getStringExtra(ConstantHelper.getGoogleplayName()));
    }

    @Test
    public void cancelledSignInShowsTheErrorAndSignOutSignsOut() {
        signIn(main, R.id.btn_multiplayer, null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.signin_other_error), shadowOf(error).getMessage().toString());
        // A second, successful sign-in after the failure shows that the error does not block
        // retrying.
        signIn(main, R.id.btn_multiplayer, "Mario");
        main.findViewById(R.id.sign_out_button).performClick();
        idle();
        // After sign-out no account is cached, so the leaderboard button falls back to starting
        // sign-in.
        assertNull(GoogleSignIn.getLastSignedInAccount(main));
        main.findViewById(R.id.btn_showleaderboards).performClick();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void resumeWhileSignedInSubmitsNewOfflineLevelsAndMovesTheMarks() {
        signIn(main, R.id.btn_showleaderboards, "Mario");
        // Easy level 5 is above its offline mark 3, so it is new progress. Hard level 2 equals its
        // mark 2, so there is nothing new to submit for hard.
        prefs().edit().putInt(ConstantHelper.getLevelEasy(), 5).putInt(ConstantHelper.getLastSavedProgressEasyOff(), 3)
                .putInt(ConstantHelper.getLevelHard(), 2).putInt(ConstantHelper.getLastSavedProgressHardOff(), 2).commit();
        controller.pause().resume();
        idle();
        // The resume submitted easy and moved its mark up to the level, from 3 to 5.
        assertEquals(5, prefs().getInt(ConstantHelper.getLastSavedProgressEasyOff(), 0));
        main.findViewById(R.id.btn_showleaderboards).performClick();
        idle();
        Intent leaderboards = shadowOf(main).getNextStartedActivity();
        // The leaderboards intent carries the scores keyed by leaderboard name. Easy holds 5, and
        // hard has no entry because its level was not above its mark.
        assertEquals(5L, leaderboards.getLongExtra(main.getString(R.string.leaderboard_easy_offline), 0));
        assertFalse(leaderboards.hasExtra(main.getString(R.string.leaderboard_hard_offline)));
    }
}
