/*
 * Stand-in for the ironSource ad SDK's placement (com.ironsource.mediationsdk.model): ad services
 * are not rebuilt here; the app only passes it on, so it has no members.
 */
package com.ironsource.mediationsdk.model

class Placement
