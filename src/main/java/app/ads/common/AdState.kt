/*
 * Integer constants naming the idle, loading and loaded states of an ad.
 */
package app.ads.common

class AdState {
    companion object {
        const val STATE_IDLE = 0
        const val STATE_LOADING = 1
        const val STATE_LOADED = 3
    }
}
