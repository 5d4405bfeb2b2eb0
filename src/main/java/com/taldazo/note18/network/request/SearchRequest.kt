/*
 * Paged keyword search on the base fields; keyword starts null, genreId 0 and sourceType 2, with
 * paging from page 1 at 10 items per page.
 */
package com.taldazo.note18.network.request

import com.taldazo.note18.network.base.BaseRequest

class SearchRequest(
    appId: String,
    timestamp: Long,
    sign: String
) : BaseRequest(appId, timestamp, sign) {


    var genreId: Int = 0
    var keyword: String? = null
    var page: Int = 1
    var pageSize: Int = 10
    var sourceType: Int = 2

}
