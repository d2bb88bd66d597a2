package yj

import android.app.Activity
import android.content.Intent
import android.webkit.JavascriptInterface

/** What the reward page (shareCard.html) may ask of the app, as "appInterface". */
class StreakRewardBridge(private val activity: Activity) {
    @JavascriptInterface
    fun share(text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, null))
    }

    @JavascriptInterface
    fun close() {
        activity.runOnUiThread { activity.finish() }
    }
}
