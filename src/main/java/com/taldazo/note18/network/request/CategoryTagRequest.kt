/*
 * Request adding a single integer genreId, 0 by default, to the base fields.
 */
package com.taldazo.note18.network.request

import com.taldazo.note18.network.base.BaseRequest

class CategoryTagRequest(
    appId: String,
    timestamp: Long,
    sign: String
) : BaseRequest(appId, timestamp, sign) {

    var genreId: Int = 0

}
