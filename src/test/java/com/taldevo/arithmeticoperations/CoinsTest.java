/*
 * Robolectric tests of the coins dialog, opened from the points label on the main screen. Watching
 * a video credits 25 points and shows a win dialog, and that dialog's more-coins button earns
 * another 25. Buying credits 2000, but only once a purchase in the purchased state reaches
 * onPurchasesUpdated. Balances are read straight from preferences under the POINTS key.
 */
package com.taldevo.arithmeticoperations;

import static com.taldevo.arithmeticoperations.Screens.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.taldevo.arithmeticoperations.utils.ConstantHelper;
import com.taldevo.arithmeticoperations.utils.CustomDialogClass_WatchVideo;
import com.taldevo.arithmeticoperations.utils.CustomDialogClass_WinCoins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        newProcess();
        // The launch that follows leaves the balance at its starting value, as the later
        // assertions show: 500 + 25 = 525 after one video.
        lastLogin(0, 1);
        main = start(MainActivity.class);
    }

    private static int points() {
        return prefs().getInt(ConstantHelper.getPOINTS(), ConstantHelper.getDefaultPoints());
    }

    private CustomDialogClass_WatchVideo openCoinsDialog() {
        main.findViewById(R.id.txt_points).performClick();
        return dialog(CustomDialogClass_WatchVideo.class);
    }

    @Test
    public void watchingAVideoAdds25CoinsAndMoreCoinsPlaysAnother() {
        openCoinsDialog().findViewById(R.id.layout_watch).performClick();
        idle();
        assertEquals(525, points());
        assertEquals("525", ((TextView) main.findViewById(R.id.txt_points)).getText().toString());
        CustomDialogClass_WinCoins won = dialog(CustomDialogClass_WinCoins.class);
        assertEquals("25 points won", ((TextView) won.findViewById(R.id.txt_dialog)).getText().toString());

        won.findViewById(R.id.btn_morecoins).performClick();
        // 3500 ms of looper time lets the second video credit too: 525 + 25 = 550.
        idleFor(3500);
        assertEquals(550, points());
    }

    @Test
    public void buyingAnswersUnpaidAndOnlyAPaidPurchaseAdds2000() {
        CustomDialogClass_WatchVideo coins = openCoinsDialog();
        coins.findViewById(R.id.layout_buy).performClick();
        idle();
        // Clicking buy by itself changes nothing, so the balance stays 500 until a purchase result
        // arrives.
        assertEquals(500, points());

        // The store stand-in never sells; the test hands over a paid purchase itself.
        coins.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("token", Purchase.PurchaseState.PURCHASED)));
        idle();
        // 500 + 2000 = 2500 once the purchased item is passed to the listener.
        assertEquals(2500, points());
    }
}
