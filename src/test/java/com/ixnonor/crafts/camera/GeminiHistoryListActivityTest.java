/*
 * Robolectric tests for the chat history list. Each test stores a JSON array under "conversations"
 * and opens GeminiHistoryListActivity. It then checks either the list order and the tap that opens
 * ConversationDetailActivity, or the empty state shown for an empty array.
 */
package com.ixnonor.crafts.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import learn.swimming.lessons.app.learning.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeminiHistoryListActivityTest {
    private GeminiHistoryListActivity open(String conversations) {
        Context ctx = ApplicationProvider.getApplicationContext();
        ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putString("conversations", conversations).commit();
        GeminiHistoryListActivity activity = Robolectric.buildActivity(GeminiHistoryListActivity.class).setup().get();
        // Lets work posted during creation run, so the adapter is filled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsNewestFirstAndOpensTheTappedConversation() {
        // The second entry is stored last but is expected at position 0. It has the later
        // timestamp and also an answeredAt value.
        GeminiHistoryListActivity activity = open("[{\"id\":1000,\"question\":\"Old question\",\"answer\":\"a\",\"timestamp\":\"1000\"},"
                + "{\"id\":2000,\"question\":\"New question\",\"answer\":\"b\",\"timestamp\":\"1900\",\"answeredAt\":\"2000\"}]");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // The view holder for position 0 exists because setup() has already laid the list out.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("New question", ((TextView) first.findViewById(R.id.historyQuestion)).getText().toString());
        first.performClick();
        // The tap starts the detail screen with the tapped entry's id as a long "conversationId".
        // This is the same extra ConversationDetailActivity is opened with in its own tests.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2000L, started.getLongExtra("conversationId", -1L));
    }

    @Test
    public void showsTheEmptyStateWhenNothingIsSaved() {
        // An empty array hides the list and shows emptyView, while the heading still shows.
        GeminiHistoryListActivity activity = open("[]");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(activity.getString(R.string.chat_history), ((TextView) activity.findViewById(R.id.headingText)).getText().toString());
    }
}
