/*
 * Checks that RecipeActivity pads its content view by the system bar insets. Insets of 24 px top
 * and 48 px bottom are sent straight to that view, and its top and bottom padding must become
 * exactly 24 and 48. The left and right insets are zero, so only the top and bottom are checked.
 */
package com.ixnonor.crafts.keto.recipe;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import learn.swimming.lessons.app.learning.R;

@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest {

    @Test
    public void recipeContentIsPaddedForTheSystemBars() {
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        View content = activity.findViewById(R.id.recipe_content_fragment);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48)).build();

        ViewCompat.dispatchApplyWindowInsets(content, insets);

        assertEquals(24, content.getPaddingTop());
        assertEquals(48, content.getPaddingBottom());
    }
}
