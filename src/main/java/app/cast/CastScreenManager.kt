/*
 * Drives DLNA casting as one process-wide controller with shared state: the bound jUPnP service,
 * the chosen device's AVTransport service and the URL that service was given. The expected order
 * is searchDevices, then connect with a reported device id, then play, pause, seekTo and stop;
 * each of these does nothing while no transport is chosen. Searching binds DLNABrowserService on
 * demand and resumes in onServiceConnected, and registry changes re-report the device list. Every
 * action goes through invoke, which runs it asynchronously and only logs failures, while a
 * self-rescheduling poller on the main handler feeds the playback position to the listener.
 */
package app.cast

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import app.cast.callback.ConnectCallback
import app.cast.callback.DeviceSearchListener
import app.cast.callback.PlayPositionListener
import app.cast.model.CastDevice
import com.obleza.screencast.dlna.DLNABrowserService
import com.taldazo.note18.base.BaseApplication
import org.jupnp.UpnpService
import org.jupnp.controlpoint.ActionCallback
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.message.header.UDADeviceTypeHeader
import org.jupnp.model.meta.Action
import org.jupnp.model.meta.Device
import org.jupnp.model.meta.Service
import org.jupnp.registry.DefaultRegistryListener
import org.jupnp.registry.Registry
import org.jupnp.model.types.UDADeviceType
import org.jupnp.model.types.UDAServiceType
import org.jupnp.model.types.UDN

/**
 * Casts a video URL to a DLNA media renderer (a TV) on the local network. Devices are found and
 * driven through jUPnP, which runs in DLNABrowserService; the service is bound on the first
 * search. A renderer is a device with an AVTransport service: play sets its transport URI and
 * starts it, and while it plays the position is polled once a second (GetPositionInfo).
 * Callbacks run on the main thread.
 */
object CastScreenManager {

    /** DLNA, the only cast method built in. */
    const val METHOD_DLNA = 0

    private const val TAG = "ScreenCast"
    private const val POLL_INTERVAL_MS = 1000L
    /**
     * Renderers are recognised by this service type, both when listing devices and when
     * connecting.
     */
    private val AV_TRANSPORT = UDAServiceType("AVTransport")

    /**
     * All listener callbacks are posted here, so callers get them on the main thread whatever
     * thread jUPnP reports from.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var castMethod = METHOD_DLNA
    /**
     * Written by the service connection and read from jUPnP callback threads; null until bound and
     * again after a disconnect.
     */
    @Volatile
    private var upnpService: UpnpService? = null
    /**
     * Keeps bindService to one bind across repeated searches; cleared when the service
     * disconnects.
     */
    private var bound = false
    private var searchListener: DeviceSearchListener? = null
    private var positionListener: PlayPositionListener? = null

