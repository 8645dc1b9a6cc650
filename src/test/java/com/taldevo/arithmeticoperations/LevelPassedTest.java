/*
 * Robolectric tests of the level-passed screen, started with the difficulty and level that
 * passed() puts in the Intent. They check the points and stored level the screen saves, including
 * for difficulty -1, which goes to the kids level. They check that a count kept in preferences
 * makes the home button wait for an interstitial. They also check that a signed-in pass reaches
 * the hard offline leaderboard.
 */
package com.taldevo.arithmeticoperations;

import static com.taldevo.arithmeticoperations.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.games.LeaderboardsClient;
import com.taldevo.arithmeticoperations.utils.ConstantHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LevelPassedTest {

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    static Intent passed(int difficulty, int level) {
        return new Intent().putExtra(ConstantHelper.getDIFFICULTY(), difficulty).putExtra(ConstantHelper.getLEVEL(), level);
    }

    @Test
    public void mediumPassGives150PointsRaisesTheLevelAndGoesOn() {
        prefs().edit().putInt(ConstantHelper.getLevelMedium(), 3).commit();
        // A screen recreated, as on rotation, does not count the pass again.
        LevelPassed screen = controller(LevelPassed.class, passed(1, 3)).recreate().get();
        // From the default 500, a medium pass adds 150 and gives 650, counted once despite the
        // recreate. The stored medium level goes from 3 to 4, while the screen still shows the
        // level passed, 3.
        assertEquals(650, prefs().getInt(ConstantHelper.getPOINTS(), 0));
        assertEquals(4, prefs().getInt(ConstantHelper.getLevelMedium(), 0));
        assertEquals("3", ((TextView) screen.findViewById(R.id.txt_livello)).getText().toString());
        assertEquals("Medium", ((TextView) screen.findViewById(R.id.txt_difficulty)).getText().toString());

        screen.findViewById(R.id.txt_nextlevel).performClick();
        Intent nextLevel = next(screen, EquationGenerator.class);
        // The next game is the level after the one passed, on the same difficulty.
        assertEquals(4, nextLevel.getIntExtra(ConstantHelper.getLEVEL(), 0));
        assertEquals(1, nextLevel.getIntExtra(ConstantHelper.getDIFFICULTY(), 9));

        LevelPassed again = start(LevelPassed.class, passed(1, 4));
        again.findViewById(R.id.txt_gohome).performClick();
        next(again, MainActivity.class);
    }

    @Test
    public void kidsPassRaisesTheKidsLevelAndLeavesEasy() {
        start(LevelPassed.class, passed(-1, 1));
        assertEquals(2, prefs().getInt(ConstantHelper.getLevelKids(), 0));
        assertFalse(prefs().contains(ConstantHelper.getLevelEasy()));
        // The balance stays at 500, so this kids pass adds no points, unlike the medium pass.
        assertEquals(500, prefs().getInt(ConstantHelper.getPOINTS(), 0));
        assertEquals("2", ((TextView) start(ChooseLevel.class).findViewById(R.id.txt_level_kids)).getText().toString());
    }

    @Test
    public void interstitialIsTriedFromTheThirdPassAndHomeWaitsForIt() {
        // A stored count of 2 becomes 3 with this pass, the value at which an interstitial is
        // tried.
        prefs().edit().putInt(ConstantHelper.getCountAdmob(), 2).commit();
        LevelPassed screen = created(LevelPassed.class, passed(0, 1));
        assertEquals(3, prefs().getInt(ConstantHelper.getCountAdmob(), 0));
        screen.findViewById(R.id.txt_gohome).performClick();
        // The first home click only waits for the ad. After the looper runs, the count is back at
        // 0 and a second click goes home.
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
        idle();
        assertEquals(0, prefs().getInt(ConstantHelper.getCountAdmob(), -1));
        screen.findViewById(R.id.txt_gohome).performClick();
        next(screen, MainActivity.class);
    }

    @Test
    public void signedInThePassedLevelReachesTheOfflineLeaderboard() {
        lastLogin(0, 1);
        PlayGamesTest.signIn(start(MainActivity.class), R.id.btn_showleaderboards, "Mario");
        LevelPassed screen = start(LevelPassed.class, passed(2, 7));
        // A hard pass of level 7 is saved as the last offline hard progress and sent to the hard
        // offline leaderboard as 7.
        assertEquals(7, prefs().getInt(ConstantHelper.getLastSavedProgressHardOff(), 0));
        Intent leaderboards = new LeaderboardsClient().getAllLeaderboardsIntent().getResult();
        assertEquals(7L, leaderboards.getLongExtra(screen.getString(R.string.leaderboard_hard_offline), 0));
    }
}
