/*
 * Robolectric tests of the online mode on the Firebase Realtime Database. They cover the lobby
 * behind the multiplayer button and creating or joining a room under "rooms". A guest message
 * starts a countdown and then the quiz, and a bot joins when nobody else does. A
 * "name:finished:solution" message decides the winner, and the result screen raises the online
 * level. Tests write room fields with write(), read the whole rooms node back with rooms(), and
 * move time forward on the main looper with idle and idleFor.
 */
package com.taldevo.arithmeticoperations;

import static com.taldevo.arithmeticoperations.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.games.LeaderboardsClient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.taldevo.arithmeticoperations.utils.ConstantHelper;
import com.taldevo.arithmeticoperations.utils.UtilityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {

    @Before
    public void setUp() throws Exception {
        newProcess();
        lastLogin(0, 1);
    }

    private static void write(String path, String value) {
        // setValue replaces whatever is stored at the path, and the parent nodes are created as
        // needed.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    /** The rooms in the database, as the other player would read them. */
    private static Map<?, ?> rooms() {
        // The callback fills this list; a list is used because an anonymous class can only capture
        // effectively final locals.
        final List<Object> read = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference("rooms").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read.add(dataSnapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Running the looper delivers the single-value read before read.get(0); if nothing
        // arrived, get(0) would throw.
        idle();
        return (Map<?, ?>) read.get(0);
    }

    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // This is the yyyyMMdd date that room keys and getRandomUUID begin with; Calendar.add
        // rolls the month and year, so going back across a month boundary still gives a valid day.
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /**
     * Stores the player name Mario before the screen is built and always asks for level 2; only
     * the difficulty changes.
     */
    private static ActivityController<MultiplayerCreateRoom> room(int difficulty) {
        prefs().edit().putString(ConstantHelper.getGoogleplayName(), "Mario").commit();
        return controller(MultiplayerCreateRoom.class, new Intent().putExtra(ConstantHelper.getDIFFICULTY(), difficulty)
                .putExtra(ConstantHelper.getLEVEL(), 2));
    }

    @Test
    public void signedInMultiplayerOpensTheLobbyAndARowOpensARoom() {
        prefs().edit().putInt(ConstantHelper.getLevelMediumOnline(), 3).commit();
        MainActivity main = start(MainActivity.class);
        PlayGamesTest.signIn(main, R.id.btn_multiplayer, "Mario");
        main.findViewById(R.id.btn_multiplayer).performClick();
        Multiplayer lobby = start(Multiplayer.class, next(main, Multiplayer.class));
        assertEquals("Mario", ((TextView) lobby.findViewById(R.id.txt_welcome)).getText().toString());
        // The lobby shows the saved online medium level, 3, and 1 for hard, which has no saved
        // level.
        assertEquals("3", ((TextView) lobby.findViewById(R.id.txt_level_medium)).getText().toString());
        assertEquals("1", ((TextView) lobby.findViewById(R.id.txt_level_hard)).getText().toString());
        lobby.findViewById(R.id.layout_medium).performClick();
        Intent room = next(lobby, MultiplayerCreateRoom.class);
        assertEquals(1, room.getIntExtra(ConstantHelper.getDIFFICULTY(), 9));
        // A lobby row opens room creation at that row's difficulty and saved online level.
        assertEquals(3, room.getIntExtra(ConstantHelper.getLEVEL(), 0));

        prefs().edit().remove(ConstantHelper.getGoogleplayName()).commit();
        main.findViewById(R.id.btn_multiplayer).performClick();
        // With the stored name removed, the button shows the try-later toast.
        assertEquals(main.getString(R.string.trylater), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roomIsCreatedAndAJoiningPlayerStartsTheCountdownAndTheGame() {
        MultiplayerCreateRoom screen = room(1).get();
        Map<?, ?> rooms = rooms();
        assertEquals(1, rooms.size());
        String key = rooms.keySet().iterator().next().toString();
        // The key joins the difficulty, today's date, four hex digits and the host's name, as in
        // 1<yyyyMMdd>-a3f0-Mario.
        assertTrue(key, key.matches("1" + day(0) + "-[0-9a-f]{4}-Mario"));
        assertEquals("Mario", ((Map<?, ?>) rooms.get(key)).get("player1"));

        write("rooms/" + key + "/player2", "Luigi");
        // A guest message has the form guest:<name>:<numbers>, with each number followed by ';'.
        write("rooms/" + key + "/message", "guest:Luigi:3;4;7;");
        idle();
        // The countdown shows 5 on the looper pass that delivers the guest message, and 6000 ms
        // later the quiz has started.
        assertEquals("5", ((TextView) screen.findViewById(R.id.txt_countdown)).getText().toString());
        idleFor(6000);
        Intent quiz = next(screen, MultiplayerQuizActivity.class);
        // The quiz receives the numbers string unchanged, the guest as opponent and the room key.
        assertEquals("3;4;7;", quiz.getStringExtra(ConstantHelper.getMultiplayerNumbers()));
        assertEquals("Luigi", quiz.getStringExtra(ConstantHelper.getMultiplayerOpponent()));
        assertEquals(key, quiz.getStringExtra(ConstantHelper.getRoomName()));
        // After four more minutes the real guest is still player2, so a joined room is not taken
        // over by a bot.
        idleFor(240_000);
        assertEquals("Luigi", ((Map<?, ?>) rooms().get(key)).get("player2"));
    }

    @Test
    public void withNobodyJoiningABotJoinsWithinThreeAndAHalfMinutes() {
        MultiplayerCreateRoom screen = room(0).get();
        // No quiz has opened by 110 s; by 216 s (110 + 100 + 6 of countdown) the bot has joined
        // and the quiz is open.
        idleFor(110_000);
        assertNull(shadowOf(screen).getNextStartedActivity());
        idleFor(100_000 + 6_000);
        Intent quiz = next(screen, MultiplayerQuizActivity.class);
        String bot = quiz.getStringExtra(ConstantHelper.getMultiplayerOpponent());
        String key = quiz.getStringExtra(ConstantHelper.getRoomName());
        // The bot's name is written as player2 of the room, the same field a real guest fills.
        assertEquals(bot, ((Map<?, ?>) rooms().get(key)).get("player2"));
        String numbers = quiz.getStringExtra(ConstantHelper.getMultiplayerNumbers());
        // The numbers must be at least two, each followed by ';', as in 3;4;7;.
        assertTrue(numbers, numbers.matches("(\\d+;){2,}"));
    }

    @Test
    public void leavingTheRoomStopsTheBotAndTheRoomsListeners() {
        ActivityController<MultiplayerCreateRoom> room = room(1);
        MultiplayerCreateRoom screen = room.get();
        String key = rooms().keySet().iterator().next().toString();
        // Back returns to the main screen. Once the screen is destroyed, a later guest message and
        // four minutes of looper time start no quiz.
        screen.onBackPressed();
        next(screen, MainActivity.class);
        room.pause().stop().destroy();
        write("rooms/" + key + "/message", "guest:Luigi:3;4;7;");
        idleFor(240_000);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anOpenRoomIsJoinedAndOldOrUnreadableRoomsAreHandled() {
        // There are four rooms of difficulty 2: a current one, one dated three days back, and two
        // whose keys carry no readable date.
        String open = "2" + day(0) + "-ab12-Luigi", old = "2" + day(3) + "-cd34-Peach";
        write("rooms/" + open + "/player1", "Luigi");
        write("rooms/" + old + "/player1", "Peach");
        write("rooms/2/player1", "Toad");
        write("rooms/2abcdefgh-ef56-Yoshi/player1", "Yoshi");
        MultiplayerCreateRoom screen = room(2).get();
        Map<?, ?> rooms = rooms();
        assertFalse(rooms.containsKey(old));
        // The 3 rooms are the joined room and the two unreadable keys. The old room is deleted,
        // and no new room is made because the open one is joined.
        assertEquals(3, rooms.size());
        Map<?, ?> joined = (Map<?, ?>) rooms.get(open);
        assertEquals("Mario", joined.get("player2"));
        // Joining writes the joiner as player2 and a guest:Mario: message carrying the numbers.
        assertTrue(joined.get("message").toString().startsWith("guest:Mario:"));
        idleFor(6000);
        // The joiner's opponent is the host, Luigi.
        assertEquals("Luigi", next(screen, MultiplayerQuizActivity.class).getStringExtra(ConstantHelper.getMultiplayerOpponent()));
    }

    private static ActivityController<MultiplayerQuizActivity> quiz(String room) {
        return quiz(room, "3;4;7;");
    }

    /**
     * Writes the guest message into the room before the screen starts, and passes the same
     * numbers, Luigi as opponent and difficulty 1 as extras.
     */
    private static ActivityController<MultiplayerQuizActivity> quiz(String room, String numbers) {
        prefs().edit().putString(ConstantHelper.getGoogleplayName(), "Mario").commit();
        write("rooms/" + room + "/message", "guest:Luigi:" + numbers);
        return controller(MultiplayerQuizActivity.class, new Intent().putExtra(ConstantHelper.getDIFFICULTY(), 1)
                .putExtra(ConstantHelper.getMultiplayerNumbers(), numbers)
                .putExtra(ConstantHelper.getMultiplayerOpponent(), "Luigi").putExtra(ConstantHelper.getRoomName(), room));
    }

    @Test
    public void solvingFirstWinsAndTheOpponentsFinishLoses() {
        ActivityController<MultiplayerQuizActivity> won = quiz("1" + day(0) + "-ab12-Mario");
        MultiplayerQuizActivity quiz = won.get();
        assertEquals("Luigi", ((TextView) quiz.findViewById(R.id.txt_opponent)).getText().toString());
        // Number 1, plus and number 2 build 3+4, which equals 7, the last number in 3;4;7;, so the
        // game is solved at once.
        quiz.findViewById(R.id.txt_number1).performClick();
        quiz.findViewById(R.id.txt_piu).performClick();
        quiz.findViewById(R.id.txt_number2).performClick();
        idle();
        // The winner posts name:finished:solution as the room's message.
        assertEquals("Mario:finished:3+4", ((Map<?, ?>) rooms().get("1" + day(0) + "-ab12-Mario")).get("message"));
        Intent result = next(quiz, MultiplayerLevelPassed.class);
        assertEquals("Mario", result.getStringExtra(ConstantHelper.getPlayerWinner()));
        assertEquals("3+4", result.getStringExtra(ConstantHelper.getPlayerSolution()));
        // The finished game hears nothing more of its room.
        won.pause().stop().destroy();
        write("rooms/1" + day(0) + "-ab12-Mario/message", "Luigi:finished:4+3");
        idle();
        assertNull(shadowOf(quiz).getNextStartedActivity());

        MultiplayerQuizActivity lost = quiz("1" + day(0) + "-cd34-Mario").get();
        // An opponent's finish message that arrives first makes the opponent the winner.
        write("rooms/1" + day(0) + "-cd34-Mario/message", "Luigi:finished:4+3");
        idle();
        assertEquals("Luigi", next(lost, MultiplayerLevelPassed.class).getStringExtra(ConstantHelper.getPlayerWinner()));
    }

    @Test
    public void aSevenDigitNumberIsReadWhole() {
        MultiplayerQuizActivity quiz = quiz("2" + day(0) + "-ef56-Mario", "4;2;1493284;1;611;").get();
        // These clicks build √(1493284:4x(2-1)) from number 3 = 1493284, number 1 = 4, number 2 =
        // 2 and number 4 = 1. Its value is √(373321 x 1) = 611, the fifth number.
        for (int id : new int[] { R.id.txt_radice, R.id.txt_number3, R.id.txt_diviso, R.id.txt_number1, R.id.txt_per,
                R.id.txt_apri_parentesi, R.id.txt_number2, R.id.txt_meno, R.id.txt_number4, R.id.txt_chiudi_parentesi,
                R.id.txt_chiudi_parentesi })
            quiz.findViewById(id).performClick();
        idle();
        // All seven digits of 1493284 appear in the posted solution.
        assertEquals("Mario:finished:\u221A(1493284:4x(2-1))", ((Map<?, ?>) rooms().get("2" + day(0) + "-ef56-Mario")).get("message"));
        assertEquals("Mario", next(quiz, MultiplayerLevelPassed.class).getStringExtra(ConstantHelper.getPlayerWinner()));
    }

    private static Intent resultOf(String winner) {
        // Both result cases start from online medium level 3, with Mario as the stored player
        // name.
        prefs().edit().putString(ConstantHelper.getGoogleplayName(), "Mario").putInt(ConstantHelper.getLevelMediumOnline(), 3).commit();
        return new Intent().putExtra(ConstantHelper.getDIFFICULTY(), 1)
                .putExtra(ConstantHelper.getPlayerWinner(), winner).putExtra(ConstantHelper.getMultiplayerOpponent(), "Luigi")
                .putExtra(ConstantHelper.getPlayerSolution(), "3+4");
    }

    @Test
    public void winnerRaisesTheOnlineLevelAndRanksTheLevelBefore() {
        PlayGamesTest.signIn(start(MainActivity.class), R.id.btn_showleaderboards, "Mario");
        // Recreated, as on rotation, the screen does not count the win again.
        MultiplayerLevelPassed won = controller(MultiplayerLevelPassed.class, resultOf("Mario")).recreate().get();
        assertEquals(won.getString(R.string.congrat_passed), ((TextView) won.findViewById(R.id.txt_congrats)).getText().toString());
        assertEquals(R.drawable.passed, shadowOf(((ImageView) won.findViewById(R.id.img_passed)).getDrawable()).getCreatedFromResId());
        // A win moves the online medium level from 3 to 4, then saves and ranks the level before
        // it, 3, once despite the recreate.
        assertEquals(4, prefs().getInt(ConstantHelper.getLevelMediumOnline(), 0));
        assertEquals(3, prefs().getInt(ConstantHelper.getLastSavedProgressMediumOnline(), 0));
        assertEquals(3L, new LeaderboardsClient().getAllLeaderboardsIntent().getResult()
                .getLongExtra(won.getString(R.string.leaderboard_medium_online), 0));
    }

    @Test
    public void loserSavesNothingAndButtonsWaitForTheInterstitial() {
        MultiplayerLevelPassed lost = created(MultiplayerLevelPassed.class, resultOf("Luigi"));
        assertEquals(lost.getString(R.string.congrat_failed), ((TextView) lost.findViewById(R.id.txt_congrats)).getText().toString());
        assertEquals(R.drawable.failed, shadowOf(((ImageView) lost.findViewById(R.id.img_passed)).getDrawable()).getCreatedFromResId());
        // A loss leaves the online level at 3.
        assertEquals(3, prefs().getInt(ConstantHelper.getLevelMediumOnline(), 0));
        lost.findViewById(R.id.txt_newgame).performClick();
        // The first new-game click waits for the interstitial; after the looper runs, a second
        // click opens room creation at the same difficulty.
        assertNull(shadowOf(lost).getNextStartedActivity());
        idle();
        lost.findViewById(R.id.txt_newgame).performClick();
        assertEquals(1, next(lost, MultiplayerCreateRoom.class).getIntExtra(ConstantHelper.getDIFFICULTY(), 9));
    }

    @Test
    public void loadingScreenHasTheMultiplayerThemeAndItsText() {
        EquationGeneratorMultiplayer loading = start(EquationGeneratorMultiplayer.class);
        assertEquals(loading.getString(R.string.generating_equation),
                ((TextView) loading.findViewById(R.id.txt_equationcreation)).getText().toString());
        TypedValue background = new TypedValue();
        loading.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // windowBackground resolves to a colour value, which is compared with colorMultiplayer.
        assertEquals(loading.getColor(R.color.colorMultiplayer), background.data);
    }

    @Test
    public void roomDatesAndKeysFollowTheirFormat() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -2);
        // A date two days back counts as older at a limit of 2, and one day back does not. The
        // month is passed 1-based, hence the +1 on Calendar.MONTH.
        assertTrue(UtilityHelper.olderDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 2));
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertFalse(UtilityHelper.olderDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 2));
        // getRandomUUID gives today's yyyyMMdd, a dash and four hex digits, which is the part of a
        // room key between the difficulty and the name.
        assertTrue(UtilityHelper.getRandomUUID().matches(day(0) + "-[0-9a-f]{4}"));
    }
}
