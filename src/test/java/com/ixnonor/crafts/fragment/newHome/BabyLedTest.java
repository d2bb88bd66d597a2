/*
 * Opens the BabyLed destination in MainActivity and checks the URL its WebView loads. That URL is
 * the bundled babyled index page with ApiClient's home URL parameters appended. After navigating
 * away and back, the recreated view must load the very same URL.
 */
package com.ixnonor.crafts.fragment.newHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.HomeTestBase;

import learn.swimming.lessons.app.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BabyLedTest extends HomeTestBase {

    /**
     * Idles, confirms BabyLed is the tab shown, and returns the last URL loaded into its WebView.
     */
    private static String loaded(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof BabyLed);
        WebView web = shown(main).requireView().findViewById(R.id.newHome_webView);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void itsPageIsBuiltFromTheFixedBaseEachTimeTheViewIsMade() {
        MainActivity main = start(MainActivity.class);
        main.navigator.navigate(R.id.babyLed, null);
        String first = loaded(main);
        assertEquals("file:///android_asset/babyled/index.html" + main.apiClient.getHomeUrlParams(main), first);

        main.navigator.navigate(R.id.newHome, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Going back recreates the BabyLed view. If the parameters were appended to the last URL
        // instead of to the fixed base, the two strings would differ.
        main.navigator.popBackStack();
        assertEquals(first, loaded(main));
    }
}
