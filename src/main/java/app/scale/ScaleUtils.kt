package app.scale

import kotlin.random.Random

/**
 * Heights for the playing-episode bars of EpisodeAnimView.
 */
object ScaleUtils {

    /** A random share, 0 (inclusive) to 1 (exclusive), of a bar's full travel. */
    fun scale(): Float = Random.nextFloat()
}
