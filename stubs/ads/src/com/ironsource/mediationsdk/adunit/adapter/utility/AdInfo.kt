/*
 * Stand-in for the ironSource ad SDK's ad info (com.ironsource.mediationsdk.adunit.adapter.utility):
 * ad services are not rebuilt here, so only the member the app reads is kept.
 */
package com.ironsource.mediationsdk.adunit.adapter.utility

class AdInfo(val adNetwork: String?)
