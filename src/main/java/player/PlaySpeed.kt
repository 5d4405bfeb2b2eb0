/*
 * value() returns the constant's multiplier, the same as the value property.
 */
package player

/** Playback speeds offered by the player. */
enum class PlaySpeed(val value: Float) {
    Half(0.5f),
    One(1.0f),
    OneQuartern(1.25f),
    OneHalf(1.5f),
    Twice(2.0f),
    Third(3.0f);

    fun value(): Float = value
}
