/*
 * Request carrying the base fields plus an optional adVersion string, null by default.
 */
package com.taldazo.note18.network.request

import com.taldazo.note18.network.base.BaseRequest

class AdRequest(
    appId: String,
    timestamp: Long,
    sign: String
) : BaseRequest(appId, timestamp, sign) {

    var adVersion: String? = null

}
