/*
 * Opens SearchFragment in MainActivity once the language list has arrived from ContentServer. It
 * checks that the list starts with every language and narrows as text is typed. Matching ignores
 * case, and the noresults view shows when nothing matches.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;

import learn.swimming.lessons.app.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends HomeTestBase {

    private static List<String> rows(RecyclerView list) {
        // A RecyclerView creates row views only when laid out, so it is measured and laid out at
        // 1080×1920 first. Only rows that fit in that height are read, and all four languages fit.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is read through its android.R.id.text1 view.
            rows.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    @Test
    public void theListStartsWithEveryLanguageAndTypingFiltersItIgnoringCase() throws Exception {
        MainActivity main = start(MainActivity.class);
        // the languages MainActivity fetched from the server (stubs/host/data/languages)
        idleUntil(() -> !main.languageList.isEmpty());
        List<String> languages = Arrays.asList("en", "de", "fr", "zh-CN");
        main.navigator.navigate(R.id.searchFragment2, null);
        shadowOf(Looper.getMainLooper()).idle();
        SearchFragment search = (SearchFragment) shown(main);
        RecyclerView list = search.requireView().findViewById(R.id.recyclerView);
        EditText box = search.requireView().findViewById(R.id.search_box);
        View noResults = search.requireView().findViewById(R.id.noresults);
        assertEquals(languages, rows(list));

        // Rows are read right after setText with no idling, so filtering happens inside the text
        // change.
        box.setText("E");
        // "E" matches "en" and "de", which contain an e once case is ignored, but not "fr" or
        // "zh-CN".
        assertEquals(Arrays.asList("en", "de"), rows(list));
        assertEquals(View.GONE, noResults.getVisibility());

        // "zH-cn" still matches "zh-CN": both the case of the letters and the mixed case of the
        // query are ignored.
        box.setText("zH-cn");
        assertEquals(Arrays.asList("zh-CN"), rows(list));

        box.setText("klingon");
        assertEquals(0, rows(list).size());
        assertEquals(View.VISIBLE, noResults.getVisibility());
    }
}
