/*
 * Shows one stored question-and-answer conversation and lets the user rate it once. onCreate reads
 * the "conversationId" extra. loadConversation then scans the JSON array stored under
 * "conversations" for the entry with that id and displays it; a missing id or entry shows a toast
 * and closes the screen. Tapping either thumb opens FeedbackDialogFragment. On submit, if a
 * network is present, submitFeedback marks the stored entry "like" or "unlike", locks the buttons
 * and posts the feedback. Reading and writing both match entries through conversationIdOf, so they
 * agree on which entry is meant.
 */
package com.ixnonor.crafts.camera

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams
import history.TimeFormatter
import learn.swimming.lessons.app.learning.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ConversationDetailActivity : AppCompatActivity() {

    private lateinit var questionTitle: TextView
    private lateinit var questionText: TextView
    private lateinit var answerTitle: TextView
    private lateinit var answerText: TextView
    private lateinit var timeText: TextView
    private lateinit var positiveFeedBack: ImageView
    private lateinit var negativeFeedBack: ImageView
    /**
     * -1 means no id. It is set once in onCreate and read again in submitFeedback to find the
     * entry to update.
     */
    private var conversationId: Long = -1L

    private fun showConversation(entry: JSONObject) {
        val question = entry.optString("question", "")
        val answer = entry.optString("answer", "")
        val isFeedBackGiven = entry.optString("isFeedBackGiven", "no")
        val timestamp = entry.optString("timestamp", null)
        val answeredAt = entry.optString("answeredAt", null)

        questionText.text = question
        answerText.text = answer
        // answeredAt is shown when present; otherwise the question's timestamp is used.
        val rawTime = answeredAt ?: timestamp
        val time = TimeFormatter.format(rawTime)
        timeText.text = time

        questionTitle.visibility = View.VISIBLE
        questionText.visibility = View.VISIBLE
        answerTitle.visibility = View.VISIBLE
        answerText.visibility = View.VISIBLE
        timeText.visibility = View.VISIBLE

        // Only the chosen thumb stays visible, and it is disabled. Any other value, including the
        // default "no", leaves both buttons active. This matches the state submitFeedback leaves
        // behind, so a reopened conversation looks as it did right after rating.
        if (isFeedBackGiven == "like") {
            negativeFeedBack.visibility = View.GONE
            positiveFeedBack.isClickable = false
            positiveFeedBack.isEnabled = false
        } else if (isFeedBackGiven == "unlike") {
            positiveFeedBack.visibility = View.GONE
            negativeFeedBack.isClickable = false
            negativeFeedBack.isEnabled = false
        }
    }

    /**
     * Numbers become Long, with fractions truncated (3.9 gives 3). Strings are parsed, so "42"
     * gives 42. A missing id, a non-numeric string, any other type or any exception yields the
     * current time in milliseconds, which will almost never equal a requested id.
     */
    private fun conversationIdOf(entry: JSONObject): Long {
        return try {
            if (entry.has("id")) {
                val raw = entry.get("id")
                when (raw) {
                    is Number -> raw.toLong()
                    is String -> raw.toLongOrNull() ?: System.currentTimeMillis()
                    else -> System.currentTimeMillis()
                }
            } else System.currentTimeMillis()
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
    }

    /**
     * The isNegative passed to the callback, not the outer parameter, decides what is sent. When
     * offline, only a toast appears: nothing is stored locally and nothing is posted.
     */
    private fun showFeedbackDialog(isNegative: Boolean) {
        val dialog = FeedbackDialogFragment.create(isNegative)
        dialog.setListener(object : FeedbackDialogFragment.FeedbackListener {
            override fun onFeedbackSubmitted(isNegative: Boolean, feedbackText: String, selectedChecks: List<String>, starRating: Int) {
                Log.d("Feedback", "User gave $starRating stars: $feedbackText")
                try {
                    if (isNetworkAvailable()) {
                        // The question comes from the displayed, trimmed text rather than from the
                        // stored entry.
                        submitFeedback(questionText.text.trim().toString(), feedbackText,
                            selectedChecks, starRating, isNegative)
                    }
                    else
                    {
                        Toast.makeText(this@ConversationDetailActivity, getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
                    }
                }

                catch (e: Exception){
                    e.printStackTrace()
                }
            }
        })
        dialog.show(supportFragmentManager, "feedbackDialog")
    }

    private fun isNetworkAvailable(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // Reading activeNetwork needs the ACCESS_NETWORK_STATE permission. Only Wi-Fi, cellular or
        // Ethernet transports count as available.
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    private fun loadConversation(id: Long) {
        try {
            val prefs = getSharedPreferences(packageName, MODE_PRIVATE)
            val raw = prefs.getString("conversations", null)
            if (raw.isNullOrBlank()) {
                showNotFoundAndFinish()
                return
            }
            val arr = JSONArray(raw)
            var found: JSONObject? = null
            // The scan is linear and the first match wins. Non-object elements are skipped. A
            // parse failure ends the screen through the catch blocks below.
            for (i in 0 until arr.length()) {
                val entry = arr.optJSONObject(i) ?: continue
                if (conversationIdOf(entry) == id) {
                    found = entry
                    break
                }
            }
            if (found == null) {
                showNotFoundAndFinish()
                return
            }
            showConversation(found)
        } catch (je: JSONException) {
            Log.e("ConversationDetail", "JSON error: ${je.message}")
            showNotFoundAndFinish()
        } catch (e: Exception) {
            Log.e("ConversationDetail", "Error loading conversation: ${e.message}")
            showNotFoundAndFinish()
        }
    }

    /**
     * enableEdgeToEdge draws content behind the system bars, so the root view is padded by their
     * insets. The insets are returned unconsumed, so child views still receive them.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        return insets
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_conversation_detail)

        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(R.id.rootDetail)
        ) { v, insets -> applyWindowInsets(v, insets) }
        // Logs a screen event tagged with the stored language code, which defaults to "en".
        // Failures are only printed, so analytics can never block the screen from opening.
        try {
            val bundle = Bundle()
            val prefs = getSharedPreferences(packageName, MODE_PRIVATE)
            val langCode = prefs.getString("languageset", "en")
            bundle.putString("language", langCode)
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            firebaseAnalytics.logEvent("drawingAIQuestionHistory", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        questionTitle = findViewById<TextView>(R.id.qTitle)
        questionText = findViewById<TextView>(R.id.qText)
        answerTitle = findViewById<TextView>(R.id.aTitle)
        answerText = findViewById<TextView>(R.id.aText)
        timeText = findViewById<TextView>(R.id.timeText)
        positiveFeedBack = findViewById<ImageView>(R.id.positiveFeedBack)
        negativeFeedBack = findViewById<ImageView>(R.id.negativeFeedBack)

        positiveFeedBack.setOnClickListener { v -> onPositiveClick(v) }
        negativeFeedBack.setOnClickListener { v -> onNegativeClick(v) }


        // -1L is both the default and the "missing" sentinel, so an entry whose id really is -1
        // could not be opened.
        conversationId = intent.getLongExtra("conversationId", -1L)
        if (conversationId == -1L) {
            Toast.makeText(this, "Conversation not found", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        loadConversation(conversationId)
    }

    private fun onPositiveClick(view: View) {
        showFeedbackDialog(false)
    }

    private fun onNegativeClick(view: View) {
        showFeedbackDialog(true)
    }

    private fun createHttpClient(): AsyncHttpClient {
        // The 30000 ms timeout applies to each request made by the client.
        return AsyncHttpClient().apply { setTimeout(30000) }
    }

    /**
     * Reading value creates the client on first access. submitFeedback builds a new lazy each
     * call, so every submission gets its own client.
     */
    private fun getHttpClient(client: Lazy<AsyncHttpClient>): AsyncHttpClient {
        return client.value
    }

    private fun showNotFoundAndFinish() {
        Toast.makeText(this, "Conversation not found", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Works in two phases: a local update, then a network post. If "conversations" is absent, the
     * return exits the whole method, so no post is sent. Any other failure in the local phase is
     * logged, and the post still goes out.
     */
    @Throws(JSONException::class)
    fun submitFeedback(
        question: String?,
        userFeedBack: String,
        userFeedBackChecks: List<String>,
        npsScore: Int?,
        wasNegative: Boolean
    ) {
        try {
            val sharedPreferences = getSharedPreferences(packageName, MODE_PRIVATE)
            val raw = sharedPreferences.getString("conversations", null) ?: return
            val jsonArray = JSONArray(raw)
            var i = 0
            while (i < jsonArray.length()) {
                val entry = jsonArray.optJSONObject(i)
                if (entry != null) {
                    val currentId = conversationIdOf(entry)
                    if (currentId == conversationId) {
                        if (wasNegative) {
                            entry.put("isFeedBackGiven", "unlike")
                        } else {
                            entry.put("isFeedBackGiven", "like")
                        }
                        break
                    }
                }
                i++
            }
            // The array is written back even when no entry matched, in which case its content is
            // unchanged.
            sharedPreferences.edit { putString("conversations", jsonArray.toString()) }
            // The buttons are set the same way showConversation sets them for a stored rating.
            if (wasNegative) {
                positiveFeedBack.visibility = View.GONE
                negativeFeedBack.isClickable = false
                negativeFeedBack.isEnabled = false
            } else {
                negativeFeedBack.visibility = View.GONE
                positiveFeedBack.isClickable = false
                positiveFeedBack.isEnabled = false
            }
            Log.d("Feedback", "Updated isFeedBackGiven=true for ID: $conversationId")
        } catch (e: Exception) {
            Log.e("Feedback", "Error updating feedback status: ${e.message}")
        }

        // The endpoint comes from a string resource formatted with the package name.
        val apiUrl = getString(R.string.ai_feedback_url, packageName)

        val asyncHttpClient = kotlin.lazy { createHttpClient() }

        // Optional fields are left out when empty or null. For example, the feedback "slow" with
        // no checks, a null question and a score of 4 gives {"userFeedBack":"slow","npsScore":4}.
        val bodyJson = JSONObject().apply {
            put("userFeedBack", userFeedBack)
            if (userFeedBackChecks.isNotEmpty()) {
                val checksArray = JSONArray()
                for (check in userFeedBackChecks) checksArray.put(check)
                put("userFeedBackChecks", checksArray)
            }
            if (question != null) {
                put("userQuestion", question)
            }
            if (npsScore != null) {
                put("npsScore", npsScore)
            }
        }

        // The whole JSON body is sent as the single form field "payloadJson".
        val params = RequestParams().apply {
            put("payloadJson", bodyJson.toString())
        }

        val responseHandler = ConversationDetailResponseHandler()

        Toast.makeText(this, "Sending feedback...", Toast.LENGTH_SHORT).show()

        // The post is asynchronous, so the method returns at once, and the outcome is left to
        // ConversationDetailResponseHandler.
        getHttpClient(asyncHttpClient).post(apiUrl, params, responseHandler)

    }
}
