package app.viewmodel

import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.LimitEntity

/**
 * What happens on a duplicate row is up to the DAO's insert.
 */
suspend fun saveLimitData(it: LimitEntity) {
    ExchangeRoomUtils.getInstance().limitDao().insert(it)
}
