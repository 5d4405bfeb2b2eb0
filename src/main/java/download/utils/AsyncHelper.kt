package download.utils

import com.blankj.utilcode.util.N0_2

object AsyncHelper {
    /**
     * Errors are dropped here and in runAsyncOnSuccess because the error callback does nothing.
     */
    fun <T> runAsync(async: () -> T?) {
        runAsyncWithCallbacks(async, success = {}, error = {})
    }

    fun <T> runAsyncOnSuccess(async: () -> T?, success: (T?) -> Unit) {
        runAsyncWithCallbacks(async, success, error = {})
    }

    fun <T> runAsyncWithCallbacks(async: () -> T?,
                                  success: (T?) -> Unit,
                                  error: (Throwable?) -> Unit) {
        // f runs async, m passes its result to success, l passes a thrown error to error.
        N0_2.U(object : N0_2.g_2<T>() {
            @Throws(Throwable::class)
            override fun f(): T? {
                return async.invoke()
            }

            override fun m(t: T?) {
                success.invoke(t)
            }

            override fun l(t: Throwable?) {
                error.invoke(t)
            }

            override fun j() {}
        })
    }
}
