/*
 * Holds the appId, timestamp and sign values that request subclasses pass up.
 */
package com.taldazo.note18.network.base

open class BaseRequest(
    val appId: String,
    val timestamp: Long,
    val sign: String
)
