/*
 * Carries an integer mode value as a theme change event.
 */
package com.taldazo.note18.event

data class AppThemeEvent(val mode: Int)
