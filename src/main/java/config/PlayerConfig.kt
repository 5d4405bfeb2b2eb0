/*
 * Process-wide settings reached through a lazy singleton. The core type and flags live only in
 * memory, while the hard-decoder choice is read from and written to the "player_config"
 * preferences file on every call. Several method and property names return the same value.
 */
package config

import android.content.Context
import com.dalretec.videoplayer.VideoContextProvider

/**
 * Player settings: the default core type (0 Aliyun, 1 Tencent, 2 Media3), logging, and the
 * hard-decoder choice, which is kept in the app's preferences.
 */
class PlayerConfig private constructor() {

    private var playerType = 2
    private var logEnabled = true
    private var txEnabled = false

    /**
     * Reads VideoContextProvider.application on every access, so SdkInitializer.init must have run
     * before any decoder setting is used.
     */
    private val preferences
        get() = VideoContextProvider.application.getSharedPreferences("player_config", Context.MODE_PRIVATE)

    fun setPlayerType(playerType: Int) {
        this.playerType = playerType
    }

    fun defaultPlayerType(): Int = playerType

    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    fun setTxEnabled(enabled: Boolean) {
        txEnabled = enabled
    }

    fun isTxPlayerEnabled(): Boolean = txEnabled

    fun isIjkPlayerEnabled(): Boolean = isTxPlayerEnabled()

    /** The Aliyun player SDK is not part of this app, so its core is never offered. */
    fun isAliPlayerEnabled(): Boolean = false

    fun isNativePlayerEnabled(): Boolean = isAliPlayerEnabled()

    /** 1 lets the user choose hard or soft decoding; 2 hides the choice. */
    fun getDecoderType(): Int = 1

    fun setHardwareDecoder(enabled: Boolean) {
        preferences.edit().putBoolean(KEY_HARD_DECODER, enabled).apply()
    }

    fun setHardDecoderEnabled(enabled: Boolean) = setHardwareDecoder(enabled)

    /**
     * Defaults to true until a choice is stored.
     */
    fun isHardwareDecode(): Boolean = preferences.getBoolean(KEY_HARD_DECODER, true)

    fun isHardDecoderEnabled(): Boolean = isHardwareDecode()

    val isPlayerDecoderHard: Boolean
        get() = isHardwareDecode()

    val enableHardDecoder: Boolean
        get() = isHardwareDecode()

    companion object {
        private const val KEY_HARD_DECODER = "hard_decoder"

        // The JvmName keeps this property's getter from clashing with getInstance() on the JVM.
        // lazy builds only one instance and, by default, does so under a lock.
        @get:JvmName("instanceValue")
        val instance: PlayerConfig by lazy { PlayerConfig() }

        fun get(): PlayerConfig = instance

        fun instance(): PlayerConfig = instance

        fun getInstance(): PlayerConfig = instance
    }
}
