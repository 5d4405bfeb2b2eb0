/*
 * Plain holder for one feedback entry. actionDate may be null, and roleId defaults to 0.
 */
package com.taldazo.note18.network.response

/**
 * 一条反馈
 *
 * @property actionDate 时间（秒）
 * @property roleId 1 用户，2 回复
 */
class SuggestDetailInfoResponse {
    var msg: String? = null
    var actionDate: Long? = null
    var roleId: Int = 0
}
