/*
 * Request adding nullable apiType and version strings to the base fields; both start null and are
 * set after construction.
 */
package com.taldazo.note18.network.request

import com.taldazo.note18.network.base.BaseRequest

class ApiVersionRequest(
    appId: String,
    timestamp: Long,
    sign: String
) : BaseRequest(appId, timestamp, sign) {

    var apiType: String? = null
    var version: String? = null
}
