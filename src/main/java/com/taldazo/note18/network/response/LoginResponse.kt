/*
 * Adds login result fields to BaseResponse; the companion factory builds a local failure response
 * with code -101, the given message and ap set to true.
 */
package com.taldazo.note18.network.response

import com.taldazo.note18.network.base.BaseResponse

/**
 * 登录接口返回参数
 */
class LoginResponse : BaseResponse() {

    var data: String? = null

    var uid: String? = null

    var duration = 86400

    var eo = false

    /**
     * 是否异常
     */
    var ap = false

    /**
     * 转换密码（已废弃）
     */
    @Deprecated("转换密码（已废弃）")
    var tf: String? = null

    companion object {
        fun getErrorLoginResponse(errorMessage: String) = LoginResponse().apply {
            code = -101
            msg = errorMessage
            ap = true
        }
    }
}
