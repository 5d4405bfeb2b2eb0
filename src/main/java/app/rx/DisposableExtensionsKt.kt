/*
 * Extension helpers that register an RxJava Disposable with a CompositeDisposable, either chained
 * or through +=.
 */
package app.rx

import io.reactivex.rxjava3.disposables.CompositeDisposable as b_2
import io.reactivex.rxjava3.disposables.Disposable as c_2

fun c_2.addTo(compositeDisposable: b_2): c_2 {
    compositeDisposable.add(this)
    return this
}

operator fun b_2.plusAssign(disposable: c_2) {
    this.add(disposable)
}
