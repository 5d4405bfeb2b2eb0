/*
 * Reply model. data starts as an empty RankTabModel whose navs is an empty list, while videos
 * stays null until it is filled.
 */
package com.taldazo.note18.network.response

import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.network.base.BaseResponse

/**
 * 排行榜：导航和第一个榜单的视频
 */
class RankingResponse : BaseResponse() {
    var data: RankTabModel = RankTabModel()

    class RankTabModel : BaseResponse() {
        var navs: ArrayList<RankNavModel> = ArrayList()
        var videos: ArrayList<CommonVideoEntity>? = null
    }

    class RankNavModel(var id: Int = 0, var name: String? = null)
}
