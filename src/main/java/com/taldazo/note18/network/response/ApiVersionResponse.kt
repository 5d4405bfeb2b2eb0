package com.taldazo.note18.network.response

import com.taldazo.note18.network.base.BaseResponse

/**
 * 接口版本返回参数
 *
 * @property apiVersion 接口版本
 * @property isUpgrade 是否需要升级
 */
class ApiVersionResponse(var apiVersion: Long = 1L, var isUpgrade: Boolean = true) : BaseResponse()
