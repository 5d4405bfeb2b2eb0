package app.player.ui

import app.support.TimeFormatter

/**
 * The time format of the player's layers (imported as TimeFormat): TimeFormatter.formatDuration.
 */
internal fun TimeFormatter.format(milliseconds: Long): String = formatDuration(milliseconds)
