/*
 * Stores one play-info string per video through SPUtils under the key videoId plus _playInfo, e.g.
 * 42_playInfo; saving, reading and removing all build that same key.
 */
package app.util

import com.blankj.utilcode.util.SPUtils

// 播放信息缓存，以视频id作为key
object PlayInfoCache {
    // 保存播放信息
    fun savePlayInfo(videoId: Long, playInfoStr: String) {
        SPUtils.getInstance().put("${videoId}_playInfo", playInfoStr)
    }

    // 读取播放信息
    fun getPlayInfo(videoId: Long): String? {
        return SPUtils.getInstance().getString("${videoId}_playInfo", null)
    }

    // 删除播放信息
    fun removePlayInfo(videoId: Long) {
        SPUtils.getInstance().remove("${videoId}_playInfo")
    }
}
