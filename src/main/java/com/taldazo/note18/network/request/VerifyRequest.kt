/*
 * Standalone data class, not a BaseRequest subclass, that repeats appId, timestamp and sign
 * alongside txt.
 */
package com.taldazo.note18.network.request

data class VerifyRequest(
    val txt: String,
    val appId: String,
    val timestamp: Long,
    val sign: String
)
