/*
 * Plain holder: id defaults to 0 and content to null.
 */
package com.taldazo.note18.network.response

/**
 * 系统消息
 */
class SystemDetailInfoResponse {
    var id: Long = 0
    var content: String? = null
}
