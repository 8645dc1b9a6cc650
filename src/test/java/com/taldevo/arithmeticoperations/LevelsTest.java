/*
 * Robolectric tests of level choice and equation generation. Each difficulty row on the
 * choose-level screen must open the generator at the level saved for it. The generator must open
 * the quiz after three seconds, with a game whose printed left side equals its target. value()
 * checks that with EvalEx in 128-bit decimal arithmetic.
 */
package com.taldevo.arithmeticoperations;

import static com.taldevo.arithmeticoperations.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.taldevo.arithmeticoperations.object.Game;
import com.taldevo.arithmeticoperations.utils.ConstantHelper;
import com.udojava.evalex.Expression;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.math.MathContext;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    /** The left side of a solution "...=target", evaluated exactly. */
    static BigDecimal value(String solution) {
        // Everything before '=' is kept and the app's symbols are mapped to EvalEx syntax: x
        // becomes *, : becomes /, and the root sign becomes SQRT. For example "√(16)x2=8" becomes
        // "SQRT(16)*2", which evaluates to 8.
        String expression = solution.substring(0, solution.indexOf('='))
                .replace("x", "*").replace(":", "/").replace("\u221A", "SQRT");
        return new Expression(expression, MathContext.DECIMAL128).eval();
    }

    @Test
    public void eachRowStartsItsDifficultyAtTheSavedLevel() {
        prefs().edit().putInt(ConstantHelper.getLevelEasy(), 3).putInt(ConstantHelper.getLevelMedium(), 4)
                .putInt(ConstantHelper.getLevelHard(), 5).putInt(ConstantHelper.getLevelKids(), 6).commit();
        // Each row is {view to click, expected difficulty, expected level}. The saved levels 3 to
        // 6 all differ, so a row that opens the wrong difficulty fails on the level.
        int[][] rows = {{R.id.layout_easy, 0, 3}, {R.id.txt_level_medium, 1, 4}, {R.id.txt_label_hard, 2, 5}, {R.id.layout_level_kids, -1, 6}};
        for (int[] row : rows) {
            ChooseLevel choose = start(ChooseLevel.class);
            choose.findViewById(row[0]).performClick();
            Intent game = next(choose, EquationGenerator.class);
            assertEquals(row[1], game.getIntExtra(ConstantHelper.getDIFFICULTY(), 9));
            assertEquals(row[2], game.getIntExtra(ConstantHelper.getLEVEL(), 0));
        }
        assertEquals("6", ((TextView) start(ChooseLevel.class).findViewById(R.id.txt_level_kids)).getText().toString());
    }

    @Test
    public void generatorOpensTheQuizAfterThreeSecondsWithASolvableGame() {
        ActivityController<EquationGenerator> loading = controller(EquationGenerator.class, new Intent()
                .putExtra(ConstantHelper.getDIFFICULTY(), 1).putExtra(ConstantHelper.getLEVEL(), 4));
        EquationGenerator generator = loading.get();
        assertNull(shadowOf(generator).getNextStartedActivity());
        idleFor(3000);
        Intent quiz = next(generator, QuizActivity.class);
        assertEquals(1, quiz.getIntExtra(ConstantHelper.getDIFFICULTY(), 9));
        assertEquals(4, quiz.getIntExtra(ConstantHelper.getLEVEL(), 0));
        Game game = (Game) quiz.getBundleExtra(ConstantHelper.getGAME()).getSerializable(ConstantHelper.getGAME());
        // compareTo is used rather than equals, so 8 and 8.0, which have different scales, still
        // match.
        assertEquals(0, value(game.getEquazione().printEquazione())
                .compareTo(BigDecimal.valueOf(game.getEquazione().getNumeroFinale())));

        // Once the screen is gone its loading text stops changing.
        TextView label = generator.findViewById(R.id.txt_equationcreation);
        // The label is cleared after destroy and checked 1.5 s later, so a text update still
        // posted would show up as a changed label.
        loading.pause().stop().destroy();
        label.setText("");
        idleFor(1500);
        assertEquals("", label.getText().toString());
    }
}
