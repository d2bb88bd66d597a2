/*
 * Shows a stories player, a local HTML page in a WebView, and feeds it story data fetched over the
 * network. The page load and the fetch start together, and either may finish first. Fetched JSON
 * waits in pendingStoriesData, and scripts issued before the page is ready wait in insetsScript
 * and earlyScript. When the page calls appInterface.onPageReady, pageReady is set, the held
 * scripts are replayed and any waiting data is pushed. The page closes the activity through the
 * bridge, and onDestroy detaches the bridge and destroys the WebView.
 */
package com.ixnonor.crafts.fragment.newTracking

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.ixnonor.crafts.fragment.newTracking.model.Base
import api.ApiClient
import learn.swimming.lessons.app.learning.R
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import vj.StoriesService

class StoriesActivityNew : AppCompatActivity() {

    /**
     * Used only to build the query string appended to the page URL.
     */
    private lateinit var apiClient: ApiClient
    private var webView: WebView? = null
    /**
     * Comes from the "dietData" intent extra; when it is null no request is made and loadStories
     * only sends setLoading(false).
     */
    private var dietData: String? = null
    /**
     * Holds the built JSON until the page is ready; it is cleared once sent, so each response is
     * delivered to the page at most once.
     */
    private var pendingStoriesData: String? = null
    /**
     * Set to true only on the UI thread in onPageReady and never reset, so the page can signal
     * readiness only once.
     */
    private var pageReady = false
    private var insetsScript: String? = null
    /**
     * Only the latest script survives: a second call to evaluateScript before the page is ready
     * overwrites the first.
     */
    private var earlyScript: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_stories_new)

        apiClient = ApiClient(this, null, null)
        // Initialised here, before loadStories reads vj.ApiClient.retrofit.
        vj.ApiClient.init(this)
        webView = findViewById(R.id.storiesWebView)
        dietData = intent.getStringExtra("dietData")

        // Runs on the UI thread and may fire before the page is ready. It always stores the latest
        // script so onPageReady can replay it.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.parent)) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val density = resources.displayMetrics.density
            // Insets are passed to the page in density-independent pixels.
            insetsScript = "setInsets(${bars.top / density}," +
                    "${bars.right / density}," +
                    "${bars.bottom / density}," +
                    "${bars.left / density})"
            if (pageReady) evaluateScript(insetsScript!!)
            insets
        }

        configureWebView()
        // The page loads while the fetch below runs, which is why results and scripts are buffered
        // until onPageReady.
        loadStoriesPage()

        if (isNetworkAvailable()) {
            loadStories(dietData)
        } else {
            // Offline, no fetch starts; the dialog's retry button is the only path to one.
            showNoConnectionDialog()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        webView?.settings?.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            cacheMode = WebSettings.LOAD_DEFAULT
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // The page reaches the bridge under this name; onDestroy removes it under the same name.
        webView?.addJavascriptInterface(AppInterface(), "appInterface")
    }

    private fun loadStoriesPage() {
        val query = try {
            // If building the query throws, the page still loads, with nothing after "?".
            apiClient.buildQuery(this)
        } catch (_: Exception) {
            ""
        }
        webView?.loadUrl("file:///android_asset/stories/index.html?$query")
    }

    /** JS bridge — invoked from the WebView's internal thread, so hop to the UI thread. */
    inner class AppInterface {
        @JavascriptInterface
        fun onPageReady() {
            runOnUiThread {
                pageReady = true
                // Insets go out now, with or without story data, since the listener skipped
                // evaluation while the page was not ready.
                insetsScript?.let { evaluateScript(it) }
                earlyScript?.let { evaluateScript(it) }
                sendPendingStories()
            }
        }

        @JavascriptInterface
        fun closeStories() {
            runOnUiThread { finish() }
        }

        @JavascriptInterface
        fun onStoriesComplete() {
            runOnUiThread { finish() }
        }
    }

    private fun sendPendingStories() {
        // Whichever of onPageReady and the network response arrives second is the one that
        // delivers the data.
        val data = pendingStoriesData ?: return
        if (!pageReady) return
        // The JSON text is wrapped as a JavaScript string literal, so {"a":1} arrives as the
        // string "{\"a\":1}" and the page must parse it.
        val quoted = JSONObject.quote(data)
        evaluateScript("setStoriesData($quoted)")
        pendingStoriesData = null
    }

    private fun evaluateScript(js: String) {
        // Before onPageReady the page cannot run it: the last such script (setLoading) is replayed then.
        if (!pageReady) { earlyScript = js; return }
        try {
            webView?.evaluateJavascript(js, null)
        } catch (e: Exception) {
            Log.d("StoriesActivityNew", "evaluateJavascript failed: ${e.message}")
        }
    }

    private fun isNetworkAvailable(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // Checks Wi-Fi, then mobile, then whatever network is active; any connected one counts.
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected == true) return true
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnected == true) return true
        return cm.activeNetworkInfo?.isConnected == true
    }

    private fun showNoConnectionDialog() {
        try {
            val dialog = AlertDialog.Builder(this).create()
            dialog.setTitle(getString(R.string.no_connection))
            dialog.setMessage(getString(R.string.no_internet))
            // Retry shows the loading state and fetches again; a further failure opens a new
            // dialog from the callbacks.
            dialog.setButton(getString(R.string.retry)) { _, _ ->
                evaluateScript("setLoading(true)")
                loadStories(dietData)
            }
            dialog.show()
        } catch (e: Exception) {
            Log.d("StoriesActivityNew", "Show Dialog: ${e.message}")
        }
    }

    private fun loadStories(strDietData: String?) {
        val versionCode = try {
            // The installed version code is sent with the request; on failure a fixed string is
            // used.
            packageManager.getPackageInfo(packageName, 0).versionCode.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            "241"
        }

        val sharedPreferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        // The language comes from the "languageset" preference, "en" if absent, and also sets
        // isEnglish in the built JSON.
        val currentlanguageSelected = sharedPreferences.getString("languageset", "en") ?: "en"

        // The call is null when there is no diet data or the Retrofit instance is null.
        val call = strDietData?.let {
            vj.ApiClient.retrofit
                ?.create(StoriesService::class.java)
                ?.fetchStories(it, "story", packageName, currentlanguageSelected, versionCode)
        }

        if (call == null) {
            evaluateScript("setLoading(false)")
            return
        }

        call.enqueue(object : Callback<Base?> {
            override fun onResponse(call: Call<Base?>, response: Response<Base?>) {
                // A non-2xx response is handled like a network failure: loading stops and the
                // retry dialog appears.
                if (!response.isSuccessful) {
                    evaluateScript("setLoading(false)")
                    showNoConnectionDialog()
                    return
                }
                // A null body gives an empty pages array rather than an error.
                pendingStoriesData = buildStoriesData(response.body(), currentlanguageSelected)
                sendPendingStories()
            }

            override fun onFailure(call: Call<Base?>, t: Throwable) {
                Log.d("StoriesActivityNew", t.message.toString())
                evaluateScript("setLoading(false)")
                showNoConnectionDialog()
            }
        })
    }

    /** Serializes the fetched stories + playback settings into the JSON the web player expects. */
    private fun buildStoriesData(base: Base?, language: String): String {
        val pagesArray = JSONArray()
        // Pages from all stories are flattened into one list in order: stories with 3 and 2 pages
        // give 5 entries.
        val stories = base?.home?.stories ?: emptyList()
        for (story in stories) {
            for (page in story.pages) {
                val textsArray = JSONArray()
                for (text in page.texts) {
                    textsArray.put(
                        JSONObject()
                            .put("text", text.text ?: "")
                            .put("bold", text.bold)
                    )
                }
                pagesArray.put(
                    JSONObject()
                        .put("topImageUrl", page.topImageUrl ?: "")
                        .put("bottomImageUrl", page.bottomImageUrl ?: "")
                        .put("backgroundColor", page.backgroundColor ?: "#ffffff")
                        .put("texts", textsArray)
                )
            }
        }
        return JSONObject()
            .put("durationMs", 5000L)
            .put("isEnglish", language == "en")
            .put("pages", pagesArray)
            .toString()
    }

    override fun onDestroy() {
        // The bridge is detached before the WebView is destroyed, and the reference is nulled so
        // later calls through webView?. do nothing.
        webView?.removeJavascriptInterface("appInterface")
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    companion object
}
