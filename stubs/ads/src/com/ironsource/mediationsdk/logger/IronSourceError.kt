/*
 * Stand-in for the ironSource ad SDK's error type (com.ironsource.mediationsdk.logger): ad services
 * are not rebuilt here, so only the members the app reads are kept.
 */
package com.ironsource.mediationsdk.logger

class IronSourceError(val errorCode: Int, val errorMessage: String?)
