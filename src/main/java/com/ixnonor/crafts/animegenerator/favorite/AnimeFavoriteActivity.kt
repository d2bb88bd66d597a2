/*
 * Shows the saved favorite images in a grid over a blurred background picture. onCreate loads a
 * bundled asset with Glide and blurs it, then reads a JSON array of strings stored under
 * "animeImageFavorites" in the app's private preferences. It copies that array into a list and
 * hands the list to FavoriteAdapter. The grid has one column when there is exactly one favorite
 * and two otherwise.
 */
package com.ixnonor.crafts.animegenerator.favorite

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import favorites.FavoriteAdapter
import learn.swimming.lessons.app.learning.R
import jp.wasabeef.glide.transformations.BlurTransformation
import org.json.JSONArray

class AnimeFavoriteActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anime_favorite)
        val tvHeading = findViewById<TextView>(R.id.tvHeading)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val bgImageView = findViewById<ImageView>(R.id.bgImageView)
        var spanCount = 2
        val assetsImage = "file:///android_asset/ai-anime-art-web/anime-aiart-images/image-gen-bg.png"
        // background image
        try {
            // Disk and memory caching are both turned off, so the asset is decoded again each time
            // the screen is created. Any exception while building the request is only printed, and
            // the screen carries on without a background.
            Glide.with(this)
                .load(assetsImage)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(BlurTransformation(15, 2))
                .into(bgImageView)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        tvHeading.text = "Favorites"

        // The preferences file is named after the package. The default "[]" on the next read means
        // a missing key produces an empty list, not an error.
        val sharedPreferences = getSharedPreferences(packageName, MODE_PRIVATE)

        // Retrieve the saved favorite elements
        val savedFavorites = sharedPreferences.getString("animeImageFavorites", "[]")

        // Parse the savedFavorites string back to JSONArray
        val favoriteArray = JSONArray(savedFavorites)

        // Convert JSONArray to a list of strings
        val favoriteList = ArrayList<String>()
        for (i in 0 until favoriteArray.length()) {
            // getString returns each element as a string, converting it if needed, so the list
            // holds exactly one string per stored element, in stored order.
            favoriteList.add(favoriteArray.getString(i))
        }

        // Determine the number of columns based on the size of favoriteList
        spanCount = if (favoriteList.size == 1) 1 else 2

        // Set up the RecyclerView with GridLayoutManager
        val layoutManager = GridLayoutManager(this, spanCount)
        // For example, one favorite gives a single full-width column, while zero, two or five
        // favorites all give two columns.
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = FavoriteAdapter(favoriteList, this)
    }
}
