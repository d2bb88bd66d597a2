/*
 * Builds SplashScreen with preset preferences and checks what it does at creation and what it
 * starts next. The cached course entries are removed, the premium look and the saved language are
 * applied, and the MainActivity intent carries a link extra only when the splash intent had one.
 * MainActivityTestBase.idleUntil polls the looper until the next started intent appears.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import learn.swimming.lessons.app.learning.R;

/** The launch screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Context ctx = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);

    @Test
    public void afterASecondItOpensMainActivityWithTheLinkAndFinishes_theCourseCacheIsCleared() throws Exception {
        // Course id 12 ties dietListJson_12 to the current course; all four entries must be gone
        // right after setup.
        prefs.edit().putString("currentCourseId", "12").putString("dietListJson_12", "[]")
                .putInt("currentCourseIdPos", 3).putString("currentCourseName", "Knit").apply();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(ctx, SplashScreen.class).putExtra("link", "/articles")).setup().get();
        for (String key : new String[]{"dietListJson_12", "currentCourseId", "currentCourseIdPos", "currentCourseName"})
            assertFalse(key, prefs.contains(key));

        Intent[] next = new Intent[1];
        // The start comes after about a second, so the looper is polled until an intent appears.
        MainActivityTestBase.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("/articles", next[0].getStringExtra("link"));
        // Finishing is polled separately from the start.
        MainActivityTestBase.idleUntil(splash::isFinishing);
    }

    @Test
    public void premiumLookAndTheSavedLanguageOnAnEnglishDevice_noEmptyLinkHandedOn() throws Exception {
        prefs.edit().putBoolean("premiumapp", true).putString("languageset", "fr").apply();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // In premium mode, main_layout gets this solid background color and textView3 shows
        // PREMIUM.
        assertEquals(Color.parseColor("#D6B47D"),
                ((ColorDrawable) splash.findViewById(R.id.main_layout).getBackground()).getColor());
        assertEquals("PREMIUM", ((TextView) splash.findViewById(R.id.textView3)).getText().toString());
        // Robolectric runs with an English locale by default, so "fr" can only come from the saved
        // preference.
        assertEquals("fr", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());

        Intent[] next = new Intent[1];
        MainActivityTestBase.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // With no link extra on the splash intent, none is added to MainActivity's intent.
        assertFalse(next[0].hasExtra("link"));
    }
}
