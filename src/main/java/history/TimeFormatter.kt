package history

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Turns a stored time (epoch milliseconds as text) into a readable local date and time. */
object TimeFormatter {
    @JvmStatic
    fun format(time: String?): String {
        if (time.isNullOrBlank()) return ""
        val millis = time.trim().toLongOrNull() ?: return time
        return SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(Date(millis))
    }
}
