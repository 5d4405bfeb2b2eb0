package download.utils

import com.blankj.utilcode.util.ThreadUtils

object AsyncHelper {
    /** The same object, for callers that reach it as AsyncHelper.instance. */
    val instance: AsyncHelper
        get() = this

    /**
     * Errors are dropped here and in runAsyncOnSuccess because the error callback does nothing.
     */
    fun <T> runAsync(async: () -> T?) {
        runAsyncWithCallbacks(async, mainBlock = {}, error = {})
    }

    fun <T> runAsyncOnSuccess(async: () -> T?, success: (T?) -> Unit) {
        runAsyncWithCallbacks(async, success, error = {})
    }

    fun <T> runAsyncWithCallbacks(asyncBlock: () -> T?,
                                  mainBlock: (T?) -> Unit,
                                  error: (Throwable?) -> Unit) {
        // doInBackground runs asyncBlock, onSuccess passes its result to mainBlock, onFail the error.
        ThreadUtils.executeByIo(object : ThreadUtils.Task<T>() {
            @Throws(Throwable::class)
            override fun doInBackground(): T? {
                return asyncBlock.invoke()
            }

            override fun onSuccess(t: T?) {
                mainBlock.invoke(t)
            }

            override fun onFail(t: Throwable?) {
                error.invoke(t)
            }

            override fun onCancel() {}
        })
    }
}
