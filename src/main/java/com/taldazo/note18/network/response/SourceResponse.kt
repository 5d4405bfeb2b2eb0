package com.taldazo.note18.network.response

/**
 * 播放源的解析配置
 *
 * @property sourceId 播放源 id
 * @property weight 排序权重
 * @property analysisUrl 解析地址
 */
class SourceResponse(
    var sourceId: Int = 0,
    var weight: Int = 0,
    var analysisUrl: MutableList<SourceItemResponse>? = null
)
