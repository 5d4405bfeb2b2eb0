/*
 * Search reply model; results stays null until it is filled.
 */
package com.taldazo.note18.network.response

import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.network.base.BaseResponse

/**
 * 搜索结果
 *
 * @property next 下一页地址，空表示没有更多
 * @property verifyApp 关键词解锁成功（本地填写，没有结果）
 */
class SearchResultResponse : BaseResponse() {
    var next: String? = null
    var results: ArrayList<CommonVideoEntity>? = null
    var verifyApp: Boolean = false

    /**
     * Supplies the is-style name, which a plain var does not get, because Kotlin names verifyApp's
     * getter getVerifyApp.
     */
    fun isVerifyApp(): Boolean = verifyApp
}
