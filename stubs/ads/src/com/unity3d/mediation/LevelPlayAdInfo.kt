/*
 * Stand-in for the Unity LevelPlay ad info (com.unity3d.mediation): ad services are not rebuilt
 * here, so only the members the app reads are kept.
 */
package com.unity3d.mediation

class LevelPlayAdInfo(val adUnitId: String, val placementName: String?)
