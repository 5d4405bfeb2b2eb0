/*
 * Request adding a Long id and an Int version, both 0 by default, to the base fields.
 */
package com.taldazo.note18.network.request

import com.taldazo.note18.network.base.BaseRequest

class SpecialTopicRequest(
    appId: String,
    timestamp: Long,
    sign: String
) : BaseRequest(appId, timestamp, sign) {

    var id: Long = 0
    var version: Int = 0

}
