/*
 * Tests the signup form. submit starts the local content server, fills the category and email
 * fields and taps the sign-up button. The tests then read the requests the server recorded for
 * PATH, the latest toast, the field error and whether the button is enabled or the activity is
 * finishing.
 */
package com.ixnonor.crafts.activity;

import com.ixnonor.crafts.MainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.ContentServer;
import learn.swimming.lessons.app.learning.R;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    /**
     * The tests read the requests recorded for this path.
     */
    private static final String PATH = "otherapps/videoFeeds/makeup_json.php";

    /** Sends the form with this category and an email address, the server up. */
    private static SignupActivity submit(String category) throws Exception {
        ContentServer.start();
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_name)).setText(category);
        ((EditText) activity.findViewById(R.id.input_email)).setText("ann@mail.example");
        activity.findViewById(R.id.btn_signup).performClick();
        return activity;
    }

    @Test
    public void postsTheCategoryRequestAndCloses() throws Exception {
        SignupActivity activity = submit("Knitting");

        // The reply arrives asynchronously, so the test waits for the activity to finish before it
        // reads the last recorded request.
        assertTrue(MainLooper.idleUntil(activity::isFinishing));
        List<String[]> posts = ContentServer.postsTo(PATH);
        // Element 1 of each recorded post is its body; the newest post is the one this test sent.
        String body = posts.get(posts.size() - 1)[1];
        // The body is form-encoded, so the @ in the address appears as %40, and newsletter is sent
        // as 0.
        assertTrue(body, body.contains("action=signup") && body.contains("categoryRequest=Knitting")
                && body.contains("email=ann%40mail.example") && body.contains("newsletter=0"));
    }

    @Test
    public void serverErrorKeepsTheFormOpenAndSaysSo() throws Exception {
        // the server answers this request with an error page
        SignupActivity activity = submit("Quilting");

        // The button is enabled again once the failed reply has been handled, so the test waits
        // for that before checking the toast.
        assertTrue(MainLooper.idleUntil(() -> activity.findViewById(R.id.btn_signup).isEnabled()));
        assertEquals("Request failed, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyCategoryIsRefused() {
        // The count taken first shows at the end that the refused tap sent nothing.
        int before = ContentServer.postsTo(PATH).size();
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_email)).setText("ann@mail.example");
        activity.findViewById(R.id.btn_signup).performClick();

        // The empty category field gets an inline error as well as the general toast.
        assertEquals("Cannot be empty", ((EditText) activity.findViewById(R.id.user_name)).getError().toString());
        assertEquals("Please fill in the marked fields", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btn_signup).isEnabled());
        assertFalse(activity.isFinishing());
        assertEquals(before, ContentServer.postsTo(PATH).size());
    }
}
