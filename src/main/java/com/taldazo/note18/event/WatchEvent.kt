/*
 * Pairs a position with a watchTime value as one event.
 */
package com.taldazo.note18.event

data class WatchEvent(val position: Int, val watchTime: Long)
