/*
 * Routes app logging through the Orhanobut logger, with info and debug both writing at debug
 * level. initLogger registers an adapter tagged exchange that accepts every priority.
 */
package app.util

import com.orhanobut.logger.Logger as AppLog
import com.orhanobut.logger.AndroidLogAdapter as ConsoleLogAdapter
import com.orhanobut.logger.PrettyFormatStrategy as LogStyle

object Logger {
    fun logInfo(obj: Any) {
        AppLog.d(obj.toString())
    }

    fun logError(obj: Any) {
        AppLog.e(obj.toString())
    }

    /** The names the player screens log by. */
    fun info(obj: Any) = logInfo(obj)

    fun debug(obj: Any) = logInfo(obj)

    /**
     * Must run before any message appears; each call adds another adapter, so repeated calls print
     * every line more than once.
     */
    fun initLogger() {
        val formatStrategy = LogStyle.newBuilder()
            .showThreadInfo(false)
            .tag("exchange")
            .methodCount(0)
            .methodOffset(7)
            .build()
        AppLog.addLogAdapter(LogFilter(formatStrategy))
    }

    class LogFilter(formatStrategy: LogStyle) : ConsoleLogAdapter(formatStrategy) {
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return true
        }
    }
}
