/*
 * Uses each message's roleId as its row type, so only roleId 1, 2 and 3 match a layout that
 * SuggestAdapter registers.
 */
package com.taldazo.note18.adapter

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.taldazo.note18.network.response.SuggestDetailInfoResponse

class SuggestTypeDelegate : BaseMultiTypeDelegate<SuggestDetailInfoResponse>() {
    override fun getItemType(data: List<SuggestDetailInfoResponse>, position: Int): Int {
        return data[position].roleId
    }
}
