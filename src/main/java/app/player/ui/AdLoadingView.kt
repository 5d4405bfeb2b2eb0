/*
 * A full-screen overlay that shows a spinner while an ad loads and then lends its inner frame to
 * whatever renders the ad. The player drives it through the listener callbacks: setActive(true)
 * shows the overlay with the spinner, onLoadStateChanged reports how the load went, and
 * getAdContainer hands out the frame. The adLoading flag links the last two, so a load reported as
 * failed or dismissed makes later getAdContainer calls hide everything and return null. The public
 * hide paths go through hideAll, which also empties the frame, so ad views do not stay inside a
 * hidden overlay.
 */
package app.player.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalretec.videoplayer.listener.LoadUnlockAdListener
import com.dalretec.videoplayer.listener.OnVideoStatusListener as PlayerListener
import com.dalretec.videoplayer.listener.LoadPauseAdListener as Ready2AdListener
import com.taldazo.note18.R

class AdLoadingView(
  context: Context,
  attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PlayerListener {

  private val adContainer: FrameLayout
  private val loadingView: View
  private val closeButton: View
  private val unlockButton: View
  private var loadUnlockAdListener: LoadUnlockAdListener? = null

  /**
   * Only onLoadStateChanged changes this, setting it to the opposite of the reported state; once
   * true, it stays true until a later report with loaded = true.
   */
  private var adLoading = false
  private var ready2AdListener: Ready2AdListener? = null

  init {
    LayoutInflater.from(context).inflate(R.layout.adLoadingView, this, true)
    adContainer = findViewById(R.id.adContainer)
    loadingView = findViewById(R.id.loadingView)
    closeButton = findViewById(R.id.closeButton)
    unlockButton = findViewById(R.id.unlockButton)
    // Close finishes the hosting activity when the context is one, and does nothing otherwise.
    closeButton.setOnClickListener { onCloseClicked(context, it) }
    unlockButton.setOnClickListener { onUnlockClicked(it) }
    // The overlay starts hidden, with an empty frame and no spinner.
    hideSelf()
  }

  private fun onCloseClicked(context: Context, it: View) {
    if (context is Activity) {
      context.finish()
    }
  }

  private fun onUnlockClicked(it: View) {
    loadUnlockAdListener?.onLoadUnlockAd()
  }

  private fun hideSelf() {
    if (visibility != GONE) {
      visibility = GONE
    }
    hideLoadingView()
    clearAdContainer()
  }

  private fun hideLoadingView() {
    if (loadingView.visibility != GONE) {
      loadingView.visibility = GONE
    }
  }

  private fun showSelf() {
    if (visibility != VISIBLE) {
      visibility = VISIBLE
    }
  }

  private fun showLoadingView() {
    if (loadingView.visibility != VISIBLE) {
      loadingView.visibility = VISIBLE
    }
  }

  override fun setActive(active: Boolean) {
    if (active) {
      showSelf()
      // Drops any ad view left from an earlier load and hides the frame before the spinner
      // appears.
      clearAdContainer()
      showLoadingView()
    } else {
      hideAll()
    }
  }

  override fun handleParams(vararg params: Any?) {
  }

  override fun onStop() {
  }

  override fun onEvent(vararg params: Any?) {
  }

  override fun initialize(vararg init: Any?): Boolean {
    return false
  }

  override fun onProgress(vararg params: Any?) {
  }

  override fun onPlayEnd() {
  }

  fun clearAdContainer() {
    adContainer.removeAllViews()
    // Emptying the container also hides it. getAdContainer makes it visible again.
    adContainer.visibility = GONE
  }

  override fun onReset() {

  }

  override fun onAdDismissed() {
    onLoadStateChanged(false)
  }

  override fun onBufferStart() {
  }

  /**
   * The spinner is hidden in every case, but the flag and listener are touched only for a live
   * activity. For example, onAdDismissed passes false, so adLoading becomes true, everything
   * hides, and the next getAdContainer returns null.
   */
  fun onLoadStateChanged(loaded: Boolean) {
    hideLoadingView()
    val currentContext = context
    if (currentContext is Activity) {
      val activity = currentContext
      if (activity.isFinishing || activity.isDestroyed) return
      adLoading = !loaded
      if (!loaded) {
        hideAll()
      } else {
        // On success the overlay keeps its current state; the listener is only told to load the
        // pause ad.
        ready2AdListener?.onLoadPauseAd()
      }
    }
  }

  fun hideAdView() {
    hideAll()
  }

  override fun onPause() {
    hideAdView()
  }

  fun resetState() {
    hideAll()
  }

  // Returns null while an ad load was abandoned; otherwise shows the view and hands out the container.
  fun getAdContainer(): ViewGroup? {
    if (adLoading) {
      hideAll()
      return null
    }
    showSelf()
    adContainer.visibility = VISIBLE
    return adContainer
  }

  private fun hideAll() {
    clearAdContainer()
    hideLoadingView()
    hideSelf()
  }


  /**
   * Animates from the current scale with the default duration: true restores 1x, false enlarges to
   * 1.5x.
   */
  fun animateAdContainer(show: Boolean) {
    if (show) {
      adContainer.animate().scaleX(1f).scaleY(1f).start()
    } else {
      adContainer.animate().scaleX(1.5f).scaleY(1.5f).start()
    }
  }


  override fun onPrepared(vararg prepared: Any?) {
  }

  override fun onToggleAnim(vararg params: Any?) {
    if (params.isEmpty()) {
      return
    }
    // A first argument that is null or not a Boolean throws here. The value is inverted, so show =
    // true enlarges the frame.
    val show = params[0] as Boolean
    animateAdContainer(!show)
  }

  override fun onEnd() {
  }

  override fun onError() {
  }

  override fun onAdLoaded() {
  }

  override fun onAdClosed() {
  }

  fun setLoadUnlockAdListener(listener: LoadUnlockAdListener) {
    loadUnlockAdListener = listener
  }

  fun setReady2AdListener(listener: Ready2AdListener) {
    ready2AdListener = listener
  }

  override fun onRelease() {
  }

  override fun isAdReady(): Boolean {
    return false
  }

  /**
   * Clearing on detach keeps ad views from staying attached inside a view that has left the
   * window.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    hideAll()
  }
}
