/*
 * Robolectric tests for the saved-conversation screen and its feedback dialog. The @Before step
 * starts the local ContentServer, stores one conversation with id 5 and opens
 * ConversationDetailActivity on that id. Each test opens the dialog with the like or dislike
 * button, fills it in and submits. awaitPayload then reads the single form post the server
 * recorded, and storedVote reads back the vote written into the stored conversation. The offline
 * case removes the active network and checks that nothing is posted.
 */
package com.ixnonor.crafts.camera;

import com.ixnonor.crafts.MainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import host.ContentServer;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import learn.swimming.lessons.app.learning.R;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConversationDetailActivityTest {
    /**
     * Endpoint name used to pick the feedback post out of the server's record of posts.
     */
    private static final String FEEDBACK = "ai-assistant-feedback-save-api.php";
    private final Context ctx = ApplicationProvider.getApplicationContext();
    private ConversationDetailActivity activity;

    @Before
    public void openSavedConversation() throws Exception {
        ContentServer.start();
        // Clears posts left by earlier tests, so the count of one in awaitPayload covers only this
        // test.
        ContentServer.posts.clear();
        // isFeedBackGiven starts as "no". The tests expect "like" or "unlike" after a vote, or
        // "no" again when sending fails.
        ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putString("conversations",
                "[{\"id\":5,\"question\":\"How do I float?\",\"answer\":\"Relax and lie back.\",\"isFeedBackGiven\":\"no\",\"timestamp\":\"1700000000000\"}]").commit();
        // The extra is a long, matching the numeric id 5 in the stored JSON.
        Intent intent = new Intent(ctx, ConversationDetailActivity.class).putExtra("conversationId", 5L);
        activity = Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup().get();
    }

    private View openDialog(int button) {
        activity.findViewById(button).performClick();
        // Runs the pending fragment transaction so the dialog exists before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        return ((FeedbackDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("feedbackDialog")).requireView();
    }

    private JSONObject awaitPayload() throws Exception {
        // The send happens off the main thread, so this keeps idling the main looper until the
        // post arrives.
        MainLooper.idleUntil(() -> !ContentServer.postsTo(FEEDBACK).isEmpty());
        List<String[]> posts = ContentServer.postsTo(FEEDBACK);
        assertEquals(1, posts.size());
        // Each record holds the requested path with its query in slot 0 and the body in slot 1.
        // The botName query value must be the package name.
        assertEquals(FEEDBACK + "?botName=" + ctx.getPackageName(), posts.get(0)[0]);
        String body = posts.get(0)[1];
        assertTrue(body, body.startsWith("payloadJson="));
        // The body is a single URL-encoded form field. It is cut after the "payloadJson=" prefix
        // and decoded back into the JSON object.
        return new JSONObject(URLDecoder.decode(body.substring("payloadJson=".length()), StandardCharsets.UTF_8));
    }

    private String storedVote() throws Exception {
        String raw = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getString("conversations", null);
        return new JSONArray(raw).getJSONObject(0).getString("isFeedBackGiven");
    }

    @Test
    public void likeSendsTheFeedbackAndKeepsTheVote() throws Exception {
        assertEquals("How do I float?", ((TextView) activity.findViewById(R.id.qText)).getText().toString());
        assertEquals("Relax and lie back.", ((TextView) activity.findViewById(R.id.aText)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timeText).getVisibility());
        View dialog = openDialog(R.id.positiveFeedBack);
        assertEquals(activity.getString(R.string.share_positive_feedback), ((TextView) dialog.findViewById(R.id.titleText)).getText().toString());
        ((EditText) dialog.findViewById(R.id.feedbackEdit)).setText("Clear answer");
        dialog.findViewById(R.id.submitBtn).performClick();

        JSONObject payload = awaitPayload();
        assertEquals("Clear answer", payload.getString("userFeedBack"));
        assertEquals("How do I float?", payload.getString("userQuestion"));
        // With no rating tapped, the score sent is -1.
        assertEquals(-1, payload.getInt("npsScore"));
        // The like dialog sends no checkbox list at all, rather than an empty one.
        assertFalse(payload.has("userFeedBackChecks"));
        assertEquals("like", storedVote());
        // After a vote the other button is hidden and the chosen one is disabled, so a second vote
        // cannot be started.
        assertEquals(View.GONE, activity.findViewById(R.id.negativeFeedBack).getVisibility());
        assertFalse(activity.findViewById(R.id.positiveFeedBack).isEnabled());
    }

    @Test
    public void dislikeDialogAsksForFeedbackThenHandsReasonsAndRatingOn() throws Exception {
        View dialog = openDialog(R.id.negativeFeedBack);
        assertEquals(activity.getString(R.string.report_an_issue), ((TextView) dialog.findViewById(R.id.titleText)).getText().toString());
        String[] labels = activity.getResources().getStringArray(R.array.negative_labels);
        // Checkbox texts come from negative_labels in order, so cb_five shows index 4.
        assertEquals(labels[4], ((CheckBox) dialog.findViewById(R.id.cb_five)).getText().toString());

        dialog.findViewById(R.id.submitBtn).performClick();
        // Submitting an empty dialog shows a toast and keeps the dialog added, with nothing
        // posted.
        assertEquals(activity.getString(R.string.please_provide_some_feedback_before_submitting), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("feedbackDialog").isAdded());

        ((CheckBox) dialog.findViewById(R.id.cb_one)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cb_three)).setChecked(true);
        ViewGroup rating = dialog.findViewById(R.id.ratingContainer);
        // The rating row has eleven children. Tapping the one at index 3 is expected to send
        // npsScore 3.
        assertEquals(11, rating.getChildCount());
        rating.getChildAt(3).performClick();
        ((EditText) dialog.findViewById(R.id.feedbackEdit)).setText("Wrong stroke");
        dialog.findViewById(R.id.submitBtn).performClick();

        JSONObject payload = awaitPayload();
        assertEquals("Wrong stroke", payload.getString("userFeedBack"));
        assertEquals(3, payload.getInt("npsScore"));
        // Only checked boxes are sent, in box order, so cb_one and cb_three give labels 0 and 2.
        JSONArray checks = payload.getJSONArray("userFeedBackChecks");
        assertEquals(2, checks.length());
        assertEquals(labels[0], checks.getString(0));
        assertEquals(labels[2], checks.getString(1));
        assertEquals("unlike", storedVote());
        assertEquals(View.GONE, activity.findViewById(R.id.positiveFeedBack).getVisibility());
    }

    @Test
    public void offlineSendsNothingAndKeepsNoVote() throws Exception {
        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View dialog = openDialog(R.id.positiveFeedBack);
        ((EditText) dialog.findViewById(R.id.feedbackEdit)).setText("Nice");
        dialog.findViewById(R.id.submitBtn).performClick();
        // Gives background work time to finish before the toast and the empty post list are
        // checked. idleUntil would not help here, because nothing should arrive.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(ContentServer.postsTo(FEEDBACK).isEmpty());
        assertEquals("no", storedVote());
    }
}
