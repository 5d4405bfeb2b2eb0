/*
 * Renders a video player's control overlay and keeps it in step with playback events, which arrive
 * through the overridden listener methods such as prepared, paused, stopped and reset. Touches on
 * its buttons and on two mirrored seek bars go out through a ControlClickListener, which is shared
 * with the nested TimeHandler. That handler runs on the main looper and drives three timed jobs on
 * the overlay's own text views: a once-a-second clock, a delayed hide of the resume hint, and a
 * next-episode countdown. Positions arrive in milliseconds, while both seek bars count whole
 * seconds, so every conversion divides or multiplies by 1000. Most button actions and several
 * label updates are ignored until onPrepared sets isPrepared.
 */
package app.player.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.dalretec.videoplayer.listener.OnVideoStatusListener as PlayerListener
import player.PlaySpeed
import com.taldazo.note18.R
import app.support.TimeFormatter as TimeFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VideoControlView(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs),
    View.OnClickListener,
    PlayerListener {

    private val btnBack: View
    private val btnLock: View
    private val btnPlay: ImageView
    private val btnPrev: View
    private val btnNext: View
    private val btnSpeed: TextView
    private val btnScale: TextView
    private val btnEpisodes: TextView
    private val btnLockToggle: View
    private val sourceName: TextView
    private val titleText: TextView
    private val currentTimeText: TextView
    private val durationText: TextView
    private val sysTimeText: TextView
    private val ivStatusIcon: ImageView
    private val ivModeIcon: ImageView
    private val seekBar: SeekBar
    private val layoutTop: View
    private val layoutBottom: View
    private val completeText: TextView
    private val hintView: View
    private val hideView: View
    private val seekHistoryText: TextView
    private val layoutLock: View
    private val layoutSide: View
    private val seekPreviewText: TextView
    private val durationPreviewText: TextView
    private val seekBarSecondary: SeekBar

    /**
     * Created in init and never reassigned here. hideAll, onEnd, onEvent and onRelease clear its
     * queued messages, so no tick or countdown keeps running after those calls.
     */
    private var timeHandler: TimeHandler?

    private var isPlaying = false
    private var isControlsLocked = false
    private var isSeekTouching = false
    private var isPrepared = false
    private var showPlayNext = true
    private var isHintShown = false

    /**
     * Scale mode code read by setRadio's label mapping; the starting value 11 maps to the first
     * label there.
     */
    var scaleMode = 11
        private set
    private var skipMode = false
    private var isNextButtonHidden = false

    private var controlClickCallback: ControlClickListener? = null
    /**
     * Written only by onPrepared, in milliseconds, and read by onStop to decide whether to show
     * the resume hint and what time it shows.
     */
    private var lastPlayPosition: Long = 0

    /**
     * Zero-based index, compared in initialize against episodeCount - 1, so setEpisodes must run
     * before initialize for the next-button decision to use current values.
     */
    var currentPlayEpisode = 0
        private set
    var episodeCount = 0
        private set

    init {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // RelativeLayout and each lookup below searches them.
        val view = LayoutInflater.from(context).inflate(
            R.layout.videoControl,
            this,
            true
        )

        btnBack = view.findViewById(R.id.btnBack)
        btnLock = view.findViewById(R.id.btnLock)
        btnPlay = view.findViewById(R.id.btnPlay)
        btnPrev = view.findViewById(R.id.btnPrev)
        btnNext = view.findViewById(R.id.btnNext)
        btnSpeed = view.findViewById(R.id.btnSpeed)
        btnScale = view.findViewById(R.id.btnScale)
        btnEpisodes = view.findViewById(R.id.btnEpisodes)
        btnLockToggle = view.findViewById(R.id.btnLockToggle)
        ivStatusIcon = view.findViewById(R.id.ivStatusIcon)
        ivModeIcon = view.findViewById(R.id.ivModeIcon)
        titleText = view.findViewById(R.id.titleText)
        currentTimeText = view.findViewById(R.id.currentTimeText)
        durationText = view.findViewById(R.id.durationText)
        sysTimeText = view.findViewById(R.id.sysTimeText)
        completeText = view.findViewById(R.id.completeText)
        seekHistoryText = view.findViewById(R.id.seekHistoryText)
        sourceName = view.findViewById(R.id.sourceName)
        seekBar = view.findViewById(R.id.seekBar)
        layoutTop = view.findViewById(R.id.layoutTop)
        layoutBottom = view.findViewById(R.id.layoutBottom)
        hintView = view.findViewById(R.id.hintView)
        hideView = view.findViewById(R.id.hideView)
        layoutLock = view.findViewById(R.id.layoutLock)
        layoutSide = view.findViewById(R.id.layoutSide)
        seekPreviewText = view.findViewById(R.id.seekPreviewText)
        durationPreviewText = view.findViewById(R.id.durationPreviewText)
        seekBarSecondary = view.findViewById(R.id.seekBarSecondary)

        // One click handler serves all ten views; onClick tells them apart by identity.
        btnBack.setOnClickListener(this)
        btnPrev.setOnClickListener(this)
        btnSpeed.setOnClickListener(this)
        btnScale.setOnClickListener(this)
        btnPlay.setOnClickListener(this)
        btnLock.setOnClickListener(this)
        btnEpisodes.setOnClickListener(this)
        btnNext.setOnClickListener(this)
        btnLockToggle.setOnClickListener(this)
        this.sourceName.setOnClickListener(this)

        // While the user drags, only the time texts change, because fromUser keeps updatePosition
        // from writing either bar. On release the caller first hears that the touch ended, then
        // gets seekTo with the progress in milliseconds, so progress 90 becomes 90000.
        seekBarSecondary.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                if (fromUser) {
                    updatePosition(progress * 1000L, true)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                setSeekBarOnTouch(true)
                controlClickCallback?.onSeekTouch(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                setSeekBarOnTouch(false)
                controlClickCallback?.onSeekTouch(false)
                controlClickCallback?.seekTo((seekBar?.progress ?: 0) * 1000L)
            }
        })

        // Same handling as the secondary bar above, so a release at progress 125 seeks to 125000
        // ms, at whole-second resolution.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                if (fromUser) {
                    updatePosition(progress * 1000L, true)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                setSeekBarOnTouch(true)
                controlClickCallback?.onSeekTouch(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                setSeekBarOnTouch(false)
                controlClickCallback?.onSeekTouch(false)
                controlClickCallback?.seekTo((seekBar?.progress ?: 0) * 1000L)
            }
        })

        // Hands the handler the three text views its messages write to; the callback arrives later
        // through setControlClickCallback.
        timeHandler = TimeHandler(sysTimeText, seekHistoryText, completeText)
    }

    /**
     * Icons change only while isPrepared is true; before onPrepared, or after anything that clears
     * the flag, this returns without touching the view.
     */
    private fun updateStatusIcon(fromStart: Boolean) {
        if (!isPrepared) {
            return
        }
        val iconRes = if (fromStart) {
            R.drawable.ic_status_active
        } else {
            R.drawable.ic_status_inactive
        }
        ivStatusIcon.setBackgroundResource(iconRes)
    }

    override fun setActive(active: Boolean) {
        if (active) {
            hideAll()
        }
    }

    /**
     * Expects a Boolean playing flag at index 0, and redraws the play icon and the panels from it.
     */
    override fun handleParams(vararg params: Any?) {
        isPlaying= params[0] as Boolean
        updatePlayState(isPlaying)
    }

    override fun onStop() {
        // The resume hint appears at most once until isHintShown is cleared by onPause, onReset,
        // onEnd or onEvent. It also needs a saved position above one second.
        if (lastPlayPosition > 1000 && !isHintShown) {
            isHintShown = true
            hideView.visibility = View.VISIBLE
            seekHistoryText.text = String.format("上次播放到:%s", TimeFormat.format(lastPlayPosition))
            // Cancels any pending hide, so a fresh hint always gets its full 2500 ms before
            // message 1 hides the history text.
            timeHandler?.removeMessages(1)
            timeHandler?.sendEmptyMessageDelayed(1, 2500)
        }
    }

    /**
     * Also re-arms the resume hint for the next onStop, and hides the overlay, which stops every
     * handler message.
     */
    override fun onPause() {
        isPrepared = false
        updateStatusIcon(false)
        isHintShown = false
        hideAll()
    }

    override fun initialize(vararg init: Any?): Boolean {
        val title = init[0]?.toString()
        // With index 2 of 5 episodes, 2 < 4 holds, so next shows; index 4 of 5, or any
        // single-episode list, gives false. This must run before setShowPlayNext and
        // setControlsLocked below, which both read showPlayNext.
        showPlayNext = currentPlayEpisode < episodeCount - 1 && episodeCount > 1

        // showControls runs first, then the resets below overwrite its state with a zero position,
        // a zero duration and the paused icon.
        showControls()
        setDuration(0L)
        updatePosition(0L)
        setBufferedPosition(0L)
        updatePlayState(false)
        updateStatusIcon(false)
        hideView.visibility = View.GONE
        setShowPlayNext(showPlayNext)
        // Re-applies the current lock state so the button visibility matches the showPlayNext
        // value computed above.
        setControlsLocked(isControlsLocked)
        setVideoTitle(title)
        hintView.visibility = View.GONE

        // Once onAdClosed has set skipMode, btnLock stays hidden on every later setup.
        if (skipMode) {
            btnLock.visibility = View.GONE
        }

        return false
    }

    override fun onError() {
        hideAll()
    }

    /**
     * When the arguments are not empty, they must hold a Long start position at index 0 and a Long
     * duration at index 1, both in milliseconds. An empty call only marks the view prepared.
     */
    override fun onPrepared(vararg prepared: Any?) {
        isPrepared = true
        if (prepared.isEmpty()) {
            return
        }

        lastPlayPosition = prepared[0] as Long
        setDuration(prepared[1] as Long)
        updatePosition(lastPlayPosition)
        hintView.visibility = View.GONE
    }

    override fun onAdDismissed() {
        updateStatusIcon(true)
    }

    /**
     * Sets skipMode for the rest of this view's life. It also hides btnLockToggle, forces the
     * unlocked layout, removes btnLock and adds right padding to the bottom bar.
     */
    override fun onAdClosed() {
        skipMode = true

        hideNextButton()
        setControlsLocked(false)
        btnLock.visibility = View.GONE
        layoutBottom.setPadding(0, 0, 30, 0)
    }

    override fun onEnd() {
        isPrepared = false
        isHintShown = false
        clearHandlerMessages()
    }

    /**
     * Drops every pending tick, hide and countdown message. Message 0 otherwise reposts itself
     * with no end, so this is the only stop for the clock.
     */
    fun clearHandlerMessages() {
        timeHandler?.removeMessages(0)
        timeHandler?.removeMessages(1)
        timeHandler?.removeMessages(2)
    }

    /**
     * Blanks the clock text until the next tick, then stops all timers and hides the whole
     * overlay, the resume hint included.
     */
    fun hideAll() {
        sysTimeText.text = ""
        clearHandlerMessages()
        visibility = View.GONE
        hideView.visibility = View.GONE
    }

    /**
     * The episodes button: the controls make way for the episode panel.
     */
    fun onEpisodeChange() = hideAll()

    override fun onProgress(vararg params: Any?) {
    }

    /**
     * Sets the flag that setControlsLocked reads to keep sourceName hidden, and hides
     * btnLockToggle directly.
     */
    fun hideNextButton() {
        isNextButtonHidden = true
        btnLockToggle.visibility = View.GONE
    }

    /**
     * Ends a preview started by showSeekPreview and returns the main bar's position in
     * milliseconds; progress 42 returns 42000.
     */
    fun endSeek(): Long {
        isSeekTouching = false
        return seekBar.progress * 1000L
    }

    fun isSeekTouching(): Boolean {
        return isSeekTouching
    }

    /**
     * Converts milliseconds to whole seconds for both bars, so 90500 becomes progress 90. When
     * fromUser is true only the texts change, so a drag in progress is not overwritten by its own
     * callback.
     */
    fun updatePosition(position: Long, fromUser: Boolean = false) {
        val text = TimeFormat.format(position)
        currentTimeText.text = text
        seekPreviewText.text = text
        if (!fromUser) {
            val progress = (position / 1000).toInt()
            seekBar.progress = progress
            seekBarSecondary.progress = progress
        }
    }

    /**
     * Expects a Boolean at index 0 and applies it as the lock state, with all the visibility
     * changes that brings.
     */
    override fun onToggleAnim(vararg params: Any?) {
        setControlsLocked(params[0] as Boolean)
    }

    fun getTitle(): String {
        return titleText.text.toString()
    }

    fun setEpisodes(
        currentEpisodeIndex: Int,
        totalEpisodes: Int
    ) {
        this.episodeCount = totalEpisodes
        currentPlayEpisode = currentEpisodeIndex
    }

    /**
     * Toggles the overlay: it hides the overlay if it is shown, and shows it otherwise.
     */
    override fun onAdLoaded() {
        if (visibility == View.VISIBLE) {
            hideAll()
        } else {
            showControls()
        }
    }

    /**
     * updatePlayState sets the panels first. When paused, the checks below also show btnPlay if
     * locked, close the skip tip, and restart the clock tick that hideAll stopped.
     */
    fun showControls() {
        visibility = View.VISIBLE
        updatePlayState(isPlaying)
        if (!isPlaying) {
            if (layoutTop.visibility != View.VISIBLE) {
                layoutTop.visibility = View.VISIBLE
            }
            if (layoutBottom.visibility != View.VISIBLE) {
                layoutBottom.visibility = View.VISIBLE
            }
            if (isControlsLocked && btnPlay.visibility != View.VISIBLE) {
                btnPlay.visibility = View.VISIBLE
            }
            if (hintView.visibility != View.GONE) {
                hintView.visibility = View.GONE
            }
            if (isControlsLocked) {
                scheduleHide()
            }
        }

        if (skipMode) {
            btnLock.visibility = View.GONE
        }
    }

    /**
     * Shows 3 in the tip at once through the string resource, then posts countdown step 2 after
     * 1000 ms. The handler replaces the text with its own format at 2 and 1, so onNextEpisode
     * fires about three seconds after this call. Removing message 2 first keeps a second call from
     * running two countdowns.
     */
    fun showSkipTip() {
        showControls()
        hintView.visibility = View.VISIBLE
        val tip = context.getString(R.string.skipTipFormat)
        completeText.text = String.format(tip, 3)
        val handler = timeHandler ?: return
        handler.removeMessages(2)
        handler.obtainMessage().also {
            it.what = 2
            it.arg1 = 2
            timeHandler?.sendMessageDelayed(it, 1000)
        }
    }

    /**
     * Marks a seek in progress and keeps only the bottom bar, moving both bars to the preview
     * position because fromUser defaults to false.
     */
    fun showSeekPreview(previewPosition: Long) {
        showControls()
        isSeekTouching = true
        btnPlay.visibility = View.GONE
        layoutTop.visibility = View.GONE
        layoutBottom.visibility = View.VISIBLE
        updatePosition(previewPosition)
    }

    /**
     * Starts the clock tick now; dropping any pending tick first keeps repeated calls down to one
     * loop.
     */
    fun scheduleHide() {
        timeHandler?.removeMessages(0)
        timeHandler?.sendEmptyMessage(0)
    }

    /**
     * Locked shows the clock, the play button and the side controls, and starts the clock.
     * Unlocked hides them and shows only btnLock and the lock layout. sourceName also needs
     * neither hideNextButton nor onAdClosed to have run, and btnNext also needs showPlayNext.
     */
    fun setControlsLocked(locked: Boolean) {
        isControlsLocked = locked

        ivModeIcon.setBackgroundResource(
            if (locked) {
                R.drawable.ic_locked
            } else {
                R.drawable.ic_unlocked
            }
        )

        if (locked) {
            scheduleHide()
            btnLock.visibility = View.GONE
            sysTimeText.visibility = View.VISIBLE
            btnPlay.visibility = View.VISIBLE
            sourceName.visibility = if (!isNextButtonHidden && !skipMode) {
                View.VISIBLE
            } else {
                View.GONE
            }
            btnSpeed.visibility = View.VISIBLE
            btnScale.visibility = View.VISIBLE
            btnEpisodes.visibility = View.VISIBLE
            btnNext.visibility = if (showPlayNext) {
                View.VISIBLE
            } else {
                View.GONE
            }
            layoutSide.visibility = View.VISIBLE
            layoutLock.visibility = View.GONE
        } else {
            btnLock.visibility = View.VISIBLE
            sysTimeText.visibility = View.GONE
            btnPlay.visibility = View.GONE
            sourceName.visibility = View.GONE
            btnScale.visibility = View.GONE
            btnSpeed.visibility = View.GONE
            btnEpisodes.visibility = View.GONE
            btnNext.visibility = View.GONE
            layoutSide.visibility = View.GONE
            layoutLock.visibility = View.VISIBLE
        }
    }

    override fun onReset() {
        isPrepared = false
        isHintShown = false
        hideAll()
    }

    /**
     * Back and sourceName always reach the callback; every other view does nothing until
     * onPrepared. Each view goes to exactly one callback method as wired here: btnPrev to
     * onPlayPause, btnLock to onCast, and btnSpeed and btnScale both to onMore.
     */
    override fun onClick(view: View?) {
        if (view == btnBack) {
            controlClickCallback?.onBack()
            return
        }
        if (view == btnSpeed) {
            if (isPrepared) {
                controlClickCallback?.onMore()
            }
            return
        }
        if (view == btnScale) {
            if (isPrepared) {
                controlClickCallback?.onMore()
            }
            return
        }
        if (view == btnEpisodes) {
            if (isPrepared) {
                controlClickCallback?.onEpisodeList()
            }
            return
        }
        if (view == btnNext) {
            if (isPrepared) {
                controlClickCallback?.onNextEpisode()
            }
            return
        }
        if (view == btnPrev) {
            if (isPrepared) {
                controlClickCallback?.onPlayPause()
            }
            return
        }
        if (view == btnPlay) {
            if (isPrepared) {
                // Flips the local flag and reports the new value. The play icon changes only when
                // updatePlayState runs again, for example through handleParams.
                isPlaying = !isPlaying
                controlClickCallback?.onScreenLockToggle(isPlaying)
            }
            return
        }
        if (view == btnLockToggle) {
            if (isPrepared) {
                // Only the flag flips here; icons and visibility follow once setControlsLocked
                // runs, for example through onToggleAnim.
                isControlsLocked = !isControlsLocked
                controlClickCallback?.onFullScreenToggle(isControlsLocked)
            }
            return
        }
        if (view == btnLock) {
            if (isPrepared) {
                controlClickCallback?.onCast()
            }
            return
        }
        if (view == sourceName) {
            controlClickCallback?.onSourceClick()
        }
    }

    /**
     * Playing hides every panel and the clock. Paused shows the top and bottom panels, and shows
     * the side panel and clock only when locked.
     */
    fun updatePlayState(playing: Boolean) {
        val iconRes = if (playing) {
            R.drawable.ic_playing
        } else {
            R.drawable.ic_paused
        }
        btnPlay.setBackgroundResource(iconRes)

        if (playing) {
            sysTimeText.visibility = View.GONE
            layoutTop.visibility = View.GONE
            layoutBottom.visibility = View.GONE
            layoutSide.visibility = View.GONE
            return
        }

        layoutTop.visibility = View.VISIBLE
        layoutBottom.visibility = View.VISIBLE
        if (isControlsLocked) {
            layoutSide.visibility = View.VISIBLE
            sysTimeText.visibility = View.VISIBLE
        } else {
            sysTimeText.visibility = View.GONE
            layoutSide.visibility = View.GONE
        }
    }

    override fun onPlayEnd() {
        updateStatusIcon(false)
    }

    override fun onRelease() {
        clearHandlerMessages()
    }

    /**
     * Uses the same millisecond-to-second conversion as updatePosition, drawn as the secondary
     * track on both bars.
     */
    fun setBufferedPosition(bufferedPosition: Long) {
        val progress = (bufferedPosition / 1000).toInt()
        seekBar.secondaryProgress = progress
        seekBarSecondary.secondaryProgress = progress
    }

    /**
     * Shared with the handler so the countdown can call onNextEpisode; passing null stops both
     * from calling out.
     */
    fun setControlClickCallback(callback: ControlClickListener?) {
        controlClickCallback = callback
        timeHandler?.setControlCallback(callback)
    }

    /**
     * Sets both bars' max in seconds, so 3725000 ms gives 3725, and progress and max use the same
     * unit.
     */
    fun setDuration(duration: Long) {
        val text = TimeFormat.format(duration)
        durationText.text = text
        durationPreviewText.text = text

        val maxProgress = (duration / 1000).toInt()
        seekBar.max = maxProgress
        seekBarSecondary.max = maxProgress
    }

    /**
     * Stores the mode even when not prepared, but the label changes only once prepared. Codes 11,
     * 12 and 13 have their own labels, and any other value gets the last label.
     */
    fun setRadio(radio: Int) {
        scaleMode = radio
        if (!isPrepared) {
            return
        }

        val label = when (radio) {
            11 -> "自适应"
            12 -> "16:9"
            13 -> "4:3"
            else -> "平铺"
        }
        btnScale.text = label
    }

    fun setSeekBarOnTouch(touch: Boolean) {
        isSeekTouching = touch
    }

    fun setShowPlayNext(show: Boolean) {
        showPlayNext = show
        btnNext.visibility = if (isControlsLocked && show) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setSourceName(name: String) {
        sourceName.text = name
    }

    /**
     * Before onPrepared the label stays as it was; any speed not listed gets the normal label.
     */
    fun setSpeed(speed: PlaySpeed) {
        if (!isPrepared) {
            return
        }

        val label = when (speed) {
            PlaySpeed.Half -> "0.5X"
            PlaySpeed.Third -> "3X"
            PlaySpeed.OneQuartern -> "1.25X"
            PlaySpeed.Twice -> "2X"
            PlaySpeed.OneHalf -> "1.5X"
            else -> "正常"
        }
        btnSpeed.text = label
    }

    fun setVideoTitle(title: String?) {
        titleText.text = title ?: ""
    }

    override fun onBufferStart() {
    }

    /**
     * Reports the lock flag, which isFullScreenLayout also returns.
     */
    override fun isAdReady(): Boolean {
        return isControlsLocked
    }

    /**
     * True in the full-screen layout, where back leaves full screen.
     */
    val isFullScreenLayout: Boolean
        get() = isAdReady()

    /**
     * Performs the same reset as onEnd, plus a status icon update.
     */
    override fun onEvent(vararg params: Any?) {
        isPrepared = false
        isHintShown = false
        updateStatusIcon(false)
        clearHandlerMessages()
    }

    /**
     * Matches the float by exact equality against each enum's value(), so a value that differs in
     * any bit gets the normal label.
     */
    fun setSpeed(value: Float) {
        if (!isPrepared) {
            return
        }

        val label = when (value) {
            PlaySpeed.Half.value() -> "0.5X"
            PlaySpeed.Third.value() -> "3X"
            PlaySpeed.OneQuartern.value() -> "1.25X"
            PlaySpeed.Twice.value() -> "2X"
            PlaySpeed.OneHalf.value() -> "1.5X"
            else -> "正常"
        }
        btnSpeed.text = label
    }

    // Message 0 ticks the clock, 1 hides the seek history, 2 runs the next-episode countdown.
    class TimeHandler(
        private val tvSysTime: TextView,
        private val tvSeekHistory: TextView,
        private val tvComplete: TextView
    ) : Handler(Looper.getMainLooper()) {

        /**
         * A 24-hour clock format, created per handler and used only on the main looper.
         */
        private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        private var callback: ControlClickListener? = null

        fun setControlCallback(callback: ControlClickListener?) {
            this.callback = callback
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    tvSysTime.text = timeFormat.format(Date())
                    // Reposts itself every second until removeMessages(0) runs; each tick reads
                    // the current time, so drift in the interval does not show in the text.
                    sendEmptyMessageDelayed(0, 1000)
                }
                1 -> {
                    // Hides only the history text; hideView stays as onStop left it until hideAll
                    // runs.
                    tvSeekHistory.visibility = View.GONE
                }
                // Countdown step: while arg1 is above zero it shows the remaining seconds and
                // re-posts itself with arg1 minus one after 1000 ms. At zero it fires
                // onNextEpisode once, so a start of arg1 = 2 reaches the callback about two
                // seconds later.
                2 -> {
                    if (msg.arg1 > 0) {
                        tvComplete.text = String.format(
                            Locale.getDefault(),
                            "%ds后，即将播放下一集~",
                            msg.arg1
                        )
                        val nextMessage = obtainMessage()
                        nextMessage.what = 2
                        nextMessage.arg1 = msg.arg1 - 1
                        sendMessageDelayed(nextMessage, 1000)
                    } else {
                        callback?.onNextEpisode()
                    }
                }
            }
        }
    }

    /**
     * seekTo takes milliseconds; the Boolean returned by onNextEpisode is not read by this class.
     */
    interface ControlClickListener {

        fun onBack()

        fun onPlayPause()

        fun onNextEpisode(): Boolean

        fun onCast()

        fun onEpisodeList()

        fun onMore()

        fun onScreenLockToggle(isLocked: Boolean)

        fun onSeekTouch(isTouching: Boolean)

        fun onSourceClick()

        fun onFullScreenToggle(isFullScreen: Boolean)

        fun seekTo(position: Long)
    }
}
