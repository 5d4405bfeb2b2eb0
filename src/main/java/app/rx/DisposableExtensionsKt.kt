package app.rx

import db.b_2
import db.c_2

/**
 * Returns the receiver so the call can end a chain.
 */
fun c_2.addTo(compositeDisposable: b_2): c_2 {
    compositeDisposable.c(this)
    return this
}

/**
 * Allows `bag += disposable`.
 */
operator fun b_2.plusAssign(disposable: c_2) {
    this.c(disposable)
}
