/*
 * Lists all stored conversations and opens one when it is tapped. onCreate logs an analytics event
 * and calls setupRecycler. That builds a HistoryAdapter over the activity's own list, then
 * loadConversations fills that list in place from the "conversations" JSON array in preferences,
 * sorts it with GeminiHistoryComparator and notifies the adapter. setEmptyState switches between
 * the placeholder and the list. A tap sends the item's id as the "conversationId" extra to
 * ConversationDetailActivity, which must derive the same id to find the entry.
 */
package com.ixnonor.crafts.camera

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import history.ConversationItem
import history.HistoryAdapter
import learn.swimming.lessons.app.learning.R
import org.json.JSONArray
import org.json.JSONObject

class GeminiHistoryListActivity : AppCompatActivity() {

    /**
     * The adapter holds this same list instance, so it is cleared, filled and sorted in place.
     * Assigning a new list would leave the adapter showing the old one.
     */
    private val conversations: MutableList<ConversationItem> = mutableListOf()
    private lateinit var adapter: HistoryAdapter

    /**
     * getLong accepts numbers and, through org.json coercion, numeric strings. The getString
     * fallback handles strings that coercion rejects. For example, "17" gives 17, while a missing
     * id or "abc" gives the current time at load.
     */
    private fun parseId(entry: JSONObject): Long {
        try {
            return if (entry.has("id")) entry.getLong("id") else System.currentTimeMillis()
        } catch (ignored: Exception) {
            try {
                val idStr = entry.getString("id")
                return idStr.toLong()
            } catch (ignored2: Exception) {
                // fallback to current time
            }
        }
        return System.currentTimeMillis()
    }

    private fun loadConversations() {
        val prefs = getSharedPreferences(packageName, MODE_PRIVATE)
        val raw = prefs.getString("conversations", null)
        // Clearing first keeps a repeated load from duplicating rows.
        conversations.clear()

        if (raw.isNullOrBlank()) {
            setEmptyState(true)
            // Notifying here makes the adapter drop any rows it showed before the list was
            // cleared.
            adapter.notifyDataSetChanged()
            return
        }

        try {
            val arr = JSONArray(raw)
            for (i in 0..<arr.length()) {
                // Non-object elements are skipped, so the row count can be smaller than the array
                // length.
                val entry = arr.optJSONObject(i) ?: continue
                val id = parseId(entry)
                val question = entry.optString("question", "")
                val answer = entry.optString("answer", "")
                val isFeedBackGiven = entry.optString("isFeedBackGiven", "no")
                val timestamp = entry.optString("timestamp", null)
                val answeredAt = entry.optString("answeredAt", null)
                // A missing isFeedBackGiven becomes "no", the same default the detail screen uses.
                conversations.add(ConversationItem(id, question,answer,isFeedBackGiven,timestamp,answeredAt))
            }
            if (conversations.isEmpty()) {
                setEmptyState(true)
            } else {
                if (conversations.size > 1) { // Only sort if needed
                    conversations.sortWith(GeminiHistoryComparator())
                }
                // Hide empty placeholder
                setEmptyState(false)
            }
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            Log.e("GeminiHistory", "Failed to parse conversations JSON: ${e.message}")
            // Any parse error shows the empty placeholder instead of the list.
            setEmptyState(true)
        }
    }

    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        return insets
    }

    /**
     * The adapter must be assigned before loadConversations, because that call notifies the
     * lateinit adapter. The list is loaded only here, once per onCreate.
     */
    private fun setupRecycler() {
        val recycler = findViewById<RecyclerView>(R.id.recyclerView)
        adapter = HistoryAdapter(conversations) { convo -> onItemClick(convo) }
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        loadConversations()
    }

    private fun onItemClick(convo: ConversationItem) {
        Log.d("GeminiHistory", "Clicked item id=" + convo.id)
        val intent = Intent(this, ConversationDetailActivity::class.java)
        intent.putExtra("conversationId", convo.id)
        startActivity(intent)
    }

    /**
     * Views are looked up on every call, and safe calls skip any that the layout lacks. The
     * heading is reset on each call, whether the list is empty or not.
     */
    private fun setEmptyState(empty: Boolean) {
        val emptyView = findViewById<View>(R.id.emptyView)
        val recycler = findViewById<RecyclerView>(R.id.recyclerView)
        val heading = findViewById<TextView>(R.id.headingText)
        if (empty) {
            emptyView?.visibility = View.VISIBLE
            recycler?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            recycler?.visibility = View.VISIBLE
        }
        heading?.text = getString(R.string.chat_history)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_gemini_history_list)

        // Apply system bars padding to root view
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(R.id.main)
        ) { v, insets -> applyWindowInsets(v, insets) }
        try {
            val bundle = Bundle()
            val prefs = getSharedPreferences(packageName, MODE_PRIVATE)
            val langCode = prefs.getString("languageset", "en")
            bundle.putString("language", langCode)
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            firebaseAnalytics.logEvent("drawingAIHistoryList", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setupRecycler()
    }
}
