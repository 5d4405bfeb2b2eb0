/*
 * Request adding nullable lv and mv strings to the inherited base fields.
 */
package com.taldazo.note18.network.request

import com.taldazo.note18.network.base.BaseRequest

class LimitRequest(
    appId: String,
    timestamp: Long,
    sign: String
) : BaseRequest(appId, timestamp, sign) {

    var lv: String? = null
    var mv: String? = null
}
