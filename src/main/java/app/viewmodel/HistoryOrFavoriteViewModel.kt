package app.viewmodel

import Cc.i0_2
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.FavoriteEntity
import com.taldazo.note18.db.entity.HistoryEntity
import kotlinx.coroutines.withContext

class HistoryOrFavoriteViewModel : BaseViewModel() {
    fun getFavorite(success: (List<FavoriteEntity>) -> Unit, fail: () -> Unit) {
        doAsync({
            withContext(i0_2.a()) {
                // A null from queryAll becomes an empty list, so success never receives null.
                ExchangeRoomUtils.getInstance().favoriteDao().queryAll() ?: ArrayList()
            }
        }, { success(it) }, fail)
    }

    fun getHistory(success: (List<HistoryEntity>) -> Unit, fail: () -> Unit) {
        doAsync({
            withContext(i0_2.a()) {
                // As with favorites, no stored history yields an empty list rather than null.
                ExchangeRoomUtils.getInstance().historyDao().queryAll() ?: ArrayList()
            }
        }, { success(it) }, fail)
    }
}
