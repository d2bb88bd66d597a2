/*
 * Inflates fragment_streak and refreshes its count each time the fragment resumes, reading the
 * package-named preferences and showing 0 when no streak is stored.
 */
package yj

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import learn.swimming.lessons.app.learning.R

/** Shows the streak the app keeps in the preference "VideoStreakCount". */
class StreakFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_streak, container, false)

    override fun onResume() {
        super.onResume()
        // Read in onResume, not onCreateView, so a streak changed on another screen shows on
        // return.
        val prefs = requireContext().getSharedPreferences(requireContext().packageName, Context.MODE_PRIVATE)
        requireView().findViewById<TextView>(R.id.streakCount).text = prefs.getInt("VideoStreakCount", 0).toString()
    }
}
