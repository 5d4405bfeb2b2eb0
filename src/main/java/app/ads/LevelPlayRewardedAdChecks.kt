/*
 * Declares four top-level checks for rewarded-ad events (loaded, shown, load failed, clicked),
 * each taking a nullable LevelPlay listener plus ad info; every body is empty, so calls return
 * without reading their arguments.
 */
package app.ads

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

fun checkAdLoaded(listener: LevelPlayRewardedAdListener?, adInfo: LevelPlayAdInfo) {
}
fun checkAdShown(listener: LevelPlayRewardedAdListener?, adInfo: LevelPlayAdInfo) {
}
fun checkAdLoadFailed(
    listener: LevelPlayRewardedAdListener?,
    error: LevelPlayAdError,
    adInfo: LevelPlayAdInfo,
) {
}
fun checkAdClicked(listener: LevelPlayRewardedAdListener?, adInfo: LevelPlayAdInfo) {
}
