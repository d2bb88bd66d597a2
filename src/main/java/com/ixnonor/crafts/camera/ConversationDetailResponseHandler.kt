package com.ixnonor.crafts.camera

import android.util.Log
import com.loopj.android.http.AsyncHttpResponseHandler
import cz.msebera.android.httpclient.Header

/** Answer of the feedback server: only logged, the screen has already stored the vote. */
class ConversationDetailResponseHandler : AsyncHttpResponseHandler() {
    override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?) {
        Log.d("Feedback", "Feedback sent: $statusCode")
    }

    override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseBody: ByteArray?, error: Throwable?) {
        Log.e("Feedback", "Feedback failed: $statusCode ${error?.message}")
    }
}
