/*
 * Stand-in for the Google Mobile Ads error types (com.google.android.gms.ads): ad services are not
 * rebuilt here, and play-services-ads-api is not served, so only the members the app reads are
 * kept. Nothing in the app loads a Google ad, so these are plain values.
 */
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String, val responseInfo: ResponseInfo?) : AdError(code, message)

class ResponseInfo(val adapterResponses: List<AdapterResponseInfo>)

class AdapterResponseInfo(val adapterClassName: String, val adError: AdError?)
