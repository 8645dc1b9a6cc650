/*
 * Checks the game rules with no screens: generated equations reach their own target, generation
 * with no possible progress still ends, roots print with bracketed arguments, and ConstantHelper's
 * coin, cost and point tables hold at their edges. Solutions are evaluated by LevelsTest.value and
 * compared as BigDecimal with compareTo, so 7 and 7.0 count as equal.
 */
package com.taldevo.arithmeticoperations;

import static org.junit.Assert.*;

import com.taldevo.arithmeticoperations.object.Equazione;
import com.taldevo.arithmeticoperations.object.Game;
import com.taldevo.arithmeticoperations.utils.ConstantHelper;
import com.taldevo.arithmeticoperations.utils.Generator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void generatedSolutionsReachTheTargetWithEachDifficultysOperations() {
        // The operations of kids, easy, medium and hard, each with brackets in cells and roots.
        int[][] operations = {{1, 1, 0, 0, 0}, {0, 0, 1, 1, 0}, {1, 1, 1, 1, 0}, {1, 1, 1, 1, 1}};
        // 200 runs per difficulty give the random generator many different draws.
        for (int[] active : operations)
            for (int run = 0; run < 200; run++) {
                Game game = Generator.generateEquazione(5, active, 2, 5, 1000);
                String solution = game.getEquazione().printEquazione();
                assertEquals(solution, 0, LevelsTest.value(solution)
                        .compareTo(BigDecimal.valueOf(game.getEquazione().getNumeroFinale())));
                // No generated game may hand out more than nine numbers.
                assertTrue(game.getNumbers().size() <= 9);
                // Deleting every character but - + x : √ left of '=' counts the operator signs.
                // For "3+4x2=11" that is 2, which must equal the game's operation count.
                assertEquals(solution, solution.substring(0, solution.indexOf('=')).replaceAll("[^-+x:\u221A]", "").length(),
                        game.getOperations().size());
            }
    }

    @Test
    public void generationEndsWhenNoActiveOperationCanChangeTheNumber() throws Exception {
        // The five active flags, then the target. Subtraction alone takes 1 to 0 and can go no
        // further; the square alone refuses 1001.
        int[][] cases = {{1, 0, 0, 0, 0, 1}, {0, 0, 0, 0, 1, 1001}};
        for (final int[] active : cases) {
            // Generation runs on its own thread, so a generation that never ends makes get time
            // out after 20 seconds and fail the test instead of hanging it. As a daemon, that
            // thread cannot keep the JVM alive.
            FutureTask<Game> generation = new FutureTask<>(
                    () -> Generator.generateEquazione(5, Arrays.copyOf(active, 5), 0, active[5], active[5] + 1));
            Thread thread = new Thread(generation);
            thread.setDaemon(true);
            thread.start();
            Game game = generation.get(20, TimeUnit.SECONDS);
            String solution = game.getEquazione().printEquazione();
            assertEquals(solution, 0, LevelsTest.value(solution)
                    .compareTo(BigDecimal.valueOf(game.getEquazione().getNumeroFinale())));
        }
    }

    @Test
    public void rootsAreWrittenWithTheirArgumentInBrackets() {
        // The token list runs backwards from the target. The root prints as √ with its own bracket
        // pair around the already bracketed argument, giving two pairs.
        Equazione topLevel = new Equazione(3, 9, new ArrayList<>(Arrays.asList("3", "=", ")sqrt", "9", "(")));
        assertEquals("\u221A((9))=3", topLevel.printEquazione());
        // A "|sqrt" token prints as a root inside the bracket that follows 2+: (√(16)).
        Equazione inCell = new Equazione(5, 2, new ArrayList<>(Arrays.asList("5", "=", ")", "|sqrt", "16", "(", "+", "2")));
        assertEquals("2+(\u221A(16))=5", inCell.printEquazione());
    }

    @Test
    public void coinsCostsAndPointsAtTheirBranchEdges() {
        // Daily coins are 75 for streaks 0 and 1, 95 at 2 and 190 at 7, then jump to 225 at 8.
        // Cost and points give 0 below difficulty 0.
        assertEquals(75, ConstantHelper.getDailyCoins(0));
        assertEquals(75, ConstantHelper.getDailyCoins(1));
        assertEquals(95, ConstantHelper.getDailyCoins(2));
        assertEquals(190, ConstantHelper.getDailyCoins(7));
        assertEquals(225, ConstantHelper.getDailyCoins(8));
        assertEquals(0, ConstantHelper.getCostoAiuto(-1));
        assertEquals(50, ConstantHelper.getCostoAiuto(0));
        assertEquals(100, ConstantHelper.getCostoAiuto(1));
        assertEquals(200, ConstantHelper.getCostoAiuto(2));
        assertEquals(0, ConstantHelper.getEarnedPoints(-1));
        assertEquals(100, ConstantHelper.getEarnedPoints(0));
        assertEquals(150, ConstantHelper.getEarnedPoints(1));
    }
}
