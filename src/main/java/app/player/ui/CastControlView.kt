/*
 * A black overlay that controls playback on a cast device by showing the device name, position and
 * duration, and forwarding play/pause, seek and stop to a CastScreenListener. The caller calls
 * showDevice when casting starts, which turns the spinner on and locks the controls. It then calls
 * hideLoadingView once the device is ready, which unlocks play/pause, showMessage on failure, and
 * updateProgress as positions arrive. deviceSelected gates play/pause, and seeking keeps incoming
 * positions from moving the bar while the user drags it. Several player events only hide the view,
 * while initialize and the stop button also report a cast pause to the listener.
 */
package app.player.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalretec.videoplayer.listener.CastScreenListener
import com.dalretec.videoplayer.listener.OnVideoStatusListener as PlayerListener
import com.taldazo.note18.R
import app.support.TimeFormatter as TimeFormat

class CastControlView(
  context: Context,
  attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PlayerListener {

  private val playPauseButton: View
  private val backButton: View
  private val stopButton: View
  private val progressBar: SeekBar
  private val playPauseIcon: ImageView
  private val durationText: TextView
  private val deviceNameText: TextView
  private val messageText: TextView
  private val positionText: TextView
  private val loadingView: View
  private var castListener: CastScreenListener? = null
  /**
   * True only between hideLoadingView and the next showDevice or stopPlayback.
   */
  private var deviceSelected = false
  private var seeking = false

  init {
    LayoutInflater.from(context).inflate(R.layout.castControlView, this, true)
    setBackgroundColor(Color.BLACK)
    playPauseButton = findViewById(R.id.playPauseButton)
    backButton = findViewById(R.id.backButton)
    stopButton = findViewById(R.id.stopButton)
    progressBar = findViewById(R.id.progressBar)
    playPauseIcon = findViewById(R.id.playPauseIcon)
    durationText = findViewById(R.id.durationText)
    deviceNameText = findViewById(R.id.deviceNameText)
    messageText = findViewById(R.id.messageText)
    positionText = findViewById(R.id.positionText)
    loadingView = findViewById(R.id.castLoadingView)
    hideSelf()
    setupListeners()
  }

  private fun setupListeners() {
    backButton.setOnClickListener(::onBackClicked)
    stopButton.setOnClickListener(::onStopClicked)
    playPauseButton.setOnClickListener(::onPlayPauseClicked)
    progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
      override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
          // The bar counts seconds, so progress 75 becomes 75000 ms; only the time text changes,
          // because true leaves the bar to the user's finger.
          updatePosition(progress * 1000L, true)
        }
      }

      override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // The listener gets true when a drag starts and false when it ends.
        seeking = true
        castListener?.onCastState(seeking)
      }

      override fun onStopTrackingTouch(seekBar: SeekBar?) {
        seeking = false
        castListener?.onCastState(seeking)
        // The seek is sent once, on release, in milliseconds; a null seek bar seeks to 0.
        castListener?.seekTo((seekBar?.progress ?: 0) * 1000L)
      }
    })
  }

  private fun onBackClicked(it: View) {
    val currentContext = context
    if (currentContext is Activity) {
      currentContext.finish()
    }
  }

  private fun onPlayPauseClicked(v: View?) {
    // Taps are ignored until hideLoadingView marks the device ready.
    if (!deviceSelected) return
    // Reading isCastPlaying toggles playback on the device and gives the new state, which the icon
    // shows; a missing listener counts as paused.
    val play = castListener?.isCastPlaying ?: false
    setPlayPauseIcon(play)
  }

  private fun onStopClicked(it: View) {
    stopPlayback()
  }

  private fun hideSelf() {
    if (visibility != View.GONE) {
      visibility = View.GONE
    }
  }


  override fun setActive(active: Boolean) {
  }

  override fun handleParams(vararg params: Any?) {
  }

  override fun onEvent(vararg params: Any?) {}

  override fun onStop() {
    hideSelf()
  }

  override fun onPrepared(vararg prepared: Any?) {
    hideSelf()
  }

  /**
   * Setup stops any running cast and hides the view, and always reports false.
   */
  override fun initialize(vararg init: Any?): Boolean {
    stopPlayback()
    hideSelf()
    return false
  }

  override fun onProgress(vararg params: Any?) {
  }

  override fun onPlayEnd() {

  }

  override fun onPause() {
  }

  override fun onAdDismissed() {
    hideSelf()
  }

  /**
   * Besides hiding, this locks play/pause again and tells the listener that casting paused.
   */
  fun stopPlayback() {
    hideSelf()
    deviceSelected = false
    castListener?.onCastPaused()
  }

  fun isShowing(): Boolean {
    return visibility == View.VISIBLE
  }

  override fun onToggleAnim(vararg params: Any?) {
  }


  fun showSelf() {
    if (visibility != View.VISIBLE) {
      visibility = View.VISIBLE
    }
  }

  fun showDevice(deviceName: String, duration: Long) {
    messageText.text = ""
    messageText.visibility = View.GONE
    deviceNameText.text = deviceName
    progressBar.progress = 0
    // The maximum is in whole seconds and truncates, so a 90500 ms duration gives a maximum of 90.
    progressBar.max = (duration / 1000).toInt()
    durationText.text = TimeFormat.format(duration)
    positionText.text = TimeFormat.format(0L)
    loadingView.visibility = View.VISIBLE
    // The controls stay locked until the device reports ready through hideLoadingView.
    deviceSelected = false
    showSelf()
  }

  fun hideLoadingView() {
    // Besides hiding the spinner, this unlocks play/pause.
    deviceSelected = true
    loadingView.visibility = View.GONE
  }

  fun showMessage(msg: String) {
    // The message replaces the spinner but leaves deviceSelected unchanged, so play/pause stays
    // locked if the device never became ready.
    loadingView.visibility = View.GONE
    messageText.visibility = View.VISIBLE
    messageText.text = msg
  }

  fun setPlayPauseIcon(isPlaying: Boolean) {
    val res = if (isPlaying)
      R.drawable.playingIcon
    else
      R.drawable.pausedIcon
    playPauseIcon.setBackgroundResource(res)
  }

  override fun onAdLoaded() {}

  override fun onReset() {
    hideSelf()
  }

  override fun onBufferStart() {
  }

  override fun onAdClosed() {}

  override fun onEnd() {
  }

  fun setCastScreenListener(listener: CastScreenListener) {
    castListener = listener
  }

  override fun isAdReady(): Boolean {
    return false
  }

  override fun onError() {
  }

  override fun onRelease() {
  }

  // The seek bar works in whole seconds; it is left alone while the user drags it.
  fun updatePosition(position: Long, seeking: Boolean = false) {
    positionText.text = TimeFormat.format(position)
    if (!seeking) {
      progressBar.progress = (position / 1000).toInt()
    }
  }

  /**
   * Passes the current drag state, so a position of 61000 ms moves the bar to 61 only when no drag
   * is in progress; during a drag only the text updates.
   */
  fun updateProgress(position: Long) = updatePosition(position, seeking)
}
