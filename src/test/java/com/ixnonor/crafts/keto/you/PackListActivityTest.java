/*
 * Builds a Pack with two exercises and an image address on the local ContentServer, opens
 * PackListActivity with it, and checks the toolbar title, the exercise rows and the header
 * picture. The list is measured and laid out by hand at 1080 by 1920, so its rows exist as
 * children before they are read. The header check waits until the server has been asked for the
 * image and the view holds a bitmap sized to it.
 */
package com.ixnonor.crafts.keto.you;

import com.ixnonor.crafts.MainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import host.ContentServer;
import learn.swimming.lessons.app.learning.R;
import zj.Exercise;
import zj.Pack;

@RunWith(RobolectricTestRunner.class)
public class PackListActivityTest {

    @Test
    public void showsThePackHeaderAndItsExercises() throws Exception {
        // The server must be running before the activity starts so the header fetch can reach it.
        ContentServer.start();
        Pack pack = new Pack("Abs", "http://127.0.0.1:8089/packs/abs.png",
                Arrays.asList(new Exercise("Plank", 30), new Exercise("Crunches", 45)));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PackListActivity.class)
                .putExtra("pack_extra", pack).putExtra("itemPremium", "false");
        PackListActivity activity = Robolectric.buildActivity(PackListActivity.class, intent).setup().get();

        assertEquals("Abs", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle());
        RecyclerView list = activity.findViewById(R.id.exercisesRecyclerView);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Both exercises must become rows; the first shows its name, and the second shows its
        // 45-second duration as "45 s".
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Plank", ((TextView) list.getChildAt(0).findViewById(R.id.exerciseName)).getText().toString());
        assertEquals("45 s", ((TextView) list.getChildAt(1).findViewById(R.id.exerciseDuration)).getText().toString());

        // the header picture is fetched from the pack's address in place of the placeholder tile
        ImageView header = activity.findViewById(R.id.collapsing_toolbar_bg);
        // The picture arrives asynchronously, so the looper is idled until both conditions hold.
        // The two asserts below repeat them one at a time, so a failure shows which one is
        // missing.
        MainLooper.idleUntil(() -> ContentServer.requests.contains("packs/abs.png") && fetched(header));
        assertTrue(ContentServer.requests.contains("packs/abs.png"));
        assertTrue(fetched(header));
    }

    /** The fetched picture is cropped to the header's size; the placeholder tile is 64 px square. */
    private static boolean fetched(ImageView header) {
        // A height of 64 means the placeholder is still shown. A fetched picture needs a
        // BitmapDrawable whose bitmap height equals a header height other than 64; for example, a
        // 300 px header holding a 300 px bitmap passes.
        return header.getDrawable() instanceof BitmapDrawable && header.getHeight() != 64
                && ((BitmapDrawable) header.getDrawable()).getBitmap().getHeight() == header.getHeight();
    }
}
