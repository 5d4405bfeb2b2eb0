/*
 * Paged category query on the base fields; feature, genreId and year default to 0, and paging
 * starts at page 1 with 24 items per page.
 */
package com.taldazo.note18.network.request

import com.taldazo.note18.network.base.BaseRequest

class CategoryContentRequest(
    appId: String,
    timestamp: Long,
    sign: String
) : BaseRequest(appId, timestamp, sign) {


    var feature: Int = 0
    var genreId: Int = 0
    var year: Int = 0
    var page: Int = 1
    var pageSize: Int = 24
}
