package com.taldazo.note18.network.response

import com.taldazo.note18.network.base.BaseResponse

import androidx.annotation.DrawableRes as v_2

/**
 * 列表item对应数据
 *
 * @property name 标题名称
 * @property icon 列表图标
 * @property content 列表参数(可选)
 */
class MeListResponse(var name: String?, @v_2 var icon: Int = 0, var content: String? = null) : BaseResponse()
