package com.taldazo.note18.network.response

/** 播放器解码方式改变 */
class PlayerDecodeEvent(val isPlayerDecoderHard: Boolean)

/** 需要重启应用（受限模式改变） */
class RestartAppEvent

/** 搜索关键词 */
class SearchKeyEvent(val key: String)

/** 搜索历史已更新 */
class UpdateHistoryEvent
