/*
 * Every method has a default body, so an implementer overrides only the layer it needs.
 */
package tools.parse

/**
 * Result of turning a video source page into a play URL. The parsers and ParseVideoTools report
 * through onSuccess/onFailure; a screen may instead implement onParseSuccess/onParseError, which
 * onSuccess/onFailure hand on to unless they are overridden themselves.
 */
interface ParseCallback {
    fun onSuccess(name: String?, url: String, header: MutableMap<String, String?>? = null) {
        // Entries with a null value are dropped on the way: {Referer=x, Cookie=null} arrives as
        // {Referer=x}, and a null map stays null.
        onParseSuccess(name, url, header?.mapNotNull { (key, value) -> value?.let { key to it } }?.toMap())
    }

    fun onFailure(name: String?) {
        onParseError(name)
    }

    fun onParseSuccess(key: String?, url: String, headers: Map<String, String>?) {}

    fun onParseError(key: String?) {}
}
