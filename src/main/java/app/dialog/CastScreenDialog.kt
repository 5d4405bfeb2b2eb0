/*
 * Shows a full-screen list of cast devices, connects to the one the user picks and plays a stored
 * video on it, reporting each step to an optional CastScreenListener. showWithVideo stores the
 * video and its position, shows the dialog and starts a device search with the dialog as
 * DeviceSearchListener. onSearchedDevices fills the list. A row click requests a connection
 * through CastScreenCallback and dismisses the dialog. On connect, that callback starts playback
 * from the stored position. After that, the pause, seek and toggle methods drive
 * CastScreenManager, and they do so only while a device is selected.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taldazo.note18.R
import com.taldazo.note18.adapter.CastScreenDevicesAdapter
import app.cast.CastScreenManager
import app.cast.callback.ConnectCallback
import app.cast.callback.DeviceSearchListener
import app.cast.callback.PlayPositionListener
import app.cast.model.CastDevice
import app.listener.CastScreenListener

class CastScreenDialog
    (context: Context, theme: Int = R.style.c) :
    Dialog(context, theme), DeviceSearchListener, PlayPositionListener {

    private var keepAlive = false
    private var videoTitle: String? = null
    private var videoUrl: String? = null
    private var videoDuration: Long = 0
    // Local playback position (ms) that the device starts from.
    private var videoPosition: Long = 0
    
    private lateinit var topLayout: View
    // Read only in onCreate, which runs on the first show, so setHideTop must be called before
    // then to affect the top area.
    private var hideTop = false
    private var listener: CastScreenListener? = null
    // Null means no device has been chosen; isPlaying, seekTo, startCast, pauseCast and
    // togglePlayback all return early while it is null.
    private var selectedDevice: CastDevice? = null
    // Set true when playback starts after connecting, flipped by togglePlayback and cleared by
    // reset.
    private var playing = false

    private lateinit var layoutCastScreenEmpty: ViewGroup
    private lateinit var layoutCastScreen: ViewGroup
    private lateinit var btnBack: View
    private lateinit var layoutMethod: ViewGroup
    private lateinit var deviceRecyclerView: RecyclerView

    // Created on first access, which happens in onCreate when the list is bound or in a search
    // callback.
    private val devicesAdapter: CastScreenDevicesAdapter by lazy {
        CastScreenDevicesAdapter(arrayListOf())
    }

    // 设备连接成功后开始投屏播放
    private class CastScreenCallback(private val dialog: CastScreenDialog) : ConnectCallback {
        override fun onConnectFailed() {
            dialog.listener?.onError("链接失败，请重试！")
        }

        /**
         * Reports the device name, or an empty string when none is selected, and then plays only
         * when videoUrl is non-empty. It passes videoPosition so the device starts where local
         * playback was, and the dialog itself receives position updates.
         */
        override fun onConnected() {
            dialog.listener?.onConnected(dialog.selectedDevice?.name ?: "")
            if (TextUtils.isEmpty(dialog.videoUrl)) {
                dialog.listener?.onError("视频播放地址Null！")
            } else {
                dialog.playing = true
                CastScreenManager.play(dialog.videoUrl!!, dialog.videoTitle, dialog, dialog.videoPosition)
                dialog.listener?.onStart()
            }
        }
    }

    // Used by both the back button and the top area: stops and releases the cast session, then
    // tells the listener casting ended.
    private fun stopCastAll() {
        CastScreenManager.stop()
        CastScreenManager.release()
        listener?.onCastEnd()
    }

    // The clicked device is stored before the id check, so a row with an empty id becomes
    // selectedDevice but no connection is made and the dialog stays open. Otherwise the connection
    // result arrives later through CastScreenCallback, after the dialog is dismissed.
    private fun onDeviceItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        selectedDevice = devicesAdapter.getItem(position)
        if (TextUtils.isEmpty(selectedDevice?.deviceId())) return
        listener?.onDeviceSelected(selectedDevice?.deviceId()!!)
        CastScreenManager.connect(selectedDevice?.deviceId()!!, CastScreenCallback(this))
        dismiss()
    }

    private fun onBtnBackClick(view: View) {
        stopCastAll()
        dismiss()
    }

    private fun onTopLayoutClick(view: View) {
        stopCastAll()
        dismiss()
    }

    // An empty result shows the empty-state and method layouts and a non-empty one hides them;
    // either way the list is replaced with the new devices.
    override fun onSearchedDevices(devices: List<CastDevice>) {
        Log.e("ScreenCast", "onSearchedDevices..." + devices.size)
        if (devices.isEmpty()) {
            layoutCastScreenEmpty.visibility = View.VISIBLE
            layoutMethod.visibility = View.VISIBLE
        } else {
            layoutCastScreenEmpty.visibility = View.GONE
            layoutMethod.visibility = View.GONE
        }
        devicesAdapter.setList(devices)
    }

    override fun onPositionUpdate(position: Long) {
        if (listener != null) listener!!.onPositionUpdate(position)
    }

    // Returns false with no selected device, whatever the playing flag holds.
    fun isPlaying(): Boolean {
        if (selectedDevice == null) return false
        return playing
    }

    fun seekTo(position: Int) {
        if (selectedDevice == null) return
        CastScreenManager.seekTo(position)
    }

    // Clearing selectedDevice first turns every playback control method into a no-op until a new
    // device is connected.
    fun reset() {
        selectedDevice = null
        playing = false
        CastScreenManager.release()
        CastScreenManager.stop()
    }

    fun setHideTop(hide: Boolean) {
        hideTop = hide
    }

    // Uses the play overload without a position, unlike the connect path, which passes
    // videoPosition.
    fun startCast() {
        if (selectedDevice == null) return
        CastScreenManager.play(videoUrl!!, videoTitle, this)
    }

    fun setListener(listener: CastScreenListener) {
        this.listener = listener
    }

    fun hasListener(): Boolean = listener != null

    // Views are bound here, so nothing that touches them may run before the first show.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(R.layout.x)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        btnBack = findViewById(R.id.p)
        topLayout = findViewById(R.id.M5)
        layoutCastScreen = findViewById(R.id.E1)
        layoutCastScreenEmpty = findViewById(R.id.P1)
        deviceRecyclerView = findViewById(R.id.v)
        layoutMethod = findViewById(R.id.F1)

        deviceRecyclerView.layoutManager = LinearLayoutManager(context)
        deviceRecyclerView.adapter = devicesAdapter
        devicesAdapter.setOnItemClickListener { adapter, view, position ->
            onDeviceItemClick(adapter, view, position)
        }

        btnBack.setOnClickListener { view -> onBtnBackClick(view) }
        topLayout.setOnClickListener { view -> onTopLayoutClick(view) }
        topLayout.visibility = if (hideTop) View.GONE else View.VISIBLE
    }

    fun setKeepAlive(isKeepAlive: Boolean) {
        keepAlive = isKeepAlive
    }

    fun pauseCast() {
        if (selectedDevice == null) return
        CastScreenManager.pause()
    }

    // Stretches the dialog to fill the screen anchored at the bottom; the attributes are assigned
    // back to the window so the changes take effect.
    private fun setupWindow() {
        window?.decorView?.apply {
            setPadding(0, 0, 0, 0)
        }
        
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
            window?.attributes = this
        }
    }

    // super.show() comes first because on the first call it runs onCreate, which initialises the
    // lateinit views used below. The empty state stays visible until the search reports devices.
    fun showWithVideo(videoUrl: String, title: String?, duration: Long, castMethod: Int) {
        super.show()
        videoTitle = title
        this.videoUrl = videoUrl
        videoDuration = duration
        layoutCastScreenEmpty.visibility = View.VISIBLE
        devicesAdapter.setList(emptyList())
        CastScreenManager.setCastMethod(castMethod)
        CastScreenManager.searchDevices(this)
    }

    /** showWithVideo with the local playback position (ms), which casting starts from. */
    fun showWithVideo(videoUrl: String, title: String?, duration: Long, castMethod: Int, position: Long) {
        // This overload is the only place that sets videoPosition, so a call to the four-argument
        // version keeps the position from an earlier call.
        videoPosition = position
        showWithVideo(videoUrl, title, duration, castMethod)
    }

    // With a device selected, it pauses if playing, or replays the stored URL and reports start
    // otherwise, then flips the flag and returns it; for example playing = true pauses and returns
    // false.
    fun togglePlayback(): Boolean {
        if (selectedDevice == null) return false
        if (playing) {
            CastScreenManager.pause()
            listener?.onPause()
        } else {
            CastScreenManager.play(videoUrl!!, videoTitle, this)
            listener?.onStart()
        }
        playing = !playing
        return playing
    }
}
