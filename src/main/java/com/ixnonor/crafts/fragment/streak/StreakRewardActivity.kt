/*
 * Shows a share-card HTML asset in a WebView, with StreakRewardBridge exposed as appInterface and
 * StreakRewardWebViewClient given the preferences and the intent's writerPageCount. Before
 * loading, connectivity is checked. When offline, a dialog that cannot be dismissed offers two
 * choices. Retry checks again and then either loads the URL or opens a fresh dialog, and cancel
 * finishes the activity.
 */
package com.ixnonor.crafts.fragment.streak

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import api.ApiClient
import learn.swimming.lessons.app.learning.R
import yj.StreakRewardBridge
import yj.StreakRewardWebViewClient

class StreakRewardActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_streak_reward)

        // Load shared preferences
        val sharedPreferences: SharedPreferences =
            getSharedPreferences(packageName, Context.MODE_PRIVATE)

        // Initialize API client
        val apiClient = ApiClient(this, null, null)

        // Get writerPageCount from intent
        val writerPageCount = intent.getIntExtra("writerPageCount", 0)

        // Setup WebView
        webView = findViewById(R.id.rewardWebView)

        // The WebView itself is padded, so the page never draws under the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(webView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }


        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            loadsImagesAutomatically = true
            // The page is a self-contained asset: it needs no reads of other files or origins.
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false

        }

        // Add JavaScript interface
        webView.addJavascriptInterface(StreakRewardBridge(this), "appInterface")

        // Load WebView content
        val queryParams = apiClient.buildQuery(this)
        // The page is a bundled asset, and the API query string follows "?".
        val url = "file:///android_asset/shareCard/shareCard.html?$queryParams"

        loadUrlWithConnectionCheck(webView, url, this)

        // Set WebView Client
        webView.webViewClient = StreakRewardWebViewClient(
            activity = this,
            context = this,
            sharedPreferences = sharedPreferences,
            writerPageCount = writerPageCount
        )
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        return try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                val capabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
                // INTERNET means the network claims internet access, not that the connection has
                // been validated.
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            } else {
                @Suppress("DEPRECATION")
                val info = connectivityManager.activeNetworkInfo
                @Suppress("DEPRECATION")
                info?.isConnectedOrConnecting == true
            }
        } catch (_: Exception) {
            true // Default to true to avoid blocking loadUrl when check fails
        }
    }

    private fun buildNoConnectionDialog(
        context: Context,
        url: String,
        view: WebView
    ): AlertDialog? {
        return try {
            val builder = AlertDialog.Builder(context)
            // The dialog cannot be cancelled, so the user must pick retry or cancel.
            builder.setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry)) { dialog: DialogInterface, which: Int ->
                    try {
                        if (isNetworkAvailable(context)) {
                            view.loadUrl(url)
                        } else {
                            // Each failed retry builds and shows a new dialog, so the prompt
                            // repeats until the network returns or the user cancels.
                            buildNoConnectionDialog(context, url, view)!!.show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                .setNegativeButton(getString(R.string.cancel)) { dialog: DialogInterface, which: Int ->
                    try {
                        (context as Activity).finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            builder.create()
        } catch (e: Exception) {
            e.printStackTrace()
            // Returns null if building the dialog throws.
            null
        }
    }

    fun loadUrlWithConnectionCheck(mWebView: WebView, url: String, mContext: Context) {
        try {
            if (isNetworkAvailable(mContext)) {
                mWebView.loadUrl(url)
            } else {
                val dialog = buildNoConnectionDialog(mContext, url, mWebView)
                // Any exception here, including from a null dialog, is caught and printed, so the
                // activity stays open with nothing loaded.
                dialog!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
