/*
 * Robolectric tests for the premium prompt. The helper builds the dialog through its Kotlin
 * companion, attaches a buy and a cancel callback and shows it in a plain FragmentActivity. It
 * taps one button and returns which callbacks ran, checking along the way that the dialog removed
 * itself.
 */
package com.ixnonor.crafts.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;
import learn.swimming.lessons.app.learning.R;

@RunWith(RobolectricTestRunner.class)
public class PremiumDialogFragmentTest {

    /** Shows the prompt as its caller would, taps a button, and returns which callback ran. */
    private String tap(int button) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Collects the name of each callback that runs. A result of exactly "buy" or "cancel"
        // shows that one callback ran once and the other did not run.
        StringBuilder ran = new StringBuilder();
        // The screen width in pixels is passed to create.
        PremiumDialogFragment dialog = PremiumDialogFragment.Companion.create(activity.getResources().getDisplayMetrics().widthPixels);
        // The callbacks are Kotlin function types, so the Java lambdas must return Unit.INSTANCE.
        dialog.setOnBuyPremium(() -> { ran.append("buy"); return Unit.INSTANCE; });
        dialog.setOnCancel(() -> { ran.append("cancel"); return Unit.INSTANCE; });
        dialog.show(activity.getSupportFragmentManager(), "premium");
        // show() commits a transaction, so the looper is idled before the dialog's views are
        // reached.
        shadowOf(Looper.getMainLooper()).idle();

        dialog.requireDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null lookup by the "premium" tag shows that both buttons also dismiss the dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("premium"));
        return ran.toString();
    }

    @Test
    public void buyRunsTheBuyCallbackAndCloses() {
        assertEquals("buy", tap(R.id.btnBuyPremium));
    }

    @Test
    public void cancelRunsTheCancelCallbackAndCloses() {
        assertEquals("cancel", tap(R.id.btnCancel));
    }
}
