/*
 * Hosts StreakFragment full-screen in an edge-to-edge activity. The fragment container is padded
 * by the system-bar insets so its content stays clear of the status and navigation bars.
 */
package com.ixnonor.crafts.fragment.streak

import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import learn.swimming.lessons.app.learning.R
import yj.StreakFragment

class StreakActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_streak)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<FrameLayout>(R.id.fragment_container_streak)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        val streakFragment = StreakFragment()

        // Runs on every onCreate, including recreation, so the container is replaced with a new
        // StreakFragment each time.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container_streak, streakFragment)
            .commit()
    }
}
