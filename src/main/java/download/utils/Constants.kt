/*
 * Precompiled regular expressions for HLS playlist lines; a caller runs one against a tag line and
 * reads the captured value, which stays text, so numbers still need parsing.
 */
package download.utils

import java.util.regex.Pattern

/**
 * HLS tag and attribute patterns. Each has exactly one capture group, which holds the value
 * (CommonUtils.matchSingleGroup and matchGroup1 read group 1).
 */
object Constants {
    /**
     * Accepts whole or decimal seconds: "#EXTINF:9.009,Title" captures "9.009", leaving the comma
     * and title outside the group.
     */
    @JvmField
    val REGEX_MEDIA_DURATION: Pattern = Pattern.compile("#EXTINF:(\\d+(?:\\.\\d+)?)")

    @JvmField
    val REGEX_VERSION: Pattern = Pattern.compile("#EXT-X-VERSION:(\\d+)")

    @JvmField
    val REGEX_MEDIA_SEQUENCE: Pattern = Pattern.compile("#EXT-X-MEDIA-SEQUENCE:(\\d+)")

    @JvmField
    val REGEX_TARGET_DURATION: Pattern = Pattern.compile("#EXT-X-TARGETDURATION:(\\d+(?:\\.\\d+)?)")

    @JvmField
    val REGEX_METHOD: Pattern = Pattern.compile("METHOD=([^,\\s]+)")

    @JvmField
    val REGEX_KEYFORMAT: Pattern = Pattern.compile("KEYFORMAT=\"(.+?)\"")

    /**
     * The required colon or comma before IV keeps a longer attribute name ending in IV from
     * matching.
     */
    @JvmField
    val REGEX_IV: Pattern = Pattern.compile("[:,]IV=([^,\\s]+)")

    @JvmField
    val REGEX_URI: Pattern = Pattern.compile("URI=\"(.+?)\"")

    @JvmField
    val REGEX_ATTR_BYTERANGE: Pattern = Pattern.compile("BYTERANGE=\"(\\d+(?:@\\d+)?)\"")
}
