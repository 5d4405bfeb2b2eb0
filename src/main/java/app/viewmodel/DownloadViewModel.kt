/*
 * Loads finished download tasks for display. getAlbumByVideoId reads a video's category on the IO
 * dispatcher, then fetches that video's tasks with status 7, stamps the category on each and sorts
 * them by episode. loadFinishAlbum picks every stored task that counts as done, saves state 7 for
 * those not yet marked, and returns one entry per videoId carrying that video's finished-episode
 * count.
 */
package app.viewmodel

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.obleza.downloader.MultiDownloadManager
import com.obleza.downloader.db.DownloadEntity
import com.obleza.downloader.db.room.DownloadRoomUtils
import com.taldazo.note18.db.ExchangeRoomUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadViewModel : BaseViewModel() {

    class EpisodeComparator : Comparator<DownloadEntity> {
        override fun compare(o1: DownloadEntity, o2: DownloadEntity): Int {
            return compareValues(o1.episode, o2.episode)
        }
    }

    fun getAlbumByVideoId(videoId: Long, complete: (ArrayList<DownloadEntity>) -> Unit) {
        viewModelScope.launch {
            try {
                val task = withContext(Dispatchers.IO) {
                    ExchangeRoomUtils.getInstance().videoDetailDao().query(videoId)
                }
                MultiDownloadManager.getTaskByVideoIdAndStatus(videoId, 7) { list ->
                    list.forEach {
                        // When no detail row exists for the video, every task gets category 2.
                        it.category = task?.category ?: 2
                    }
                    complete(ArrayList(list.sortedWith(EpisodeComparator())))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                complete(ArrayList())
            }
        }
    }

    fun getFinishAlbum(complete: (ArrayList<DownloadEntity>) -> Unit, fail: () -> Unit) {
        doAsync({
            loadFinishAlbum()
        }, {
            notifyComplete(complete, it)
        }, fail)
    }

    private fun notifyComplete(complete: (ArrayList<DownloadEntity>) -> Unit, list: ArrayList<DownloadEntity>){
        complete(list)
    }

    fun getFinishedTasksByVideoId(videoId: Long, complete: (ArrayList<DownloadEntity>) -> Unit){
        MultiDownloadManager.getTaskByVideoIdAndStatus(videoId, 7, complete)
    }

    private suspend fun loadFinishAlbum() : ArrayList<DownloadEntity> {
        val downloadDao = DownloadRoomUtils.getInstance().downloadDao()
        val tasks = withContext(Dispatchers.IO) {
            downloadDao.allTasks
        }.orEmpty()

        val doneStatusList = arrayListOf<DownloadEntity>().apply {
            tasks.forEach {
                val state = it.state == 7
                // A task without m3u8 data counts as incomplete here, while an empty tsList counts
                // as complete, because all() is true on an empty list.
                val complete = it.m3u8?.tsList?.all { ts -> ts.complete } ?: false
                val finish = it.percent >= 100f && !TextUtils.isEmpty(it.filePath)
                // Any one of the three checks is enough for a task to be treated as done.
                if (state || complete || finish) {
                    add(it)
                }
            }
        }
        doneStatusList.filter {
            it.state != 7
        }.forEach {
            // 修复下载状态并保存到数据库
            it.state = 7
            DownloadRoomUtils.getInstance().downloadDao().insert(it)
        }
        // Counts are reset so the grouping below starts from zero whatever the entities held
        // before.
        doneStatusList.forEach {
            // 初始化下载集数为0
            it.episodeCount = 0
        }
        // Keeps the first task seen per videoId. Tasks A and B of video 1 and C of video 2 give [A
        // with count 2, C with count 1].
        val videoIds = arrayListOf<DownloadEntity>()
        doneStatusList.forEach {
            var exist = false
            videoIds.forEach { videoEntity ->
                if (videoEntity.videoId == it.videoId) {
                    videoEntity.episodeCount += 1
                    exist = true
                    // Only leaves the inner lambda; videoIds never holds two entries with the same
                    // videoId, so at most one entry matches.
                    return@forEach
                }
            }
            if (!exist) {
                it.episodeCount += 1
                videoIds.add(it)
            }
        }
        return videoIds
    }
}
