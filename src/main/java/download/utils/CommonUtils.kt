/*
 * Resolves links against a base URL, recognises M3U playlists by MIME type or by the #EXTM3U
 * header at the start of a stream, and turns header maps into one string and back. resolveUrl
 * splits the base URL with getUrlDirectory, getUrlOrigin, getUrlPath, commonPrefix and getScheme2,
 * and hasM3uHeader walks one reader with skipWhitespace and isLineBreak. formatHeaders writes the
 * "key:value,key:value" form that parseHeaders splits. The rest are stateless formatting and regex
 * helpers, and no state is shared between calls.
 */
package download.utils

import android.net.Uri
import android.text.TextUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NumberUtils
import java.io.BufferedReader
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern

object CommonUtils {
    /** The same object, for callers that reach it as CommonUtils.instance. */
    val instance: CommonUtils
        get() = this

    fun resolveUrl(baseUrl: String?, link: String?): String {
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(link)) {
            return ""
        }
        if (baseUrl!!.startsWith("file://") || baseUrl.startsWith("/")) {
            return if (link!!.startsWith("http")) link else getUrlDirectory(baseUrl) + link
        }
        val directory = getUrlDirectory(baseUrl)
        val origin = getUrlOrigin(baseUrl)
        if (link != null && link.startsWith("//")) {
            return getScheme2(baseUrl) + ":" + link
        } else if (link != null && link.startsWith("/")) {
            // 如果是相对路径，需要获取相对目录跟要拼接的目录的共前缀目录
            val path = getUrlPath(baseUrl)
            val commonPrefix = commonPrefix(path, link)
            // The origin ends with "/" and the common prefix starts with "/", so one slash is
            // dropped to avoid "//" in the joined URL.
            val urlOrigin = if (origin.endsWith("/")) origin.substring(0, origin.length - 1) else origin
            val urlLastPath = link.substring(commonPrefix.length)
            return "$urlOrigin$commonPrefix$urlLastPath"
        } else if (link != null && link.startsWith("http")) {
            return link
        }
        // Plain relative links such as "s.ts" are appended to the base directory, including the
        // trailing slash that getUrlDirectory keeps.
        return directory + link
    }

    /**
     * application/octet-stream also counts as a match, so callers relying on this alone accept any
     * generic binary response.
     */
    fun isM3u8MimeType(mimeType: String): Boolean {
        return (!TextUtils.isEmpty(mimeType)
                && (mimeType.contains("application/vnd.apple.mpegurl") || mimeType.contains("application/x-mpegurl")
                || mimeType.contains("vnd.apple.mpegurl") || mimeType.contains("applicationnd.apple.mpegurl")
                || mimeType.contains("application/octet-stream")))
    }

    @Throws(IOException::class)
    fun hasM3uHeader(reader: BufferedReader): Boolean {
        val length = "#EXTM3U".length
        var value = reader.read()
        var character: Int
        var i: Int
        // A leading 239, 187, 191 character sequence is consumed before matching; if only the
        // first of the three matches, the method returns false.
        if (value == 239) {
            i = 0
            if (reader.read() != 187 || reader.read() != 191) {
                return false
            }
            value = reader.read()
        } else {
            i = 0
        }

        // Leading whitespace, blank lines included, is skipped before the tag, and every one of
        // the seven tag characters must then match exactly.
        var value2 = skipWhitespace(reader, true, value)
        while (i < length) {
            if (value2 != "#EXTM3U".get(i).code) {
                return false
            }
            value2 = reader.read()
            i++
        }

        // After the tag only spaces and tabs are skipped; the result is true only when a line
        // break follows, so a stream ending right after "#EXTM3U" returns false because -1 is not
        // a line break.
        character = skipWhitespace(reader, false, value2)
        return isLineBreak(character)
    }

    @Throws(IOException::class)
    fun skipWhitespace(reader: BufferedReader, skipLinebreaks: Boolean, currentChar: Int): Int {
        var currentChar = currentChar
        // Returns the first character that stops the loop, or -1 at end of stream; with
        // skipLinebreaks false, a \n or \r stops the loop and is returned.
        while (currentChar != -1 && Character.isWhitespace(currentChar) && (skipLinebreaks || !isLineBreak(currentChar))) {
            currentChar = reader.read()
        }
        return currentChar
    }

    fun isLineBreak(position: Int): Boolean {
        return position == '\n'.code || position == '\r'.code
    }

    fun disconnect(connection: HttpURLConnection?) {
        connection?.disconnect()
    }

    /**
     * 计算两个字符串的最长共享前缀路径
     * @param rawUrl rawUrl
     * @param mapUrl mapUrl
     * @return 最长共享前缀路径
     */
    fun commonPrefix(rawUrl: String, mapUrl: String): String {
        if (TextUtils.isEmpty(rawUrl) || TextUtils.isEmpty(mapUrl)) {
            return ""
        }
        if (TextUtils.equals(rawUrl, mapUrl)) {
            return rawUrl
        }
        // Compares character by character, not by path segment, so "/v/x" and "/v/xy" share "/v/x"
        // and the prefix can end in the middle of a segment.
        val charArray1 = rawUrl.toCharArray()
        val charArray2 = mapUrl.toCharArray()
        var index = 0
        while (index < charArray1.size && index < charArray2.size) {
            if (charArray1[index] == charArray2[index]) {
                index++
            } else {
                break
            }
        }
        return rawUrl.substring(0, index)
    }

    /**
     * 获取url中最后一个/之前的目录（包含/） 例如： abc/a.mp4 -> abc/ 123abc -> 123abc  http://www.example.com/123/aa.m4 ->
     * http://www.example.com/123/
     *
     * @param url URLs
     */
    fun getUrlDirectory(url: String): String {
        if (url.isNullOrEmpty()) return ""
        // Keeps everything up to and including the last "/"; for a string with no "/" the whole
        // input is returned.
        val indexOf = url.lastIndexOf("/")
        return if (indexOf != -1) {
            url.substring(0, indexOf + 1)
        } else url
    }

    /**
     * 获取URL得源，例如：https://www.google.com/api/sss，获取到的是 https://www.google.com/
     *
     * @param url URL
     */
    fun getUrlOrigin(url: String): String {
        if (url.isNullOrEmpty()) return ""
        try {
            val httpUrl = URL(url)
            val host = httpUrl.host
            if (host != null) {
                val indexOf = url.indexOf(host)
                if (indexOf != -1) {
                    val port = httpUrl.port
                    return if (port != -1) {
                        // https://xxx.com:830/
                        url.substring(0, indexOf + host.length) + ":" + port + "/"
                    } else {
                        // https://xxx.com/
                        url.substring(0, indexOf + host.length) + "/"
                    }
                }
            }
        } catch (e: Exception) {
            // ignore
        }
        // When the URL cannot be parsed or the host is not found, the input itself is returned as
        // its own origin.
        return url
    }

    fun getUrlPath(url: String): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        val urlOrigin = getUrlOrigin(url)
        if (TextUtils.isEmpty(urlOrigin)) {
            return url
        }
        return url.substring(urlOrigin.length - 1)
    }

    fun getScheme2(baseUrl: String?): String {
        if (TextUtils.isEmpty(baseUrl)) return ""
        val indexOf = baseUrl!!.indexOf("://")
        return if (indexOf != -1) {
            baseUrl.substring(0, indexOf)
        } else ""
    }

    fun formatSpeed(bytes: Long): String {
        return ConvertUtils.byte2FitMemorySize(bytes, 2) + "/s"
    }

    fun formatPercent(value: Float): String {
        return NumberUtils.format(value, 2) + "%"
    }

    /**
     * url头信息格式化
     * @param headerMap 原始的Header数据
     */
    fun formatHeaders(headerMap: Map<String, String>?): String? {
        if (headerMap == null) {
            return null
        }
        val keys = headerMap.keys
        // 对key进行排序
        val headerKeys: Array<String> = keys.toTypedArray<String>()
        // Sorting the keys makes equal maps always produce the same string regardless of the map's
        // iteration order.
        headerKeys.sort()
        val stringBuilder = StringBuilder()
        for (i in headerKeys.indices) {
            val headerKey = headerKeys[i]
            val headerValue = headerMap.get(headerKey)
            // 头部Value做个去空格的处理
            val value = if (headerValue != null) headerValue.trim() else null
            // Entries whose trimmed value is empty are left out, and only values are trimmed, keys
            // are written as they are.
            if (!TextUtils.isEmpty(value)) {
                stringBuilder.append(headerKey)
                stringBuilder.append(":").append(value)
            }
            if (i != headerKeys.size - 1) {
                stringBuilder.append(",")
            }
        }
        return stringBuilder.toString()
    }

    fun parseHeaders(headerStr: String?): HashMap<String, String>? {
        if (headerStr == null || TextUtils.isEmpty(headerStr)) {
            return null
        }
        // Entries with no ":" are skipped, and keys and values are stored without trimming.
        val headerArr = headerStr.split(",")
        val headerMap = HashMap<String, String>()
        for (header in headerArr) {
            // only the first ':' separates key and value, values such as URLs may contain more
            val pairs = header.split(":", limit = 2)
            if (pairs.size < 2) {
                continue
            }
            headerMap.put(pairs[0], pairs[1])
        }
        return headerMap
    }

    fun isHttpUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        // The scheme is compared exactly, so only the lowercase "http" and "https" are accepted.
        val scheme = Uri.parse(url).scheme
        return "http" == scheme || "https" == scheme
    }

    /**
     * 正则匹配进行解析
     *
     * @param line       line
     * @param regPattern regPattern
     * @return 解析出来的数据
     */
    fun findFirstGroup(line: String, regPattern: Pattern): String? {
        val keyMatcher = regPattern.matcher(line)
        if (keyMatcher.find()) {
            // Return the first capture group that took part in the match.
            for (i in 1..keyMatcher.groupCount()) {
                if (keyMatcher.group(i) != null) {
                    return keyMatcher.group(i)
                }
            }
        }
        // Reached only when the first find had no non-null group or no match; this second find
        // continues from where the first stopped.
        if (keyMatcher.find() && keyMatcher.groupCount() == 1) {
            return keyMatcher.group(1)
        }
        return null
    }

    fun matchGroup1(line: String, pattern: Pattern): String? {
        val matcher = pattern.matcher(line)
        return if (matcher.find()) matcher.group(1) else null
    }

    fun matchSingleGroup(line: String, pattern: Pattern): String? {
        val matcher = pattern.matcher(line)
        // Unlike matchGroup1, this requires the pattern to have exactly one capture group and
        // returns null otherwise.
        return if (matcher.find() && matcher.groupCount() == 1) matcher.group(1) else null
    }
}
