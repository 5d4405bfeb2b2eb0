/*
 * Reply wrapper whose Boolean data defaults to false until it is filled.
 */
package com.taldazo.note18.network.response

import com.taldazo.note18.network.base.BaseResponse

/**
 * 关键词解锁结果
 */
class VerifyModel : BaseResponse() {
    var data: Boolean = false
}
