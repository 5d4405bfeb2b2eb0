/*
 * Prepares a Robolectric device that can play the app's test media, and gives the tests one shared
 * way to start the app and open video screens. startApp sets Wi-Fi, registers decoders through
 * DetailDevice and launches MainActivity. openVideo then clears the video's stored history and
 * favourite, fires the app's own start intent and builds the activity that intent names. Every
 * controller and video id it opens is kept in file-level collections. forgetOpenedVideos, called
 * from each test's @After, tears those screens down and deletes their database rows, so one test's
 * players and records do not carry into the next.
 */
package com.taldazo.note18.detail

import android.app.Activity
import android.graphics.SurfaceTexture
import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaCodecList
import android.media.MediaCrypto
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.ui.PlayerView
import com.taldazo.note18.MainActivity
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.startFromLauncher
import com.taldazo.note18.useNetwork
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.util.ReflectionHelpers
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What a device brings that Robolectric lacks: decoders for the stand-in's media (media3 1.8.0 on
 * Robolectric 4.18.1) and a surface for the video.
 */
object DetailDevice {
    /** Names of the video decoders the player set up, in order. */
    val videoDecodersUsed = CopyOnWriteArrayList<String>()

    /** A surface for the player's video, as a SurfaceView gives on a screen: frames and sizes come. */
    fun addSurface(player: View) {
        // Breadth-first walk: the list grows while it is read, so every descendant of player is
        // visited once as the index moves past each view.
        val views = arrayListOf(player)
        var i = 0
        while (i < views.size) {
            // Views that are not groups are skipped; only groups add their children.
            val group = views[i++] as? ViewGroup ?: continue
            (0 until group.childCount).forEach { views.add(group.getChildAt(it)) }
        }
        // Each PlayerView found is cast to ExoPlayer, and the cast throws if it holds another
        // player. A Surface backed by a SurfaceTexture gives the video output a target, as a
        // SurfaceView would on a screen.
        views.filterIsInstance<PlayerView>().forEach {
            (it.player as ExoPlayer).setVideoSurface(Surface(SurfaceTexture(false)))
        }
    }

    /**
     * Decoders for H.264 video (one hardware, one software) and AAC audio. Video frames pass
     * through as they are; each AAC frame comes out as 1024 frames of silent 16-bit PCM, so the
     * audio clock runs true and playback advances with the looper clock.
     */
    fun addDecoders() {
        // Cleared on each call, so last() in a test refers only to decoders set up since that test
        // started the app.
        videoDecodersUsed.clear()
        // The hardware AVC decoder is registered before the software one.
        videoDecoder("test.decoder.avc", true)
        videoDecoder("test.decoder.avc.soft", false)
        decoder("test.decoder.aac", MediaFormat.MIMETYPE_AUDIO_AAC, true, object : ShadowMediaCodec.CodecConfig.Codec {
            // One channel until configure reads the real count.
            private var channels = 1

            override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
                // The channel count sets the output size below; a format without it counts as 1.
                channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT, 1)
            }

            override fun process(input: ByteBuffer, output: ByteBuffer) {
                // An empty input buffer, as at end of stream, produces no output.
                if (!input.hasRemaining()) return
                // Marks all the input as consumed without reading it.
                input.position(input.limit())
                // 1024 samples × 2 bytes × channels: a stereo stream gives 4096 zero bytes for
                // each AAC frame, so the audio clock advances by one frame's worth of time.
                output.put(ByteArray(1024 * 2 * channels))
            }
        })
        // Codec lists read before this (by players left from an earlier test) are dropped.
        ReflectionHelpers.setStaticField(MediaCodecList::class.java, "sAllCodecInfos", null)
        ReflectionHelpers.setStaticField(MediaCodecList::class.java, "sRegularCodecInfos", null)
        // Media3 caches decoder lookups; clearing the cache makes the next player query the new
        // codec list.
        MediaCodecUtil.clearDecoderInfoCache()
    }

    private fun videoDecoder(name: String, hardware: Boolean) {
        decoder(name, MediaFormat.MIMETYPE_VIDEO_AVC, hardware, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
                // Records every configuration, so a change of decoder shows up as a new last
                // entry.
                videoDecodersUsed.add(name)
            }

            override fun process(input: ByteBuffer, output: ByteBuffer) {
                // Copies the compressed input to the output unchanged; nothing is decoded.
                output.put(input)
            }
        })
    }

    private fun decoder(name: String, mime: String, hardware: Boolean, codec: ShadowMediaCodec.CodecConfig.Codec) {
        // Video decoders get AVC profiles and a flexible YUV colour format. Audio decoders get
        // neither.
        val video = mime.startsWith("video/")
        val profiles = if (!video) emptyList() else listOf(
            CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCProfileConstrainedBaseline,
            CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCProfileHigh
        )
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) })
            .setIsEncoder(false)
            .setProfileLevels(profiles.map {
                // Every profile is declared at AVCLevel62, so no stream is turned down for its
                // level.
                CodecProfileLevel().apply { profile = it; level = CodecProfileLevel.AVCLevel62 }
            }.toTypedArray())
            .setColorFormats(if (video) intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) else IntArray(0))
            .build()
        // Both registrations are needed: ShadowMediaCodecList makes the decoder visible to
        // MediaCodecList queries, and ShadowMediaCodec.addDecoder sets how the named codec behaves
        // once it is created.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setIsHardwareAccelerated(hardware).setIsSoftwareOnly(!hardware).setCapabilities(caps).build()
        )
        // Input and output buffers are 100,000 bytes each, well above the 4096 bytes of one stereo
        // AAC frame's silence.
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(100_000, 100_000, codec))
    }
}

