package vj

import android.content.Context
import androidx.core.content.ContextCompat
import learn.swimming.lessons.app.learning.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Holds the Retrofit client of the stories server (setting stories_base_url). */
object ApiClient {
    var retrofit: Retrofit? = null
        private set

    fun init(context: Context) {
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(context.getString(R.string.stories_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch the screen's views: they run on the main thread (Retrofit's Android default).
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build()
        }
    }
}
