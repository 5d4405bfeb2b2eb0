package com.taldazo.note18.detail

import android.app.Activity
import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaCrypto
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.view.Surface
import org.robolectric.RuntimeEnvironment
import com.google.android.material.tabs.TabLayout
import com.taldazo.note18.MainActivity
import com.taldazo.note18.OpenActivity
import com.taldazo.note18.R
import com.taldazo.note18.TestServer
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.nio.ByteBuffer

/** What a device brings that Robolectric lacks: Wi-Fi as the network, and decoders for the media. */
object DetailDevice {
    /** The active network is Wi-Fi (Robolectric's default looks like mobile data). */
    fun useWifi() {
        val cm = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
        )
        shadowOf(cm).setActiveNetworkInfo(info)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** A surface for the player's video, as a device's SurfaceView would give once on screen. */
    fun addSurface(player: android.view.View) {
        val views = ArrayList<android.view.View>().apply { add(player) }
        var i = 0
        while (i < views.size) {
            (views[i++] as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).forEach { views.add(g.getChildAt(it)) } }
        }
        views.filterIsInstance<androidx.media3.ui.PlayerView>().forEach {
            (it.player as androidx.media3.exoplayer.ExoPlayer).setVideoSurface(Surface(android.graphics.SurfaceTexture(false)))
        }
    }

    /**
     * Decoders for the stand-in's media (H.264 video, AAC audio), one hardware and one software
     * decoder for the video: video frames pass through as they are; each AAC frame comes out as
     * 1024 frames of silent 16-bit PCM, so audio time runs true.
     */
    fun addDecoders() {
        videoDecoder("test.decoder.avc", true)
        videoDecoder("test.decoder.avc.soft", false)
        decoder("test.decoder.aac", MediaFormat.MIMETYPE_AUDIO_AAC, true, object : ShadowMediaCodec.CodecConfig.Codec {
            private var channels = 1

            override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
                channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT, 1)
            }

            override fun process(input: ByteBuffer, output: ByteBuffer) {
                if (!input.hasRemaining()) return
                input.position(input.limit())
                output.put(ByteArray(1024 * 2 * channels))
            }
        })
    }

    /** Names of the video decoders the player set up, in order. */
    val videoDecodersUsed = java.util.concurrent.CopyOnWriteArrayList<String>()

    private fun videoDecoder(name: String, hardware: Boolean) {
        decoder(name, MediaFormat.MIMETYPE_VIDEO_AVC, hardware, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
                videoDecodersUsed.add(name)
            }

            override fun process(input: ByteBuffer, output: ByteBuffer) {
                output.put(input)
            }
        })
    }

    private fun decoder(name: String, mime: String, hardware: Boolean, codec: ShadowMediaCodec.CodecConfig.Codec) {
        val video = mime.startsWith("video/")
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) }
        val levels = if (video) intArrayOf(
            MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline,
            MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline,
            MediaCodecInfo.CodecProfileLevel.AVCProfileMain,
            MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
        ).map { p ->
            MediaCodecInfo.CodecProfileLevel().apply { profile = p; level = MediaCodecInfo.CodecProfileLevel.AVCLevel62 }
        }.toTypedArray() else emptyArray()
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(format)
            .setIsEncoder(false)
            .setProfileLevels(levels)
            .setColorFormats(if (video) intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) else IntArray(0))
            .build()
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setIsHardwareAccelerated(hardware).setIsSoftwareOnly(!hardware).setCapabilities(caps).build()
        )
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_000, codec))
    }
}

/** The app's start up to MainActivity with its tabs, as a user opens it. */
fun startApp(): MainActivity {
    org.robolectric.shadows.ShadowLog.stream = System.out
    TestServer.start()
    DetailDevice.useWifi()
    DetailDevice.videoDecodersUsed.clear()
    DetailDevice.addDecoders()
    val open = Robolectric.buildActivity(OpenActivity::class.java).setup().get()
    var next: android.content.Intent? = null
    waitUntil("OpenActivity to start the next screen") {
        next = shadowOf(open).nextStartedActivity
        next != null
    }
    val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    waitUntil("the main tabs") { main.findViewById<TabLayout>(R.id.tab_layout).tabCount == 4 }
    return main
}

/** Opens a video the way the home feed does, and builds the screen that intent starts. */
fun openVideo(main: MainActivity, id: Long): ActivityController<out Activity> {
    VideoDetailActivity.start(main, id)
    val intent = shadowOf(main).nextStartedActivity
    val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(cls, intent).setup()
}

/** Runs the main looper for [ms] of real time, the clock moving with it. */
fun runFor(ms: Long) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        Thread.sleep(20)
    }
}