/** The app's start up to MainActivity with its tabs, as a user opens it on a Wi-Fi device. */
fun startApp(): MainActivity {
    // Wi-Fi is set first, so playback does not stop at the mobile-data question.
    useNetwork(ConnectivityManager.TYPE_WIFI)
    // Registered before the launch, so players created by this start see the fresh codec list.
    DetailDevice.addDecoders()
    return startFromLauncher()
}

/**
 * Ids passed to openVideo since the last forgetOpenedVideos. Because it is a set, opening the same
 * id twice still clears it only once.
 */
private val openedVideos = mutableSetOf<Long>()

/**
 * Opens a video the way the home feed does, and builds the screen that intent starts. The app's
 * database outlives a test in this JVM: the video's history and favourite from earlier tests are
 * dropped first, so it opens as never watched.
 */
fun openVideo(main: MainActivity, id: Long): ActivityController<out Activity> {
    // Deleting the stored rows first means the screen neither resumes an earlier position nor
    // shows a favourite.
    ExchangeRoomUtils.getInstance().historyDao().delete(id)
    ExchangeRoomUtils.getInstance().favoriteDao().delete(id)
    openedVideos.add(id)
    // The app's own start method builds the intent, so its extras and target class are the app's.
    // The intent is read back from the shadow rather than run.
    VideoDetailActivity.start(main, id)
    val intent = shadowOf(main).nextStartedActivity
    // The target class comes from the intent's component, so the same call builds whichever screen
    // the app chose, such as the picture page in restricted mode.
    val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    // setup runs create, start, resume and makes the window visible. The controller is recorded so
    // it can be torn down later.
    return Robolectric.buildActivity(cls, intent).setup().also { openedScreens.add(it) }
}

/**
 * Controllers in the order they were opened.
 */
private val openedScreens = mutableListOf<ActivityController<out Activity>>()

/**
 * Closes the screens opened, so that no player of theirs goes on asking the server in later
 * tests, and drops the history and favourites of their videos, so that later tests find none.
 */
fun forgetOpenedVideos() {
    // Closed newest first. runCatching keeps one screen that fails during pause, stop or destroy
    // from stopping the rest.
    openedScreens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    openedScreens.clear()
    // Rows are cleared again after the test, since playing and the favourite button write them.
    openedVideos.forEach {
        ExchangeRoomUtils.getInstance().historyDao().delete(it)
        ExchangeRoomUtils.getInstance().favoriteDao().delete(it)
    }
    openedVideos.clear()
}
