/*
 * Robolectric tests for the favourites screen. Each test stores a JSON array of image URLs under
 * "animeImageFavorites" in the app's default SharedPreferences and starts AnimeFavoriteActivity.
 * It then checks the adapter size and the grid's span count.
 */
package com.ixnonor.crafts.animegenerator.favorite;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import learn.swimming.lessons.app.learning.R;

@RunWith(RobolectricTestRunner.class)
public class AnimeFavoriteActivityTest {

    /**
     * Writes the favourites before the activity is built, because setup() runs its creation. A
     * null argument leaves the key unset. Every open also checks the heading, then hands back the
     * grid.
     */
    private RecyclerView open(String saved) {
        Context ctx = ApplicationProvider.getApplicationContext();
        if (saved != null) {
            // commit() writes synchronously, so the value is in place before the activity reads
            // it.
            ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString("animeImageFavorites", saved).commit();
        }
        AnimeFavoriteActivity activity = Robolectric.buildActivity(AnimeFavoriteActivity.class).setup().get();
        assertEquals("Favorites", ((TextView) activity.findViewById(R.id.tvHeading)).getText().toString());
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void showsTheSavedFavouritesAsAGrid() {
        RecyclerView grid = open("[\"http://127.0.0.1:8089/img/a.png\",\"http://127.0.0.1:8089/img/b.png\"]");
        assertEquals(2, grid.getAdapter().getItemCount());
        // Two children means both cells were laid out, not only counted by the adapter.
        assertEquals(2, grid.getChildCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void noneSavedGivesAnEmptyGridAndOneTakesTheWholeWidth() {
        assertEquals(0, open(null).getAdapter().getItemCount());
        // One saved image gives a span count of 1, while two images give 2, so in these cases the
        // column count follows the number of favourites.
        assertEquals(1, ((GridLayoutManager) open("[\"http://127.0.0.1:8089/img/a.png\"]").getLayoutManager()).getSpanCount());
    }
}
