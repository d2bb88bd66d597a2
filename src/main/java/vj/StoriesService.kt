package vj

import com.ixnonor.crafts.fragment.newTracking.model.Base
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The stories feed: the stories for the given diet data, app and language. */
interface StoriesService {
    @GET("stories.php")
    fun fetchStories(
        @Query("dietData") dietData: String,
        @Query("type") type: String,
        @Query("appname") packageName: String,
        @Query("lang") language: String,
        @Query("version") versionCode: String
    ): Call<Base?>
}
