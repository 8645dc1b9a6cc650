package com.taldevo.arithmeticoperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.taldevo.arithmeticoperations.utils.ConstantHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

/** Helpers the screen tests share: the app's preferences, the main looper and the next screen. */
final class Screens {

    private Screens() {
    }

    /**
     * What one process keeps in static fields (the stand-ins' services, the signed-in clients)
     * is cleared, so each test starts as a new process would.
     */
    static void newProcess() throws Exception {
        setStatic(GoogleSignIn.class, "account", null);
        setStatic(FirebaseDatabase.class, "instance", null);
        setStatic(FirebaseAuth.class, "instance", null);
        setStatic(MainActivity.class, "mLeaderboardsClient", null);
        setStatic(MainActivity.class, "mShowSignInButton", true);
        ((Map<?, ?>) getStatic(LeaderboardsClient.class, "bestScores")).clear();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        return field(type, name).get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ConstantHelper.getMyPreferences(), Context.MODE_PRIVATE);
    }

    /** Stores a last login daysAgo calendar days back, with the given streak. */
    static void lastLogin(int daysAgo, int consecutiveDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        prefs().edit()
                .putInt(ConstantHelper.getLastlogYear(), c.get(Calendar.YEAR))
                .putInt(ConstantHelper.getLastlogMonth(), c.get(Calendar.MONTH) + 1)
                .putInt(ConstantHelper.getLastlogDay(), c.get(Calendar.DAY_OF_MONTH))
                .putInt(ConstantHelper.getPrefConsecutiveDays(), consecutiveDays)
                .commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /** Set up like start, with its controller, to destroy or recreate the screen. */
    static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
    }

    /** Created only: nothing the screen posts to the main looper has run yet. */
    static <T extends Activity> T created(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).create().get();
    }

    /** The screen that activity started last, checked to be of the given type. */
    static Intent next(Activity activity, Class<? extends Activity> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T dialog(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (type.isInstance(dialog) && dialog.isShowing())
                return (T) dialog;
        return null;
    }
}
