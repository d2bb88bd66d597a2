/*
 * Checks that StreakActivity hosts a StreakFragment in its container and that the fragment shows
 * the count stored under VideoStreakCount. The value is committed synchronously before the
 * activity is built, so it is already there when the screen is created.
 */
package com.ixnonor.crafts.fragment.streak;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import learn.swimming.lessons.app.learning.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import yj.StreakFragment;

@RunWith(RobolectricTestRunner.class)
public class StreakActivityTest {
    @Test
    public void showsTheKeptStreak() {
        Context ctx = ApplicationProvider.getApplicationContext();
        ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putInt("VideoStreakCount", 7).commit();
        StreakActivity activity = Robolectric.buildActivity(StreakActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_streak);
        // The class is compared exactly, so a subclass of StreakFragment would fail this check.
        assertEquals(StreakFragment.class, fragment.getClass());
        assertEquals("7", ((TextView) fragment.requireView().findViewById(R.id.streakCount)).getText().toString());
    }
}