    // AVTransport service of the connected device, and the URL it was last given.
    @Volatile
    private var transport: Service<*, *>? = null
    /**
     * Compared in play to tell a resume from a new URL; set only after SetAVTransportURI succeeds,
     * and cleared by connect and stop.
     */
    @Volatile
    private var currentUrl: String? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder of any other type is ignored, leaving upnpService null.
            val service = (binder as? DLNABrowserService.Binder)?.service ?: return
            upnpService = service
            // Starts the search that searchDevices put off while the service was unbound.
            if (searchListener != null) startSearch(service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            upnpService = null
            bound = false
        }
    }

    private val registryListener = object : DefaultRegistryListener() {
        override fun deviceAdded(registry: Registry, device: Device<*, *, *>) {
            // Each change reports the whole current list, not just the device that changed.
            reportDevices()
        }

        override fun deviceRemoved(registry: Registry, device: Device<*, *, *>) {
            reportDevices()
        }
    }

    private val positionPoller = object : Runnable {
        override fun run() {
            // With no transport this tick sends nothing but still reschedules below.
            transport?.let { service ->
                invoke(service, "GetPositionInfo") { result ->
                    val position = parseTime(result.getOutput("RelTime")?.value?.toString())
                    if (position >= 0) {
                        mainHandler.post { positionListener?.onPositionUpdate(position) }
                    }
                }
            }
            // Reschedules itself for one query a second; only removeCallbacks in play, stop or
            // release ends the loop.
            mainHandler.postDelayed(this, POLL_INTERVAL_MS)
        }
    }

    /** Only DLNA is built in, so every method is served by the same search. */
    fun setCastMethod(method: Int) {
        castMethod = method
    }

    /**
     * Reports the renderers known so far at once, then again whenever one appears or goes away.
     */
    fun searchDevices(listener: DeviceSearchListener) {
        // Kept even while unbound, so onServiceConnected knows a search is waiting.
        searchListener = listener
        val service = upnpService
        if (service == null) {
            // The search starts once the service is bound.
            bindService()
            return
        }
        startSearch(service)
    }

    /**
     * DLNA has no session to open: connecting picks the device's AVTransport service, and fails
     * when the device is gone or has none.
     */
    fun connect(deviceId: String, callback: ConnectCallback) {
        // Passing false searches embedded devices as well as root devices; an unknown UDN gives
        // null and so a failed connect.
        val device = upnpService?.registry?.getDevice(UDN(deviceId), false)
        val service = device?.findService(AV_TRANSPORT)
        // Replaced even on failure, so a failed connect leaves no transport and later actions do
        // nothing.
        transport = service
        // The new device has not been given a URL yet, so the next play always sets one.
        currentUrl = null
        mainHandler.post {
            if (service != null) callback.onConnected() else callback.onConnectFailed()
        }
    }

    /**
     * Plays url on the connected device from position (milliseconds), which a new url seeks to
     * once it plays. The same url again resumes it after pause().
     */
    fun play(url: String, title: String?, listener: PlayPositionListener, position: Long = 0) {
        // Stored before the transport check, so the listener is kept even when no device is
        // connected.
        positionListener = listener
        val service = transport ?: return
        // Same URL as last set: Play alone resumes it, with no reload and no seek.
        if (url == currentUrl) {
            invoke(service, "Play", "Speed" to "1")
        } else {
            // For a new URL each step runs only after the one before it succeeds, so Play and the
            // seek are chained in success callbacks.
            invoke(service, "SetAVTransportURI",
                "CurrentURI" to url, "CurrentURIMetaData" to metadata(url, title)) {
                currentUrl = url
                invoke(service, "Play", "Speed" to "1") {
                    // Example: position 90500 ms seeks to 00:01:30 through formatTime.
                    if (position > 0) seekTo(position.toInt())
                }
            }
        }
        // Removed first so that repeated play calls keep a single poll loop.
        mainHandler.removeCallbacks(positionPoller)
        mainHandler.postDelayed(positionPoller, POLL_INTERVAL_MS)
    }

    fun pause() {
        transport?.let { invoke(it, "Pause") }
    }

    fun stop() {
        mainHandler.removeCallbacks(positionPoller)
        // Cleared so a later play of the same URL sets it again instead of only resuming.
        currentUrl = null
        transport?.let { invoke(it, "Stop") }
    }

    /** position in milliseconds. */
    fun seekTo(position: Int) {
        transport?.let { invoke(it, "Seek", "Unit" to "REL_TIME", "Target" to formatTime(position)) }
    }

    /**
     * Drops the listeners and stops polling. The connected device is kept, so a stop() after this
     * still reaches it.
     */
    fun release() {
        mainHandler.removeCallbacks(positionPoller)
        searchListener = null
        positionListener = null
        // Only the registry listener is detached; the service stays bound.
        upnpService?.registry?.removeListener(registryListener)
    }

    private fun bindService() {
        // The flag holds bindService's result, so after a failed bind a later search tries again.
        if (bound) return
        val context = BaseApplication.getAppContext()
        bound = context.bindService(
            Intent(context, DLNABrowserService::class.java), connection, Context.BIND_AUTO_CREATE
        )
    }

    private fun startSearch(service: UpnpService) {
        // Removing first keeps the listener registered only once across several searches.
        service.registry.removeListener(registryListener)
        service.registry.addListener(registryListener)
        // Reports devices already in the registry at once, before the network search finds more.
        reportDevices()
        // Multicast search for media renderers; the replies arrive through the registry listener.
        service.controlPoint?.search(UDADeviceTypeHeader(UDADeviceType("MediaRenderer")))
    }

    private fun reportDevices() {
        // Each device is named by its friendly name, or by its display string when it has none,
        // and carries its UDN as id.
        val devices = upnpService?.registry?.getDevices(AV_TRANSPORT).orEmpty().map {
            CastDevice(it.details?.friendlyName ?: it.displayString, it.identity.udn.identifierString)
        }
        // The list is taken now and delivered later to whichever listener is set at that time.
        mainHandler.post { searchListener?.onSearchedDevices(devices) }
    }

    /** Runs an AVTransport action on instance 0; a failure is only logged. */
    @Suppress("UNCHECKED_CAST")
    private fun invoke(
        service: Service<*, *>,
        name: String,
        vararg input: Pair<String, String>,
        onSuccess: (ActionInvocation<*>) -> Unit = {}
    ) {
        // Without a bound service, or without an action of that name, the call is dropped quietly.
        val controlPoint = upnpService?.controlPoint ?: return
        val action = service.getAction(name) as Action<Service<*, *>>? ?: return
        val invocation = ActionInvocation(action)
        try {
            invocation.setInput("InstanceID", "0")
            input.forEach { (key, value) -> invocation.setInput(key, value) }
        } catch (e: Exception) {
            Log.w(TAG, "$name: ${e.message}")
            return
        }
        // execute runs asynchronously and onSuccess runs on jUPnP's thread, which is why results
        // are posted to mainHandler.
        controlPoint.execute(object : ActionCallback(invocation) {
            override fun success(invocation: ActionInvocation<*>) {
                onSuccess(invocation)
            }

            override fun failure(
                invocation: ActionInvocation<*>, operation: UpnpResponse?, defaultMsg: String?
            ) {
                Log.w(TAG, "$name failed: $defaultMsg")
            }
        })
    }

    /** DIDL-Lite item describing the video, which many renderers require with the URI. */
    private fun metadata(url: String, title: String?): String {
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"" +
                " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"" +
                " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">" +
                "<item id=\"0\" parentID=\"-1\" restricted=\"1\">" +
                "<dc:title>${escapeXml(title ?: "")}</dc:title>" +
                "<upnp:class>object.item.videoItem</upnp:class>" +
                "<res protocolInfo=\"http-get:*:video/*:*\">${escapeXml(url)}</res>" +
                "</item></DIDL-Lite>"
    }

    private fun escapeXml(text: String): String {
        // The ampersand is replaced first, so the entities added after it are not escaped a second
        // time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;")
    }

    /** "H+:MM:SS[.F]" to milliseconds; -1 when it cannot be read (e.g. NOT_IMPLEMENTED). */
    private fun parseTime(time: String?): Long {
        // The fraction is dropped before splitting: "1:02:03.500" gives 1, 02 and 03.
        val parts = time?.substringBefore('.')?.split(':') ?: return -1
        if (parts.size != 3) return -1
        // A non-numeric part makes parseTime itself return -1, through the non-local return in the
        // lambda.
        val seconds = parts.map { it.toLongOrNull() ?: return -1 }
        // Example: 1:02:03 gives (1*60+2)*60+3 = 3723 s, which is 3723000 ms.
        return ((seconds[0] * 60 + seconds[1]) * 60 + seconds[2]) * 1000
    }

    /** Milliseconds to "HH:MM:SS" (REL_TIME). */
    private fun formatTime(position: Int): String {
        val seconds = position / 1000
        // Example: 3723999 ms gives 3723 s, formatted "01:02:03"; any part of a second is dropped.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
