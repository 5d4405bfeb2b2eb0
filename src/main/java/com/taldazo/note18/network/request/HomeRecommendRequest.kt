/*
 * Request adding a nullable page number and version string; unlike the other paged requests, page
 * has no default.
 */
package com.taldazo.note18.network.request

import com.taldazo.note18.network.base.BaseRequest

class HomeRecommendRequest(
    appId: String,
    timestamp: Long,
    sign: String
) : BaseRequest(appId, timestamp, sign) {

    var page: Int? = null
    var version: String? = null

}
