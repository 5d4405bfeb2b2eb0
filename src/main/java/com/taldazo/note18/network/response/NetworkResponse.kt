package com.taldazo.note18.network.response

/**
 * @property isNetwork 是否有网络
 */
data class NetworkResponse(var isNetwork: Boolean)
