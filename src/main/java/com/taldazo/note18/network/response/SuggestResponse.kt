/*
 * Plain holder; both parts are null until they are filled.
 */
package com.taldazo.note18.network.response

/**
 * 反馈记录和系统消息
 */
class SuggestResponse {
    var feedbacks: MutableList<SuggestDetailInfoResponse>? = null
    var sysmsg: SystemDetailInfoResponse? = null
}
