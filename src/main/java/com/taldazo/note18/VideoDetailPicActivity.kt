/*
 * Shows a picture, title and description for the video whose id arrives in the intent, and loads a
 * splash ad alongside. initExtras reads "videoId"; an id of zero or less shows a dialog whose
 * button closes the screen, otherwise it starts the detail request through VideoDetailViewModel
 * and the ad load. The request drives loadingView through loading, content, or an error with
 * retry, and retry calls loadVideo again after a short delay. The lateinit views must be bound in
 * initViews before initExtras runs, because loadVideo touches loadingView at once.
 */
package com.taldazo.note18

import app.ads3.SplashAdManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import callback.AdCallback
import com.bumptech.glide.Glide
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.network.OnRetrofitResultListener
import com.taldazo.note18.widget.LoadingView
import jp.wasabeef.glide.transformations.BlurTransformation
import app.util.AppSettings
import com.bumptech.glide.request.RequestOptions
import app.util.ImageLoader
import app.viewmodel.VideoDetailViewModel

class VideoDetailPicActivity : BaseActivity() {


    private lateinit var videoImage: ImageView
    private lateinit var backgroundImage: ImageView
    private lateinit var backgroundTipImage:ImageView
    private lateinit var loadingView: LoadingView
    private lateinit var backButton: View
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var notifyLayout: ViewGroup

    /**
     * -1 marks an absent extra; any value up to 0 is treated as invalid.
     */
    private var videoId: Long = -1

    /**
     * Created on first use, which is the first loadVideo call.
     */
    private val viewModel: VideoDetailViewModel by lazy {
        getViewModel(VideoDetailViewModel::class.java)
    }

    fun onBackClick(v: View) {
        finish()
    }

    fun onNotifyClick(v: View) {
        val intent = Intent(this, SuggestActivity::class.java)
        startActivity(intent)
    }

    private fun observeNetwork() {
        SplashAdManager.loadAd(this, object : AdCallback() {
            override fun onClose() {
                super.onClose()
            }

            override fun onError(code: Int) {
                super.onError(code)
            }

            // The ad is shown 500 ms after it loads, and the activity is checked both before
            // posting and when the delay fires, so an ad that arrives or fires after the screen
            // closes is dropped.
            override fun onLoaded(ad: Any?, vararg tag: Int) {
                super.onLoaded(ad, *tag)
                if (isFinishingOrDestroyed()) {
                    return
                }
                backButton.postDelayed(Runnable { this.showAdIfAlive() }, 500)
            }

            private fun showAdIfAlive() {
                if (isFinishingOrDestroyed()) {
                    return
                }
                SplashAdManager.showAd(this@VideoDetailPicActivity)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.q
    }

    override fun initExtras(bundle: Bundle?) {
        super.initExtras(bundle)
        videoId = intent.getLongExtra("videoId", -1)
        if (videoId <= 0) {
            showInvalidTip()
            return
        }
        loadVideo()
        observeNetwork()
    }

    override fun initData() {
        super.initData()
        backButton.setOnClickListener { v: View -> this.onBackClick(v) }
        notifyLayout.setOnClickListener { v: View -> this.onNotifyClick(v) }
    }

    override fun initViews() {
        super.initViews()
        videoImage = findViewById(R.id.h1)
        backgroundImage = findViewById(R.id.O0)
        backgroundTipImage = findViewById(R.id.P0)
        loadingView = findViewById(R.id.Q5)
        backButton = findViewById(R.id.d2)
        titleView = findViewById(R.id.E5)
        descriptionView = findViewById(R.id.C5)
        notifyLayout = findViewById(R.id.c2)
        // The feedback entry is hidden when the stored locationResult2 is below 2, e.g. 0 or 1; at
        // 2 or more it stays visible.
        if (AppSettings.getInstance().locationResult2 < 2) {
            notifyLayout.visibility = View.GONE
        }
    }


    private fun loadVideo() {
        loadingView.showLoading()

        viewModel.getVideoDetail(
            videoId,
            object : OnRetrofitResultListener<CommonVideoEntity> {
                override fun onSuccess(commonVideoEntity: CommonVideoEntity) {
                    loadingView.hideLoadingView()
                    // The tip image is revealed only once data has arrived; on failure it keeps
                    // the visibility the layout gives it.
                    backgroundTipImage.visibility = View.VISIBLE
                    titleView.text = commonVideoEntity.name
                    // The same pic URL goes into both views. The background uses the BlurTransformation(50)
                    // transform, while videoImage uses ImageLoader with its error image.
                    Glide.with(this@VideoDetailPicActivity).load(commonVideoEntity.pic)
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(50)))
                                .into(backgroundImage)
                    ImageLoader.loadImageWithError(videoImage, commonVideoEntity.pic)
                    descriptionView.setText("简介：" + commonVideoEntity.description)
                }

                // The failure text from the listener is shown with a retry button whose label
                // comes from resources.
                override fun onFailed(str: String) {
                    loadingView.showErrorWithRetry(
                        str,
                        getString(R.string.t0),
                        View.OnClickListener { v: View -> retryClick(v) })
                }
            }
        )
    }

    /**
     * Shows loading at once, then reloads 500 ms later through loadingView.postDelayed, so the
     * request starts after the retry tap has been handled.
     */
    private fun retryClick(view: View) {
        loadingView.showLoading()

        loadingView.postDelayed(Runnable { this.reloadVideo() }, 500)
    }

    private fun reloadVideo() {
        loadVideo()
    }


    /**
     * Used when videoId is zero or less; the dialog's button closes the activity.
     */
    private fun showInvalidTip() {
        showTipDialog("当前视频已失效，请返回！", "返回", View.OnClickListener { view:View -> this.onInvalidBackClick(view) })
    }

    fun onInvalidBackClick(v: View) {
        finish()
    }
}
