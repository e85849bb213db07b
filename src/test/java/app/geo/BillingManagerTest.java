/*
 * Checks under Robolectric that confirming the premium dialog of a connected billing manager
 * leaves the static premium and auto-connect flags of MainActivity false.
 */
package app.geo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import info.evdeza.yytestgps.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    @Test
    public void premiumPurchaseFlowEndsUnpaid() {
        // Both flags are static, so they are reset here so that a true value set by an earlier
        // test cannot carry over.
        MainActivity.premiumDtm = false;
        MainActivity.autoConnect = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager billing = new BillingManager();
        billing.connect(activity, false);
        ShadowLooper.idleMainLooper();

        billing.showPremiumDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling the main looper after the click lets any posted callbacks run before the flags
        // are checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(MainActivity.premiumDtm);
        assertFalse(MainActivity.autoConnect);
    }
}
