package com.taldazo.note18.network.response

/**
 * 一个解析地址
 *
 * @property id 解析方式，4 由 WebView 解析，其他走 http 解析
 * @property url 解析地址前缀
 * @property sourceName 解析名称
 * @property retry 本地超时重试次数（不来自服务器）
 */
class SourceItemResponse(
    var id: Int = 0,
    var url: String? = null,
    var sourceName: String? = null,
    var retry: Int = 0
)
