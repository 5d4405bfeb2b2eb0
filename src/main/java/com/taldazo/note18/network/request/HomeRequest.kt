/*
 * Request adding an integer abc, 0 by default, and a nullable aoe string to the base fields.
 */
package com.taldazo.note18.network.request

import com.taldazo.note18.network.base.BaseRequest

class HomeRequest(
    appId: String,
    timestamp: Long,
    sign: String
) : BaseRequest(appId, timestamp, sign) {

    var abc: Int = 0
    var aoe: String? = null
}
