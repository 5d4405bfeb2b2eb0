/*
 * Request adding a Long id, 0 by default, and a nullable Int version to the base fields.
 */
package com.taldazo.note18.network.request

import com.taldazo.note18.network.base.BaseRequest

class VideoDetailRequest(
    appId: String,
    timestamp: Long,
    sign: String
) : BaseRequest(appId, timestamp, sign) {

    var id: Long = 0
    var version: Int? = null
}
