package com.taldazo.note18.network.response

import com.taldazo.note18.db.entity.CommonVideoEntity

import java.util.ArrayList

/**
 * 首页推荐模块数据
 *
 * @property template 模版类型
 * @property id 模块id
 * @property version 数据版本
 * @property name 标题
 * @property sub_name 小标题名称
 * @property more 标题更多按钮
 * @property refresh 标题刷新按钮
 * @property data 视频列表
 */
data class HomeListResponse(
    val template: Int, val id: Long, val version: Int, val name: String?, val sub_name: String?, val more: String?, val refresh: String?,
    val data: ArrayList<CommonVideoEntity>?
)
