package app.viewmodel

import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.network.response.HomeTabAdapterResponse

/**
 * Stores a built page together with its page, version and nextVersion fields.
 */
suspend fun saveHomeTabData(it: HomeTabAdapterResponse) {
    ExchangeRoomUtils.getInstance().homeTabListDao().insert(it)
}
