/*
 * Stand-in for the Unity LevelPlay ad error (com.unity3d.mediation): ad services are not rebuilt
 * here, so only the members the app reads are kept.
 */
package com.unity3d.mediation

class LevelPlayAdError(val adUnitId: String?, val errorCode: Int, val errorMessage: String?)
