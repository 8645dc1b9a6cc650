/*
 * Checks the splash screen's timed hand-off and the five-page tutorial. The splash opens the
 * tutorial on the first launch, records that it happened, and opens the main menu on later
 * launches. In the tutorial, forward and back move the pager, the last forward finishes into the
 * main menu, and skip or back ask in a dialog before leaving.
 */
package com.taldevo.arithmeticoperations;

import static com.taldevo.arithmeticoperations.Screens.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.taldevo.arithmeticoperations.utils.ConstantHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTutorialTest {

    @Before
    public void setUp() throws Exception {
        // Only static state needs clearing here: Robolectric gives each test a fresh application,
        // so the first-launch flag starts unset.
        newProcess();
    }

    @Test
    public void firstLaunchOpensTutorialAndLaterLaunchesTheMainMenu() {
        SplashScreen splash = start(SplashScreen.class);
        // Nothing starts before the splash delay runs out.
        assertNull(org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity());
        idleFor(2500);
        next(splash, Tutorial.class);
        // The default true means only a stored false passes.
        assertFalse(prefs().getBoolean(ConstantHelper.getFirstAvvio(), true));

        // A second splash in the same test reads the stored flag and goes to the main menu.
        SplashScreen again = start(SplashScreen.class);
        idleFor(2500);
        next(again, MainActivity.class);
    }

    @Test
    public void tutorialWalksFivePagesAndFinishOpensTheMainMenu() {
        Tutorial tutorial = start(Tutorial.class);
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        LinearLayout dots = tutorial.findViewById(R.id.mDotLayout);
        Button back = tutorial.findViewById(R.id.btn_indietro);
        Button forward = tutorial.findViewById(R.id.btn_avanti);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        assertEquals(View.INVISIBLE, back.getVisibility());

        forward.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(0, pager.getCurrentItem());
        // Four forwards from page 0 reach the last page, 4, where the forward button reads finish.
        for (int page = 1; page < 5; page++)
            forward.performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(tutorial.getString(R.string.finish), forward.getText().toString());
        forward.performClick();
        next(tutorial, MainActivity.class);
        // Finishing opens the main menu and closes the tutorial.
        assertTrue(tutorial.isFinishing());

        // A new tutorial starts again at page 0, so one forward reaches page 1 and no page is
        // carried over.
        Tutorial again = start(Tutorial.class);
        again.findViewById(R.id.btn_avanti).performClick();
        assertEquals(1, ((ViewPager) again.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void skipAndBackAskFirstAndOkOpensTheMainMenu() {
        Tutorial tutorial = start(Tutorial.class);
        tutorial.onBackPressed();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(asked.isShowing());
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive answer keeps the tutorial open; only the negative one leaves.
        assertFalse(tutorial.isFinishing());

        tutorial.findViewById(R.id.txt_skip).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        next(tutorial, MainActivity.class);
    }
}
