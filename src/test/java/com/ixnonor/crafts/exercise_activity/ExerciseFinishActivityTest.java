/*
 * Robolectric test for the screen shown after a workout day. It stores finished-day records and
 * workout totals in the default SharedPreferences and opens ExerciseFinishActivity for the "Abs"
 * pack. It checks the updated record, the week ticks, the time and calorie figures, the confetti
 * and the delayed day-end clip. It then taps share, waits for a chooser carrying a content URI
 * from the FileProvider, and taps done to check the intent back to MainActivity.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ixnonor.crafts.activity.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

import learn.swimming.lessons.app.learning.R;
import nl.dionsegijn.konfetti.xml.KonfettiView;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFinishActivityTest {

    /**
     * The Application supplies the prefs, the intents and the external cache dir where the shared
     * image is checked.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void recordsTheDayCelebratesSharesAndReturnsHome() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // day index 6 (the 7th day) of "Abs" after day 5; "Abs Advanced" is another pack
        prefs.edit().putString("finishedData", "[{\"finishCatName\":\"Abs Advanced\",\"finishDay\":3},"
                        + "{\"finishCatName\":\"Abs\",\"finishDay\":5}]")
                .putInt("dateClicked", 6).putLong("totalWorkoutTime", 150).putFloat("metValueSum", 12.5f).commit();
        // Every MediaPlayer source reports a 1000 ms duration with no preparation delay, so
        // players can be prepared in the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(app, ExerciseFinishActivity.class).putExtra("pack_name", "Abs");
        ExerciseFinishActivity activity = Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup().get();

        // Only the "Abs" record changes, from 5 to 6, the dateClicked value; the other pack's
        // record stays as it was.
        assertEquals("[{\"finishCatName\":\"Abs Advanced\",\"finishDay\":3},{\"finishCatName\":\"Abs\",\"finishDay\":6}]",
                new JSONArray(prefs.getString("finishedData", "")).toString());
        // Day index 6 falls in week 1, which is shown after the pack name.
        assertEquals("Abs week 1", text(activity, R.id.textViewPack));
        // Ticks for days one, four and seven are shown for this week, while the seventh day's
        // label is hidden.
        for (int tick : new int[]{R.id.dayOneTick, R.id.dayFourTick, R.id.daySevenTick}) {
            assertEquals(View.VISIBLE, activity.findViewById(tick).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.daySevenText).getVisibility());
        // A stored total of 150 displays as "2".
        assertEquals("2", text(activity, R.id.totalWorkoutTime));
        assertEquals("Min Total", text(activity, R.id.minTotal));
        // The stored met sum of 12.5 displays rounded as "13".
        assertEquals("13", text(activity, R.id.caloriesBurned));
        assertTrue(((KonfettiView) activity.findViewById(R.id.viewKonfetti)).isActive());
        // the day-end clip follows the applause after 6.3 s
        ShadowMediaPlayer dayEnd = shadowOf(activity.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.PREPARED, dayEnd.getState());
        // Advancing the main looper clock by 6300 ms starts the clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6300));
        assertEquals(ShadowMediaPlayer.State.STARTED, dayEnd.getState());

        // the first tap sends the screenshot through the FileProvider: the app's cache needs no storage permission
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.shareCardView).performClick();
        // Done is hidden while the screenshot is taken and returns once sharing is handed off.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.doneCardView).getVisibility());
        Intent chooser = null;
        // Saving runs off the main thread, so this polls every 50 ms, for up to 10 s, until the
        // chooser is started.
        for (long end = System.currentTimeMillis() + 10000; chooser == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadow.getNextStartedActivity();
        }
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a content URI under the provider's my_images path, not a file URI.
        assertEquals(Uri.parse("content://com.ixnonor.crafts.my.package.name.provider/my_images/Image_123.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The saved PNG under the external cache dir must be non-empty.
        assertTrue(new File(app.getExternalCacheDir(), "my_images/Image_123.png").length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.doneCardView).getVisibility());

        activity.findViewById(R.id.doneCardView).performClick();
        Intent home = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags clear activities above MainActivity and reuse it if it is already on top.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        assertTrue(home.getBooleanExtra("fromNotification", false));
    }

    /**
     * Reads a TextView's text as a plain string.
     */
    private static String text(ExerciseFinishActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
