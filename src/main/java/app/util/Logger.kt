package app.util

import logging.AppLog
import logging.ConsoleLogAdapter
import logging.LogStyle

object Logger {
    fun logInfo(obj: Any) {
        AppLog.d(obj.toString())
    }

    fun logError(obj: Any) {
        AppLog.e(obj.toString())
    }

    fun initLogger() {
        val formatStrategy = LogStyle.builder()
            .showThreadInfo(false)
            .tag("exchange")
            .methodCount(0)
            .methodOffset(7)
            .build()
        AppLog.addAdapter(LogFilter(formatStrategy))
    }

    class LogFilter(formatStrategy: LogStyle?) : ConsoleLogAdapter(formatStrategy) {
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return true
        }
    }
}
