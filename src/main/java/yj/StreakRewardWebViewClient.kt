package yj

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.webkit.WebView
import android.webkit.WebViewClient

/** Hands the kept streak and the pages written to the reward page once it has loaded. */
class StreakRewardWebViewClient(
    private val activity: Activity,
    private val context: Context,
    private val sharedPreferences: SharedPreferences,
    private val writerPageCount: Int
) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        val streak = sharedPreferences.getInt("VideoStreakCount", 0)
        view.evaluateJavascript("setStreakData($streak, $writerPageCount)", null)
    }
}
