package com.taldazo.note18.network.response

/**
 * 轮播图数据
 *
 * @property id id
 * @property name 名称
 * @property pic 图片
 * @property url 链接
 */
data class CarouselResponse(val id: Long, val name: String?, val pic: String?, val url: String?)
