/*
 * Response adding nullable body and ticket strings, plus a factory for error responses.
 */
package com.taldazo.note18.network.common

import com.taldazo.note18.network.base.BaseResponse

class CommonResponse : BaseResponse() {

    var body: String? = null
    var ticket: String? = null

    companion object {
        /**
         * Sets only code, which defaults to -103; body and ticket stay null.
         */
        fun getErrorResponse(code: Int = -103) : CommonResponse {
            val response = CommonResponse()
            response.code = code
            return response
        }
    }
}
