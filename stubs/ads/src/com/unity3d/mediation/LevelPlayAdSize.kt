/*
 * Stand-in for the Unity LevelPlay ad size (com.unity3d.mediation): ad services are not rebuilt
 * here; the app only uses the standard banner size.
 */
package com.unity3d.mediation

class LevelPlayAdSize private constructor() {
    companion object {
        @JvmField
        val BANNER = LevelPlayAdSize()
    }
}
