/*
 * Resolves a play URL with one blocking API call on the io scheduler, wrapped in an Observable
 * with a 30-second timeout, and reports success or failure to the callback on the main thread. The
 * subscription is kept in the base class's disposable, and the code relies on the base class
 * setting startTimeMillis once its checks pass.
 */
package app.parse

import android.content.Context
import app.util.Logger
import com.taldazo.note18.network.Api
import com.taldazo.note18.network.RetrofitUtils
import com.taldazo.note18.network.response.SourceItemResponse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import tools.parse.ParseCallback
import tools.parse.ParseTask
import java.util.concurrent.TimeUnit

/**
 * Asks the source's parse address (source.url + url) over HTTP for the play URL. The server
 * answers with ParseVideoResponse{url, code}; a missing url counts as a failure.
 */
class CommonHttpParse : ParseTask() {

    override fun parse2(
        context: Context,
        url: String,
        sourceId: Int,
        source: SourceItemResponse,
        callback: ParseCallback
    ) {
        super.parse2(context, url, sourceId, source, callback)
        // The base class starts the clock only when its checks pass; otherwise it has already
        // reported the failure.
        if (startTimeMillis == 0L) return
        // Used in the logs and passed to both callbacks; a null name becomes "unknown".
        val sourceName = source.sourceName ?: "unknown"
        // Plain string concatenation, with no separator added between the two parts.
        val u = source.url + url
        Logger.logInfo("parse -> http解析 准备请求targetUrl=$u")
        // After 30 s the timeout emits a TimeoutException, which reaches the failure branch like
        // any other error.
        disposable = Observable.create<String> { emitter ->
            try {
                // The blocking call is fine here because the block runs on Schedulers.io.
                val response = RetrofitUtils.getInstance().getApi(Api::class.java).parse(u).blockingFirst()
                val playUrl = response.url
                if (playUrl.isNullOrEmpty()) {
                    // tryOnError, unlike onError, does not pass the error to the global handler
                    // once the emitter is disposed.
                    emitter.tryOnError(IllegalStateException("parse code=${response.code}"))
                } else {
                    emitter.onNext(playUrl)
                    emitter.onComplete()
                }
            } catch (e: Throwable) {
                // After a cancel the error has no one to go to.
                emitter.tryOnError(e)
            }
        }
            .timeout(30, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ playUrl ->
                val seconds = (System.currentTimeMillis() - startTimeMillis) / 1000
                // Whole seconds since the base class started the clock: 2900 ms shows as 2.
                Logger.logInfo("parse -> ${sourceName}解析成功，耗时${formatSecondsLabel(seconds)}")
                callback.onSuccess(sourceName, playUrl)
            }, {
                Logger.logInfo("parse -> http解析失败，$sourceName, ${it.message}")
                // Every error, including a timeout or an empty url, reaches the callback only as
                // the source name.
                callback.onFailure(sourceName)
            })
    }
}
