package com.taldazo.note18.network.response

/**
 * @property status 是否限制
 * @property mode 模式
 */
data class LimitInfoResponse(var mode: Int?, var status: Boolean = false)
