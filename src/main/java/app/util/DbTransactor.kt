/*
 * Wraps blocking work in RxJava: each method moves its block onto the io scheduler, some inside a
 * database transaction, and most deliver results or completion on the main thread. Every method
 * returns the Disposable so the caller can cancel it, and errors are either printed or handed to
 * the caller's onError.
 */
package app.util

import app.transaction.TransactionScope
import com.taldazo.note18.db.ExchangeRoomUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Runs database work and other blocking work on the io scheduler and hands results and timers
 * back on the main thread.
 */
object DbTransactor {

    /** Runs [block] in one transaction of the Exchange database, off the main thread. */
    fun execute(block: (TransactionScope) -> Unit): Disposable {
        // An exception from the block rolls the transaction back and is only printed; success
        // reports nothing.
        return Completable
            .fromAction {
                val database = ExchangeRoomUtils.getInstance()
                database.runInTransaction(Runnable { block(TransactionScope(database)) })
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { it.printStackTrace() })
    }

    /** Runs [block] off the main thread; what it emits reaches [onNext] on the main thread. */
    fun execute(
        block: (ObservableEmitter<Any>) -> Unit,
        onNext: (Any) -> Unit = {},
        onError: (Throwable?) -> Unit = {}
    ): Disposable {
        // What the block emits reaches onNext or onError on the main thread; if it emits nothing,
        // neither is called.
        return Observable
            .create<Any> { emitter -> block(emitter) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onNext(it) }, { onError(it) })
    }

    /** Runs [block] in one transaction, off the main thread. */
    fun <T> runInTransaction(block: () -> T): Disposable = transaction(block)

    /** Runs [block] in one transaction, off the main thread. */
    fun <T> transaction(block: () -> T): Disposable {
        // Unlike execute there is no observeOn, so completion stays on the io thread; the block's
        // return value is discarded.
        return Completable
            .fromAction { ExchangeRoomUtils.getInstance().runInTransaction(Runnable { block() }) }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { it.printStackTrace() })
    }

    /** Runs [background] off the main thread and hands its result to [ui] on the main thread. */
    fun <T : Any> runAsync(background: () -> T, ui: (T) -> Unit): Disposable {
        // fromCallable emits background's result, and T is bound to Any because a null result
        // cannot be emitted.
        return Single
            .fromCallable { background() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ui(it) }, { it.printStackTrace() })
    }

    /** Runs [action] once on the main thread after [delayMs]; disposing the result cancels it. */
    fun timer(delayMs: Long, action: () -> Unit): Disposable {
        // Example: timer(500) { … } runs the action once, half a second later, on the main thread.
        return Observable
            .timer(delayMs, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe { action() }
    }

    /**
     * delay, runDelayed and postDelayed are the same timer under other names.
     */
    fun delay(delayMs: Long, action: () -> Unit): Disposable = timer(delayMs, action)

    fun runDelayed(delayMs: Long, action: () -> Unit): Disposable = timer(delayMs, action)

    fun postDelayed(delayMs: Long, action: () -> Unit): Disposable = timer(delayMs, action)
}
