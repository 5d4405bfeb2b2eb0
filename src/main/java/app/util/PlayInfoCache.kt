package app.util

import com.blankj.utilcode.util.F0_2

// 播放信息缓存，以视频id作为key
object PlayInfoCache {
    // 保存播放信息
    fun savePlayInfo(videoId: Long, playInfoStr: String) {
        // Entries are keyed as "<videoId>_playInfo", e.g. video 42 uses "42_playInfo".
        F0_2.i().B("${videoId}_playInfo", playInfoStr)
    }

    // 读取播放信息
    fun getPlayInfo(videoId: Long): String? {
        // Returns null when nothing is stored for this video.
        return F0_2.i().r("${videoId}_playInfo", null)
    }

    // 删除播放信息
    fun removePlayInfo(videoId: Long) {
        F0_2.i().H("${videoId}_playInfo")
    }
}
