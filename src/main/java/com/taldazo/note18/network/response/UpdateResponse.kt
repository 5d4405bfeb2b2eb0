/*
 * Reply wrapper around the update content; data is null until it is filled.
 */
package com.taldazo.note18.network.response

import com.taldazo.note18.network.base.BaseResponse

/**
 * 升级接口返回
 */
class UpdateResponse : BaseResponse() {
    var data: UpdateContentResponse? = null
}
