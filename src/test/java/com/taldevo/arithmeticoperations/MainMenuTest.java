/*
 * Robolectric tests of the prompts that appear when the main screen launches. They cover the daily
 * bonus dialog and its consecutive-day streak, and the points label shortened for a large balance.
 * They also cover the rate prompt that shows once the stored launch count reaches five, with its
 * later, rate and feedback buttons. Each test starts after newProcess and reads its results from
 * the dialogs, the views and preferences.
 */
package com.taldevo.arithmeticoperations;

import static com.taldevo.arithmeticoperations.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.taldevo.arithmeticoperations.utils.ConstantHelper;
import com.taldevo.arithmeticoperations.utils.CustomDialogClass_RateApp;
import com.taldevo.arithmeticoperations.utils.CustomDialogClass_WinCoins;
import com.taldevo.arithmeticoperations.utils.UtilityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the launch shows no daily dialog; otherwise it waits 2.5 s of looper time
     * so the dialog text and the credited points are in place.
     */
    private static CustomDialogClass_WinCoins dailyBonusOnLaunch() {
        start(MainActivity.class);
        CustomDialogClass_WinCoins daily = dialog(CustomDialogClass_WinCoins.class);
        if (daily != null)
            idleFor(2500);
        return daily;
    }

    @Test
    public void firstDayGivesTheDailyBonusOf75Coins() {
        MainActivity main = start(MainActivity.class);
        CustomDialogClass_WinCoins daily = dialog(CustomDialogClass_WinCoins.class);
        idleFor(2500);
        assertEquals("1", text(daily, R.id.txt_consecutivedays));
        // Day one of a streak pays 75, so the default 500 becomes 575.
        assertEquals("75 points", text(daily, R.id.txt_dialog));
        assertEquals("575", ((TextView) main.findViewById(R.id.txt_points)).getText().toString());
        assertEquals(575, prefs().getInt(ConstantHelper.getPOINTS(), 0));
    }

    @Test
    public void streakGrowsOnTheNextDayResetsAfterAGapAndPaysOncePerDay() {
        lastLogin(1, 1);
        CustomDialogClass_WinCoins daily = dailyBonusOnLaunch();
        assertEquals("2", text(daily, R.id.txt_consecutivedays));
        // A second consecutive day pays 95, which is 20 more than day one: 500 + 95 = 595.
        assertEquals("95 points", text(daily, R.id.txt_dialog));
        assertEquals(595, prefs().getInt(ConstantHelper.getPOINTS(), 0));
        daily.dismiss();

        // A second launch on the same day shows no dialog and leaves the 595 as it is.
        assertNull(dailyBonusOnLaunch());
        assertEquals(595, prefs().getInt(ConstantHelper.getPOINTS(), 0));

        // With lastLogin(2, 5) the streak starts again at 1 instead of growing.
        lastLogin(2, 5);
        daily = dailyBonusOnLaunch();
        assertEquals("1", text(daily, R.id.txt_consecutivedays));
        assertEquals(1, prefs().getInt(ConstantHelper.getPrefConsecutiveDays(), 0));
    }

    @Test
    public void balanceOfAMillionReadsInThousandsAndIsReadBack() {
        lastLogin(0, 1);
        prefs().edit().putInt(ConstantHelper.getPOINTS(), 1234500).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        TextView points = main.findViewById(R.id.txt_points);
        // 1234500 is shown in thousands with one decimal: 1234500 / 1000 = 1234.5, then "k".
        assertEquals("1234.5k", points.getText().toString());

        // A video's 25 coins are told from the shortened figure, which is read back as 1234500.
        UtilityHelper.savePoints(1234525);
        assertEquals("1234525", points.getText().toString());
        assertEquals("25 points won", text(dialog(CustomDialogClass_WinCoins.class), R.id.txt_dialog));
    }

    private MainActivity main;

    private CustomDialogClass_RateApp rateDialogAfterFiveLaunches() {
        lastLogin(0, 1);
        // Five counted launches are stored before start, so this launch reaches the prompt
        // threshold.
        prefs().edit().putInt(ConstantHelper.getPrefLaunchCount(), 5).commit();
        main = start(MainActivity.class);
        return dialog(CustomDialogClass_RateApp.class);
    }

    @Test
    public void ratePromptShowsOnceFiveLaunchesAreCountedAndLaterResetsTheCount() {
        CustomDialogClass_RateApp rate = rateDialogAfterFiveLaunches();
        assertNotNull(rate);
        rate.findViewById(R.id.txt_later).performClick();
        idle();
        assertFalse(rate.isShowing());
        // Later both closes the prompt and sets the launch count back to 0, so counting starts
        // over.
        assertEquals(0, prefs().getInt(ConstantHelper.getPrefLaunchCount(), -1));
    }

    @Test
    public void rateOpensTheStoreAndThePromptNeverShowsAgain() {
        CustomDialogClass_RateApp rate = rateDialogAfterFiveLaunches();
        rate.findViewById(R.id.btn_rate).performClick();
        Intent store = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store is opened with a market: URI for the app's package.
        assertEquals("market://details?id=com.taldevo.arithmeticoperations", store.getDataString());
        rate.dismiss();
        // After rate, the prompt does not appear again even with the count at five.
        assertNull(rateDialogAfterFiveLaunches());
    }

    @Test
    public void rateOnADeviceWithNoStoreKeepsTheAppRunning() {
        CustomDialogClass_RateApp rate = rateDialogAfterFiveLaunches();
        // checkActivities(true) makes startActivity throw when nothing can handle the Intent, as
        // on a device without a store. The prompt still showing means the click did not bring the
        // app down.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate.findViewById(R.id.btn_rate).performClick();
        assertTrue(rate.isShowing());
    }

    @Test
    public void feedbackWritesAnEmailToTheSupportAddress() {
        CustomDialogClass_RateApp rate = rateDialogAfterFiveLaunches();
        rate.findViewById(R.id.btn_feedback).performClick();
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
        // Feedback goes through a chooser, and the ACTION_SEND Intent sits in its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{ConstantHelper.getOnebitEmail()}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Feedback also resets the launch count to 0.
        assertEquals(0, prefs().getInt(ConstantHelper.getPrefLaunchCount(), -1));
    }
}
