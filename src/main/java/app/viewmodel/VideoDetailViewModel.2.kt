package app.viewmodel

import android.app.Activity
import app.ads3.AdCallback
import app.util.AppUtils
import com.blankj.utilcode.util.I_2
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.network.response.PlayInfoResponse

class VideoDetailViewModel : BaseViewModel() {

    /**
     * Runs onFinish after the interstitial closes or fails, and only while the activity is still
     * alive, so a finished screen is never called back into.
     */
    class FinishGuardCallback(
        private val activity: Activity,
        private val viewModel: VideoDetailViewModel,
        private val onFinish: () -> Unit
    ) : AdCallback() {
        override fun onAdClosed() {
            super.onAdClosed()
            if (!activity.isFinishing && !activity.isDestroyed) {
                onFinish.invoke()
                viewModel.getInterstitialAdLoader()?.i()
            }
        }

        override fun onAdError(adError: Int) {
            super.onAdError(adError)
            if (!activity.isFinishing && !activity.isDestroyed) {
                onFinish.invoke()
                viewModel.getInterstitialAdLoader()?.i()
            }
        }

        override fun onAdShown(obj: Any?, vararg tag: Int) {
            super.onAdShown(obj, *tag)
            if (!activity.isFinishing && !activity.isDestroyed) {
                viewModel.getInterstitialAdLoader()?.l(activity)
            }
        }
    }

    /**
     * A reward is granted only if onRewardEarned fired before the ad closed; closing without it
     * reports failure code 19.
     */
    class RewardedAdCallback(
        private val activity: Activity,
        private val viewModel: VideoDetailViewModel,
        private val onFailed: ((adError:Int) -> Unit),
        private val onRewarded: () -> Unit
    ) : AdCallback() {
        /**
         * Set only by onRewardEarned and read in onAdClosed.
         */
        var isRewarded = false
        override fun onAdClosed() {
            super.onAdClosed()
            if (!activity.isFinishing && !activity.isDestroyed) {
                if(isRewarded) {
                    onRewarded.invoke()
                }else{
                    onFailed.invoke(19)
                }
                viewModel.getRewardAdLoader()?.i()
            }
        }

        override fun onAdError(adError: Int) {
            super.onAdError(adError)
            if (!activity.isFinishing && !activity.isDestroyed) {
                // Only error 21 is reported as a failure; every other error still grants the
                // reward.
                if(adError == 21){
                    onFailed.invoke(adError)
                }else {
                    onRewarded.invoke()
                }
            }
        }

        override fun onAdShown(obj: Any?, vararg tag: Int) {
            super.onAdShown(obj, *tag)
            if (!activity.isFinishing && !activity.isDestroyed) {
                viewModel.getRewardAdLoader()?.l(activity)
            }
        }

        override fun onRewardEarned(rewardType: Int) {
            super.onRewardEarned(rewardType)
            isRewarded = true
        }
    }

    class WeightComparator : Comparator<PlayInfoResponse> {
        override fun compare(o1: PlayInfoResponse, o2: PlayInfoResponse): Int {
            // Arguments are swapped, so higher weight sorts first.
            return compareValues(o2.weight, o1.weight)
        }
    }

    class EpisodeCountComparator : Comparator<PlayInfoResponse> {
        override fun compare(o1: PlayInfoResponse, o2: PlayInfoResponse): Int {
            // Most episodes first; a null episode list counts as 0.
            return (o2.episodes?.size ?: 0).compareTo(o1.episodes?.size ?: 0)
        }
    }

    class VideoDetailVersionUpdater(private val entity: CommonVideoEntity) {
        fun update() {
            try {
                val videoDetailDao = ExchangeRoomUtils.getInstance().videoDetailDao()
                var ids = videoDetailDao.queryAll()
                val size = ids?.size ?: 0
                // keep the stored details below 500 entries
                if (size >= 500) {
                    val lastId = ids!!.last()
                    I_2.p(AppUtils.getSourceFilePath(lastId))
                    videoDetailDao.delete(lastId)
                }
                // The playlist is copied out because sourcePlayList is cleared for the insert; a
                // null list comes back as an empty one.
                val episodes = ArrayList<PlayInfoResponse>()
                if (!entity.sourcePlayList.isNullOrEmpty()) {
                    episodes.addAll(entity.sourcePlayList!!)
                }
                // Cleared so the playlist is not written with the row, then restored so the
                // caller's entity keeps it.
                entity.sourcePlayList = null
                videoDetailDao.insert(entity)
                entity.sourcePlayList = episodes
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
