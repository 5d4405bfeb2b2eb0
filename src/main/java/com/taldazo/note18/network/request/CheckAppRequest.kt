/*
 * Request that sends only the inherited appId, timestamp and sign fields.
 */
package com.taldazo.note18.network.request

import com.taldazo.note18.network.base.BaseRequest

class CheckAppRequest(
    appId: String,
    timestamp: Long,
    sign: String
) : BaseRequest(appId, timestamp, sign) {

}
