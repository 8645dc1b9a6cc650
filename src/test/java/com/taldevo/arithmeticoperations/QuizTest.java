/*
 * Plays the quiz screen on a Game built by hand, passed to QuizActivity in a Bundle, and taps the
 * number, operator, cursor and delete views as a player would. The expression shows in
 * txt_solution token by token and the running value in txt_current_result. A number's view hides
 * while that number is in the expression. LevelPassed opens only when every number is used and the
 * value equals the target. Hint tests first store a coin balance and open the main menu, then use
 * CustomDialogClass_Buy_Aid.
 */
package com.taldevo.arithmeticoperations;

import static com.taldevo.arithmeticoperations.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taldevo.arithmeticoperations.object.Equazione;
import com.taldevo.arithmeticoperations.object.Game;
import com.taldevo.arithmeticoperations.utils.ConstantHelper;
import com.taldevo.arithmeticoperations.utils.CustomDialogClass_Buy_Aid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private QuizActivity quiz;

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    /** Opens the quiz on a game the test makes: these numbers, and a solution "...=target". */
    private void play(int difficulty, String solution, Integer... numbers) {
        // The target is the text after '=': for "3+4=7", indexOf gives 3, so the substring is "7".
        int target = Integer.parseInt(solution.substring(solution.indexOf('=') + 1));
        // The Equazione gets the target, the first number and the whole solution string as its one
        // entry.
        Game game = new Game(new Equazione(target, numbers[0], new ArrayList<>(Collections.singletonList(solution))),
                new ArrayList<>(Arrays.asList(numbers)), new ArrayList<String>());
        Bundle bundle = new Bundle();
        bundle.putSerializable(ConstantHelper.getGAME(), game);
        // Level 5 is fixed so LevelPassed can be checked to receive it back unchanged.
        quiz = start(QuizActivity.class, new Intent().putExtra(ConstantHelper.getGAME(), bundle)
                .putExtra(ConstantHelper.getDIFFICULTY(), difficulty).putExtra(ConstantHelper.getLEVEL(), 5));
    }

    private void tap(int... ids) {
        for (int id : ids)
            quiz.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    @Test
    public void usingEveryNumberToReachTheTargetPassesTheLevel() {
        play(1, "3+4=7", 3, 4);
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.txt_number3).getVisibility());
        tap(R.id.txt_number1, R.id.txt_piu, R.id.txt_number2);
        Intent passed = next(quiz, LevelPassed.class);
        // The default 9 differs from the expected 1, so a missing extra fails rather than passing
        // by chance.
        assertEquals(1, passed.getIntExtra(ConstantHelper.getDIFFICULTY(), 9));
        assertEquals(5, passed.getIntExtra(ConstantHelper.getLEVEL(), 0));
    }

    @Test
    public void aWrongTotalOrAnUnusedNumberDoesNotPass() {
        play(0, "3+4=7", 3, 4);
        tap(R.id.txt_number1, R.id.txt_meno, R.id.txt_number2);
        // 3-4 gives -1, not the target 7, so no screen starts.
        assertEquals("-1", text(R.id.txt_current_result));
        assertNull(shadowOf(quiz).getNextStartedActivity());

        // Here the total is the correct 7, but the 5 is never used, so the level still does not
        // pass.
        play(0, "3+4=7", 3, 4, 5);
        tap(R.id.txt_number1, R.id.txt_piu, R.id.txt_number2);
        assertEquals("7", text(R.id.txt_current_result));
        assertNull(shadowOf(quiz).getNextStartedActivity());
    }

    @Test
    public void cursorMovesOverWholeTokensAndDeleteGivesTheNumberBack() {
        play(0, "12+4=16", 12, 4);
        // The text is "12+4". Two lefts step over "4" and then "+", landing at index 2, after the
        // whole token "12" rather than between its digits.
        tap(R.id.txt_number1, R.id.txt_piu, R.id.txt_number2, R.id.txt_left, R.id.txt_left);
        assertEquals(2, ((TextView) quiz.findViewById(R.id.txt_solution)).getSelectionStart());
        // Delete removes the whole token before the cursor, "12", and shows its number view again.
        tap(R.id.txt_delete);
        assertEquals("+4", text(R.id.txt_solution));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.txt_number1).getVisibility());
        // From 0, two rights step over "+" (to 1) and "4" (to 2).
        tap(R.id.txt_right, R.id.txt_right);
        assertEquals(2, ((TextView) quiz.findViewById(R.id.txt_solution)).getSelectionStart());
    }

    @Test
    public void tokensAfterTheCursorShiftOnInsertAndDelete() {
        play(0, "3x4=12", 3, 4);
        // After "3+4", left puts the cursor before "4" and delete drops "+", leaving "34". The
        // next operator goes in at the cursor, between the numbers.
        tap(R.id.txt_number1, R.id.txt_piu, R.id.txt_number2, R.id.txt_left, R.id.txt_delete);
        assertEquals("34", text(R.id.txt_solution));
        tap(R.id.txt_per);
        assertEquals("3x4", text(R.id.txt_solution));
        // 3x4 is 12, the target, so the level passes as soon as the last missing token is in.
        next(quiz, LevelPassed.class);

        play(0, "3x4=99", 3, 4);
        tap(R.id.txt_number1, R.id.txt_piu, R.id.txt_number2, R.id.txt_left, R.id.txt_delete, R.id.txt_per);
        // The target 99 keeps this level open. Right moves past "4", and delete removes it and
        // gives its view back.
        tap(R.id.txt_right, R.id.txt_delete);
        assertEquals("3x", text(R.id.txt_solution));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.txt_number2).getVisibility());
    }

    @Test
    public void rootInsertsItsBracketAndIsEvaluated() {
        play(2, "\u221A(9)=3", 9);
        // The root button inserts the root sign together with its opening bracket.
        tap(R.id.txt_radice);
        assertEquals("\u221A(", text(R.id.txt_solution));
        tap(R.id.txt_number1, R.id.txt_chiudi_parentesi);
        assertEquals("3", text(R.id.txt_current_result));
        next(quiz, LevelPassed.class);
    }

    @Test
    public void sevenDigitNumbersStayWholeAndALongDivisionNeverMeetsAnIntegerTarget() {
        // Each seven-digit number goes in as one token: 1100449-420808-353600 = 326041, and its
        // root is 571, the target.
        play(2, "\u221A(1100449-420808-353600)=571", 1100449, 420808, 353600);
        tap(R.id.txt_radice, R.id.txt_number1, R.id.txt_meno, R.id.txt_number2, R.id.txt_meno, R.id.txt_number3,
                R.id.txt_chiudi_parentesi);
        next(quiz, LevelPassed.class);

        play(0, "10:3=3", 10, 3);
        tap(R.id.txt_number1, R.id.txt_diviso, R.id.txt_number2);
        // 10:3 shows as 3.333333333, which never equals the integer target 3, so the level stays
        // open.
        assertEquals("3.333333333", text(R.id.txt_current_result));
        assertNull(shadowOf(quiz).getNextStartedActivity());
    }

    @Test
    public void backAsksAndLeavingOpensTheMainMenu() {
        play(0, "3+4=7", 3, 4);
        quiz.onBackPressed();
        // The negative button of the back dialog leaves the quiz for the main menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        next(quiz, MainActivity.class);
    }

    private CustomDialogClass_Buy_Aid askForHint(int points, int difficulty, String solution, Integer... numbers) {
        lastLogin(0, 1);
        // The balance goes into the preferences before the quiz opens, and the hint dialog spends
        // from that same entry.
        prefs().edit().putInt(ConstantHelper.getPOINTS(), points).commit();
        start(MainActivity.class);
        play(difficulty, solution, numbers);
        tap(R.id.layo_aiuto);
        // Gives the hint dialog that is showing, or null if none shows.
        return dialog(CustomDialogClass_Buy_Aid.class);
    }

    @Test
    public void hintTakesItsCostAndRevealsTheFirstNumberAndOperator() {
        CustomDialogClass_Buy_Aid hint = askForHint(500, 1, "3+4=7", 3, 4);
        // At difficulty 1 the hint costs 100, as getCostoAiuto(1) gives. 500 coins cover it, so
        // the button buys at once: 500 - 100 = 400.
        assertEquals("100", ((TextView) hint.findViewById(R.id.txt_price)).getText().toString());
        hint.findViewById(R.id.btn_watchvideo).performClick();
        assertEquals(400, prefs().getInt(ConstantHelper.getPOINTS(), 0));
        // The hint writes the solution's first number and operator, "3+", and hides that number's
        // view as used.
        assertEquals("3+", text(R.id.txt_solution));
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.txt_number1).getVisibility());
    }

    @Test
    public void aHintedRootTakesItsBracketInOneTokenSoDeletingLeavesNothingBehind() {
        askForHint(500, 2, "\u221A(9)=3", 9).findViewById(R.id.btn_watchvideo).performClick();
        assertEquals("\u221A(9", text(R.id.txt_solution));
        // Deleting at least as many times as there are tokens leaves the text empty, with no stray
        // bracket. The same root then typed by hand passes.
        tap(R.id.txt_delete, R.id.txt_delete, R.id.txt_delete);
        assertEquals("", text(R.id.txt_solution));
        tap(R.id.txt_radice, R.id.txt_number1, R.id.txt_chiudi_parentesi);
        next(quiz, LevelPassed.class);
    }

    @Test
    public void withTooFewCoinsTheHintOffersAVideoAndAnUnpaidPurchase() {
        CustomDialogClass_Buy_Aid hint = askForHint(60, 1, "3+4=7", 3, 4);
        // With 60 coins, below the cost of 100, the home button is gone and the dialog offers
        // buying or a video instead.
        assertEquals(View.GONE, hint.findViewById(R.id.btn_home).getVisibility());
        hint.findViewById(R.id.layout_buy).performClick();
        idle();
        // The purchase flow reports a cancel, so the balance stays at 60.
        assertEquals(60, prefs().getInt(ConstantHelper.getPOINTS(), 0));
        hint.findViewById(R.id.btn_watchvideo).performClick();
        idle();
        // The video adds 25 coins (60 to 85) but buys no hint, so the solution stays empty.
        assertEquals(85, prefs().getInt(ConstantHelper.getPOINTS(), 0));
        assertEquals("", text(R.id.txt_solution));
    }
}
