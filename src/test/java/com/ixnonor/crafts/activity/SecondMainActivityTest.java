/*
 * Opens SecondMainActivity with the extras a video list is started with and checks that its title
 * view shows the name it was given.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import learn.swimming.lessons.app.learning.R;

@RunWith(RobolectricTestRunner.class)
public class SecondMainActivityTest {

    @Test
    public void videoListShowsTheNameItGot() {
        // as MainActivity.openVideoItem starts it
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SecondMainActivity.class)
                .putExtra("videofragment", true).putExtra("code", "42").putExtra("name", "Paper flowers")
                .putExtra("sliding", "true").putExtra("tag", false);
        // Of the extras passed, the name is what ends up in screenTitle; the code does not.
        SecondMainActivity screen = Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();

        assertEquals("Paper flowers", ((TextView) screen.findViewById(R.id.screenTitle)).getText().toString());
    }
}
