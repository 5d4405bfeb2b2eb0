/*
 * Stand-in for the Unity LevelPlay rewarded ad listener (com.unity3d.mediation.rewarded): ad
 * services are not rebuilt here; the app names this type only as a parameter type, so it has no
 * members.
 */
package com.unity3d.mediation.rewarded

interface LevelPlayRewardedAdListener
