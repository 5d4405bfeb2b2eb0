/*
 * Formats millisecond durations as clamped HH:MM:SS strings and epoch timestamps as local
 * date-time text. It also finds the Activity behind a possibly wrapped Context.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {
    fun formatDuration(milliseconds: Long): String {
        // Anything up to 1000 ms, negatives included, gives zero, so 1000 yields 00:00:00 while
        // 1999 yields 00:00:01.
        if (milliseconds <= 1_000L) return "00:00:00"
        val seconds: Long = milliseconds / 1_000
        val minutes: Long = seconds / 60
        if (minutes < 60) {
            val restSeconds: Long = seconds % 60
            return "00:" + padZero(minutes) + ':' + padZero(restSeconds)
        }
        val hours: Long = minutes / 60
        // Over 99 hours is clamped. For example, 3,725,000 ms gives 3725 s, 62 min, then 1 h 2 min
        // 5 s, which formats as 01:02:05.
        if (hours > 99L) return "99:59:59"
        val restMinutes: Long = minutes % 60
        val restSeconds: Long = seconds - 3_600 * hours - 60 * restMinutes
        return padZero(hours) + ':' + padZero(restMinutes) + ':' + padZero(restSeconds)
    }

    /** The name the history list calls formatDuration by. */
    fun formatTime(milliseconds: Long): String = formatDuration(milliseconds)

    fun padZero(number: Long): String {
        // Only 0..9 gain a leading zero, so negatives and values of 10 or more pass through
        // unchanged.
        return if (number in 0..9) "0$number" else number.toString()
    }

    fun formatDateTime(timeStamp: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            .format(Date(timeStamp))
    }

    fun findActivity(context: Context?): Activity? {
        if (context == null) return null
        if (context is Activity) return context
        // Unwraps baseContext recursively until it reaches an Activity or a context that is not a
        // wrapper.
        if (context is ContextWrapper) return findActivity(context.baseContext)
        return null
    }
}
