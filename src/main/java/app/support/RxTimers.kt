/*
 * Wraps RxJava timers and Single creation into Disposables that the caller keeps and disposes to
 * cancel. Each chain subscribes on the io scheduler and observes on the Android main thread, so
 * the subscribe callbacks run on the UI thread.
 */
package app.support

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object RxTimers {
    /**
     * The arguments map positionally onto intervalRange(start, count, initialDelay, period). For
     * example, (0, 5, 1000, 500) delivers 0,1,2,3,4 to onTick, the first after 1 s and the rest
     * every 500 ms.
     */
    fun scheduleInterval(
        startDelayMs: Long,
        periodMs: Long,
        startDelayedMs: Long,
        periodDelayedMs: Long,
        onTick: (Long) -> Unit
    ): Disposable {
        return Observable
            .intervalRange(startDelayMs, periodMs, startDelayedMs, periodDelayedMs, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { count: Long -> onTick(count) }
    }

    fun scheduleErrorAfter(delayMs: Long, onError: (Long) -> Unit): Disposable {
        // timer emits a single 0L. Because doOnNext sits before observeOn, onError is called on
        // the timer's own scheduler thread, not on the main thread.
        return Observable
            .timer(delayMs, TimeUnit.MILLISECONDS)
            .doOnNext { count: Long -> onError(count) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _: Long -> }
    }

    fun scheduleDelayed(
        delayMs: Long,
        onError: (Long) -> Unit,
        onSuccess: (Long) -> Unit
    ): Disposable {
        // Both callbacks fire once with 0L: onError first, off the main thread, then onSuccess on
        // the main thread.
        return Observable
            .timer(delayMs, TimeUnit.MILLISECONDS)
            .doOnNext { count: Long -> onError(count) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { count: Long -> onSuccess(count) }
    }

    fun <T : Any> subscribeCallback(
        callback: (SingleEmitter<T>) -> Unit
    ): Disposable {
        // Both the result and any error are discarded.
        return subscribeSafely(callback, { _: T -> }, { _: Throwable -> })
    }

    fun <T : Any> subscribeWithSuccess(
        callback: (SingleEmitter<T>) -> Unit,
        onSuccess: (T) -> Unit
    ): Disposable {
        return subscribeSafely(callback, onSuccess, { _: Throwable -> })
    }

    fun <T : Any> subscribeSafely(
        callback: (SingleEmitter<T>) -> Unit,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit
    ): Disposable {
        // The callback runs on an io thread and must call emitter.onSuccess or onError. An
        // Exception it throws goes straight to onError on that io thread, and the Single then
        // emits nothing more.
        return Single
            .create<T> { emitter ->
                try {
                    callback(emitter)
                } catch (e: Exception) {
                    onError(e)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it: T -> onSuccess(it) }, { it: Throwable -> onError(it) })
    }
}
