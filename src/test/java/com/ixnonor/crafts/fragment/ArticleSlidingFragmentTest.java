/*
 * Tests ArticleSlidingFragment as SecondMainActivity shows it when started with the
 * "articlefragment" extra, with its feed served by ContentServer from HomeTestBase. Each test
 * opens the screen through open or openLoaded. Both keep the ActivityController in host, so later
 * steps can drive the lifecycle or look the fragment up again. Pages are found in the ViewPager by
 * their position tag. The tests cover the feed request and the page contents, the swipe tutorial
 * and its stored "scrolled" flag, reading aloud, share links, and the snackbar with retry shown
 * after a failed request or while offline.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.Article;

import host.ContentServer;
import learn.swimming.lessons.app.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleSlidingFragmentTest extends HomeTestBase {

    /**
     * Controller of the SecondMainActivity opened most recently. Each call to open replaces it, so
     * after a second open in one test, lifecycle calls and shownArticles act on the new activity.
     */
    private ActivityController<SecondMainActivity> host;

    /** As MainActivity opens an article: SecondMainActivity with "articlefragment" and the id. */
    private ArticleSlidingFragment open(String id) {
        Intent intent = new Intent(ctx, SecondMainActivity.class).putExtra("articlefragment", true)
                .putExtra("id", id).putExtra("push", false);
        // setup() takes the activity through create, start and resume, so the fragment is already
        // attached when shownArticles looks it up.
        host = Robolectric.buildActivity(SecondMainActivity.class, intent).setup();
        return shownArticles();
    }

    private ArticleSlidingFragment shownArticles() {
        // The fragment is placed straight into android.R.id.content, not into a layout container
        // of the app. The cast fails if anything else sits there.
        return (ArticleSlidingFragment) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private ArticleSlidingFragment openLoaded(String id) throws InterruptedException {
        ArticleSlidingFragment fragment = open(id);
        // Both conditions are needed: the progress view can be gone before the page tagged 0 has
        // been created. idleUntil fails the test if they don't hold in time.
        idleUntil(() -> fragment.getView().findViewById(R.id.progressView).getVisibility() == View.GONE
                && fragment.viewPager.findViewWithTag(0) != null);
        return fragment;
    }

    private static View page(ArticleSlidingFragment fragment, int position) {
        // Pages carry their position as a view tag. This returns null for a page the ViewPager has
        // not created yet.
        return fragment.viewPager.findViewWithTag(position);
    }

    private static String title(ArticleSlidingFragment fragment, int position) {
        return ((TextView) page(fragment, position).findViewById(R.id.main_title)).getText().toString();
    }

    @Test
    public void feedBecomesSwipeablePagesInReverseOrder() throws Exception {
        ArticleSlidingFragment fragment = openLoaded("a2");

        // Only the start of the query is fixed: the id and app name must come first, and anything
        // after the trailing '&' is not checked.
        assertTrue(ContentServer.requests.stream().anyMatch(r -> r.startsWith(
                "otherapps/videoFeeds/article_json.php?id=a2&appname=com.ixnonor.crafts&")));
        assertEquals(3, fragment.viewPager.getAdapter().getCount());
        assertEquals("Yarn pompoms", title(fragment, 0));
        // Each paragraph is a direct child of this LinearLayout, despite its id, so getChildCount
        // is the paragraph count: 2 here.
        LinearLayout paragraphs = page(fragment, 0).findViewById(R.id.recyclerView);
        assertEquals(2, paragraphs.getChildCount());
        assertEquals("Wrap yarn around a fork forty times.",
                ((TextView) paragraphs.getChildAt(0).findViewById(R.id.main_title1)).getText().toString());

        // Passing false for smoothScroll makes the page change at once, with no animation. Idling
        // then runs the page-change callbacks before the title of page 1 is read.
        fragment.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.viewPager.getCurrentItem());
        assertEquals("Salt dough ornaments", title(fragment, 1));
    }

    @Test
    public void swipeTutorialShowsUntilTheUserHasSwiped() throws Exception {
        ArticleSlidingFragment fragment = openLoaded(null);
        View overlay = fragment.getView().findViewById(R.id.tutorialOverlay);
        // The overlay is checked only after 1.6 s of looper time, so anything posted with a delay
        // up to then has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Moving to another page counts as the user's swipe: it hides the overlay and stores
        // "scrolled" in the preferences named after the package.
        fragment.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(ctx.getSharedPreferences(ctx.getPackageName(), 0).getBoolean("scrolled", false));

        // A second open in the same test reads the stored flag, so after the same 1.6 s wait the
        // overlay stays hidden.
        ArticleSlidingFragment again = openLoaded(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, again.getView().findViewById(R.id.tutorialOverlay).getVisibility());
    }

    @Test
    public void readAloudSpeaksTheArticleAndResetsItsOwnPage() throws Exception {
        ArticleSlidingFragment fragment = openLoaded(null);
        View first = page(fragment, 0);
        // The control view shows as soon as listen is clicked, before the looper has run anything.
        first.findViewById(R.id.listen_button).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ttsControlView).getVisibility());

        // Idling lets the shadowed engine finish speaking; after that the page goes back to
        // showing the listen button.
        shadowOf(Looper.getMainLooper()).idle();

        // The spoken list holds the page's two paragraphs in order. The first differs from its
        // on-screen text ("Wrap yarn…") only by its lower-case first letter.
        assertEquals(Arrays.asList("wrap yarn around a fork forty times.", "Tie the middle and cut the loops."),
                shadowOf(fragment.tts).getSpokenTextList());
        assertEquals(View.GONE, first.findViewById(R.id.ttsControlView).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.listen_button).getVisibility());
    }

    @Test
    public void closingTheArticlesShutsTheSpeechEngineDown() throws Exception {
        ArticleSlidingFragment fragment = openLoaded(null);
        // fragment.tts can still be read after destroy, and destroying the host must have shut the
        // engine down.
        host.pause().stop().destroy();
        assertTrue(shadowOf(fragment.tts).isShutdown());
    }

    @Test
    public void aFailedFeedRequestSaysSoAndRetryLoadsIt() throws Exception {
        // System properties are shared by the whole process, so finally clears this one even when
        // an assertion fails. Otherwise later tests would also get the failing data.
        System.setProperty("content.data", "stubs/host/none");
        try {
            ArticleSlidingFragment fragment = open(null);
            View decor = host.get().getWindow().getDecorView();
            // The snackbar hangs off the window's decor view, so it is looked up there by the
            // material library's own ids.
            idleUntil(() -> decor.findViewById(com.google.android.material.R.id.snackbar_text) != null);
            TextView message = decor.findViewById(com.google.android.material.R.id.snackbar_text);
            assertEquals(ctx.getString(R.string.no_internet), message.getText().toString());

            // Cleared before the retry click, so the retried request gets the normal feed.
            System.clearProperty("content.data");
            decor.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
            idleUntil(() -> fragment.getView().findViewById(R.id.progressView).getVisibility() == View.GONE
                    && fragment.viewPager.findViewWithTag(0) != null);
        } finally {
            System.clearProperty("content.data");
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shareLinksAreMadeFromTheLongArticleLink() throws Exception {
        ArticleSlidingFragment fragment = openLoaded(null);
        // articles is private to the fragment, so it is read through reflection. The list is read
        // live, so the later waits see share links set after this point.
        Field field = ArticleSlidingFragment.class.getDeclaredField("articles");
        field.setAccessible(true);
        List<Article> articles = (List<Article>) field.get(fragment);
        // Share links are filled in after the pages show, so the test waits for the first one.
        idleUntil(() -> articles.get(0).getShareLink() != null);
        Uri longLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("http://127.0.0.1:8089/article/a3")).setDomainUriPrefix("links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().setMinimumVersion(13).build())
                .buildDynamicLink().getUri();
        assertEquals(FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(longLink)
                .setDomainUriPrefix("links.example").buildShortDynamicLink().getResult().getShortLink().toString(),
                articles.get(0).getShareLink());

        // Only after page 1 is selected does the test expect a share link for the article at index
        // 2.
        fragment.viewPager.setCurrentItem(1, false);
        idleUntil(() -> articles.get(2).getShareLink() != null);
    }

    @Test
    public void offlineShowsSnackbarWhoseRetryLoadsOnceOnline() throws Exception {
        // Connectivity is removed before the activity starts. The snackbar then shows with the
        // progress view still visible, and no page is built.
        online(false);
        ArticleSlidingFragment fragment = open(null);
        shadowOf(Looper.getMainLooper()).idle();
        View decor = host.get().getWindow().getDecorView();
        TextView message = decor.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(ctx.getString(R.string.no_internet), message.getText().toString());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.progressView).getVisibility());

        online(true);
        // Retry is clicked only after connectivity is restored. The fragment is then looked up
        // again instead of reusing fragment, so the check holds whether the retry reloads in place
        // or shows a new instance.
        decor.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArticleSlidingFragment reopened = shownArticles();
        idleUntil(() -> reopened.viewPager.findViewWithTag(0) != null);
    }
}
