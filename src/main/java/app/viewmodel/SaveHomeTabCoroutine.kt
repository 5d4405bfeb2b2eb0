package app.viewmodel

import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.network.response.HomeTabAdapterResponse
import kotlinx.coroutines.CoroutineScope

/**
 * Stores a built page together with its page, version and nextVersion fields.
 */
suspend fun saveHomeTabData(it: HomeTabAdapterResponse) {
    ExchangeRoomUtils.getInstance().homeTabListDao().insert(it)
}

/** The block MainViewModel hands to withContext to store a refreshed tab page. */
fun SaveHomeTabCoroutine(it: HomeTabAdapterResponse): suspend CoroutineScope.() -> Unit = { saveHomeTabData(it) }
