/*
 * Request adding a Long id, 0 by default, and a nullable list of video ids to the base fields.
 */
package com.taldazo.note18.network.request

import com.taldazo.note18.network.base.BaseRequest

import java.util.ArrayList

class HomeItemUpdateRequest(
    appId: String,
    timestamp: Long,
    sign: String
) : BaseRequest(appId, timestamp, sign) {


    var id: Long = 0
    var videoIds: ArrayList<Long>? = null
}
