package com.taldazo.note18.network.response

import com.taldazo.note18.network.base.BaseResponse

import java.util.ArrayList

/**
 * 首页推荐返回参数
 *
 * @property carousel 轮播图数据
 * @property data 推荐模块数据
 * @property version 数据版本号
 */
data class HomeRecommendResponse(var carousel: ArrayList<CarouselResponse>?, var data: ArrayList<HomeListResponse>?, var version: Long) : BaseResponse()
