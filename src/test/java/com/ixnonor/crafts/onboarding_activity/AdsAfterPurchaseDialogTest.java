/*
 * Shows an AdsPopup on a plain activity, stacks an AdsAfterPurchaseDialog over it and clicks the
 * dialog's action button. It then checks the stored adsFinishPopupShown flag, that both windows
 * are closed, that the callback ran once and the last analytics event.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import learn.swimming.lessons.app.learning.R;

@RunWith(RobolectricTestRunner.class)
public class AdsAfterPurchaseDialogTest {

    @Test
    public void continueStoresTheFlagClosesBothPopupsAndTellsTheOwner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda count calls, because a lambda may capture only
        // effectively final locals.
        int[] told = {0};
        AdsPopup popup = new AdsPopup(activity);
        popup.show();
        AdsAfterPurchaseDialog dialog = new AdsAfterPurchaseDialog(activity, activity,
                activity.getResources().getDisplayMetrics().widthPixels, () -> told[0]++, popup);
        dialog.show();

        dialog.findViewById(R.id.buttonAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("adsFinishPopupShown", false));
        assertFalse(popup.isShowing());
        assertFalse(dialog.isShowing());
        assertEquals(1, told[0]);
        // Only the last entry of the events list is compared, so earlier or repeated events are
        // not checked.
        assertEquals("AdsAfterPurchaseContinue", FirebaseAnalytics.getInstance(activity).events
                .get(FirebaseAnalytics.getInstance(activity).events.size() - 1).first);
    }
}
