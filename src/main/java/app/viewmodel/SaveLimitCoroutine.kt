package app.viewmodel

import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.LimitEntity
import kotlinx.coroutines.CoroutineScope

/**
 * What happens on a duplicate row is up to the DAO's insert.
 */
suspend fun saveLimitData(it: LimitEntity) {
    ExchangeRoomUtils.getInstance().limitDao().insert(it)
}

/** The block MainViewModel hands to withContext to store the limit answer. */
fun SaveLimitCoroutine(it: LimitEntity): suspend CoroutineScope.() -> Unit = { saveLimitData(it) }
