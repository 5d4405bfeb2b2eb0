/*
 * Request adding a Long navVersion, 0 by default, to the base fields.
 */
package com.taldazo.note18.network.request

import com.taldazo.note18.network.base.BaseRequest

class MoreRequest(
    appId: String,
    timestamp: Long,
    sign: String
) : BaseRequest(appId, timestamp, sign) {

    var navVersion: Long = 0

}
