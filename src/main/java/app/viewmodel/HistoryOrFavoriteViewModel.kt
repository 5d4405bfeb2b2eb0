/*
 * Loads saved favorite and history records from the Room database for the screens that list them.
 * Each load hands its query to the base doAsync, switched onto the IO dispatcher, and passes the
 * list to success, with fail handed along as the failure callback.
 */
package app.viewmodel

import kotlinx.coroutines.Dispatchers
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.FavoriteEntity
import com.taldazo.note18.db.entity.HistoryEntity
import kotlinx.coroutines.withContext

class HistoryOrFavoriteViewModel : BaseViewModel() {
    fun getFavorite(success: (List<FavoriteEntity>) -> Unit, fail: () -> Unit) {
        doAsync({
            withContext(Dispatchers.IO) {
                // A null result from queryAll becomes an empty list, so success never receives
                // null.
                ExchangeRoomUtils.getInstance().favoriteDao().queryAll() ?: ArrayList()
            }
        }, { success(it) }, fail)
    }

    fun getHistory(success: (List<HistoryEntity>) -> Unit, fail: () -> Unit) {
        doAsync({
            withContext(Dispatchers.IO) {
                ExchangeRoomUtils.getInstance().historyDao().queryAll() ?: ArrayList()
            }
        }, { success(it) }, fail)
    }

    /** The names the history and favorite screens call these by. */
    fun loadFavorites(success: (List<FavoriteEntity>) -> Unit, fail: () -> Unit) = getFavorite(success, fail)

    /**
     * Like loadFavorites, this only delegates, so change the query in getHistory.
     */
    fun loadHistory(success: (List<HistoryEntity>) -> Unit, fail: () -> Unit) = getHistory(success, fail)
}
