/*
 * Resolves a download URL into segment lists on an M3U8 model held by the given DownloadEntity,
 * and for playlists writes a local proxy playlist that points at downloaded files. startParse
 * either reuses cached results or creates a fresh M3U8 and calls parse. parse fetches the URL on
 * an RxJava IO thread: playlists go through parseM3U8Stream and then writeProxyM3U8, while other
 * media are split into byte ranges. Results return through ParseCallback on the main thread, where
 * a master playlist triggers a new parse of one variant. A volatile cancel flag, checked between
 * steps, stops parsing and proxy writing once cancel is called.
 */
package downloader.parse

import android.util.Log
import callback.ParseCallback
import com.blankj.utilcode.util.CloseUtils
import com.blankj.utilcode.util.FileUtils
import com.obleza.downloader.db.DownloadEntity
import com.obleza.downloader.model.DownloadParams.INSTANCE as DownloadParams
import com.obleza.downloader.model.M3U8
import com.obleza.downloader.model.M3U8Seg
import com.obleza.downloader.model.M3U8Stream
import com.obleza.downloader.utils.DownloadFilePaths
import download.utils.CommonUtils
import download.utils.Constants
import downloader.http.HttpConnectUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.internal.closeQuietly
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Works on downloadEntity.m3u8 directly: methods read, fill and replace that shared model rather
 * than returning a new one.
 */
class RxM3U8Parser(task: DownloadEntity) {
    private val downloadEntity: DownloadEntity = task

    /**
     * Written by cancel on the caller's thread and read on the IO thread inside the observable,
     * hence volatile. Nothing in this class clears it, so after cancel every later parse or proxy
     * write on this instance stops early.
     */
    @Volatile
    private var parseCancelled = false

    /**
     * Holds the subscription of the latest parse so that cancel and a new parse can dispose it.
     */
    private var disposable: Disposable? = null

    /**
     * Sets the flag before disposing, so work already running on the IO thread stops at its next
     * flag check.
     */
    fun cancel() {
        parseCancelled = true
        disposable?.dispose()
        disposable = null
    }

    /**
     * 生成代理m3u8文件
     */
    fun writeProxyM3U8(): Boolean {
        // A null or empty path means the proxy file cannot be placed; the error is stored on the
        // model, and false makes parse report failure.
        val proxyM3U8Path = DownloadFilePaths.getProxyM3u8Path(downloadEntity.fileDirPath)

        if (proxyM3U8Path.isNullOrEmpty()) {
            downloadEntity.m3u8?.setErrorMessage("代理M3U文件创建出错！")
            return false
        }
        // When cancelled before starting, nothing is written and false is returned.
        if (!parseCancelled) {
            // Video directory named after videoName, which startParse sets from the entity's
            // fileName; it is used here only to locate the keys directory.
            val videoDirPath = DownloadFilePaths.getDownloadFilePath(downloadEntity.m3u8?.videoName!!)

            // Header tags reuse the values parseM3U8Stream stored; sequence is the starting media
            // sequence.
            val bf = StringBuilder()
            bf.append("#EXTM3U").append("\n")
            bf.append("#EXT-X-VERSION:${downloadEntity.m3u8?.version}").append("\n")
            bf.append("#EXT-X-MEDIA-SEQUENCE:${downloadEntity.m3u8?.sequence}").append("\n")
            bf.append("#EXT-X-TARGETDURATION:${downloadEntity.m3u8?.targetDuration}").append("\n")

            // Segment and init-segment entries point into this local directory, so the proxy
            // refers to local files rather than remote URLs.
            val tsDirPath = DownloadFilePaths.getTsListDirectory(downloadEntity.fileDirPath)

            // A cancel check stops the loop, but a partial list is still closed with ENDLIST and
            // written, and true is returned.
            for (ts in downloadEntity.m3u8?.tsList!!) {
                if (parseCancelled) {
                    break
                }
                // 处理初始化片段（EXT-X-MAP）
                if (ts.hasInitSegment) {
                    // 替换为本地映射路径（使用TS目录+相对路径）
                    val localMapPath = DownloadFilePaths.buildTsFilePath(tsDirPath, ts.initSegmentName)

                    // With a byte range of 800@0 the line reads URI="path",BYTERANGE="800@0";
                    // without a range the URI quote is simply closed.
                    val mapLine = buildString {
                        append("URI=\"").append(localMapPath)
                        if (ts.segmentByteRange != null) {
                            append("\",BYTERANGE=\"").append(ts.segmentByteRange).append("\"")
                        } else {
                            append("\"")
                        }
                    }
                    bf.append("#EXT-X-MAP:$mapLine").append("\n")
                }


                // 处理加密信息
                if (ts.hasKey && ts.method != null && ts.keyUri != null) {
                    // The key file lives in the keys directory of the video folder, under the
                    // segment's localKeyUri name.
                    val keyDir = DownloadFilePaths.getKeysDirectory(videoDirPath)
                    val localPath = ts.localKeyUri
                    val localKeyFile = File(keyDir, localPath)
                    // 远程密钥信息（未使用）
                    val remoteKeyLine = StringBuilder()
                    remoteKeyLine.append("METHOD=").append(ts.method)
                    remoteKeyLine.append(",URI=\"").append(ts.keyUri).append("\"")

                    // 下载并保存密钥文件
                    val response = HttpConnectUtils().fetch(ts.keyUri, downloadEntity.header)
                    // A null response or body leaves no key file, but the KEY tag below is still
                    // written with the local path.
                    val inStream = response?.body?.byteStream()
                    if (inStream != null) {
                        FileUtils.createOrExistsFile(localKeyFile)
                        val outStream = FileOutputStream(localKeyFile)
                        val dataOutStream = DataOutputStream(outStream)
                        val buf = ByteArray(4096)
                        var length: Int
                        // Copies in 4096-byte chunks until read returns zero or -1.
                        while ((inStream.read(buf).also { length = it }) > 0) {
                            dataOutStream.write(buf, 0, length)
                        }
                        // Both streams are closed quietly, so close failures are ignored.
                        CloseUtils.closeIOQuietly(dataOutStream, inStream)
                    }

                    // 写入EXT-X-KEY标签（使用本地密钥路径）
                    bf.append("#EXT-X-KEY:METHOD=").append(ts.method)
                        .append(",URI=\"").append(localKeyFile.absolutePath).append("\"")
                        .append(if (ts.keyIV != null) ",IV=${ts.keyIV}" else "").append("\n")
                }

                // Checked again after the key download, which can take a while.
                if (parseCancelled) {
                    break
                }
                // Written before EXTINF so that it applies to this segment.
                if (ts.hasDiscontinuity) {
                    bf.append("#EXT-X-DISCONTINUITY").append("\n")
                }

                // Duration is written as parsed; a segment whose EXTINF failed to parse gets 0.
                bf.append("#EXTINF:").append(ts.duration).append(",\n")
                // Each segment's local file name comes from its indexName inside the TS directory.
                bf.append(DownloadFilePaths.buildTsFilePath(tsDirPath, ts.indexName)).append("\n")
            }
            bf.append("#EXT-X-ENDLIST")

            // Overwrites any earlier proxy file in full.
            File(proxyM3U8Path).writeText(bf.toString())
            return true
        }

        // Reached only when cancelled before writing.
        return false
    }

    /**
     * Fetches on an IO thread and reports on the main thread. It may call itself again for retries
     * and variant playlists, reusing the same M3U8 model.
     */
    fun parse(url: String, callback: ParseCallback) {
        val httpConnectUtils = HttpConnectUtils()

        // 取消上一次可能存在的任务
        disposable?.dispose()

        // Runs on the main thread; results that arrive after cancel are dropped.
        val onNext = { m3u8: M3U8 ->
            if (!parseCancelled) {

                // An errorCode of -999 repeats the parse of the same URL with the same callback.
                if (downloadEntity.m3u8?.errorCode == -999) {
                    parse(url, callback)
                } else if (downloadEntity.m3u8?.errorCode == -998 && !downloadEntity.m3u8?.streams.isNullOrEmpty()) {
                    Log.d("MyM3U8", "有二级请求列表")
                    // Reversing the stored list in place and then taking the first entry picks the
                    // stream listed last in the master playlist.
                    downloadEntity.m3u8?.streams?.reverse()
                    val stream = downloadEntity.m3u8?.streams?.firstOrNull()
                    parse(stream?.url!!, callback)
                } else if (downloadEntity.m3u8?.success == false) {
                    // Failure clears the segment list and drops the model, so a later startParse
                    // begins with a fresh M3U8.
                    downloadEntity.m3u8?.tsList?.clear()
                    downloadEntity.m3u8?.tsList = null
                    downloadEntity.m3u8 = null
                    callback.onError("解析地址出错，请稍后重试！")
                } else if (downloadEntity.m3u8?.tsList?.isEmpty() == true) {
                    downloadEntity.m3u8?.tsList?.clear()
                    downloadEntity.m3u8?.tsList = null
                    downloadEntity.m3u8 = null
                    callback.onError("解析地址出错，请稍后重试！")
                } else {
                    callback.onSuccess(downloadEntity.m3u8)
                }
            }
        }

        // Errors include the 15-second timeout; the hint shown depends on the exception type.
        val onError = { throwable: Throwable ->
            if (!parseCancelled) {
                throwable.printStackTrace()
                // A TimeoutException gives the timeout message; any other error uses its cause's
                // message, falling back to the generic one when there is no cause.
                val hint = when (throwable) {
                    is TimeoutException -> "解析地址超时！"
                    else -> throwable.cause?.message ?: "解析地址出错，请稍后重试！"
                }
                // Same cleanup as a failed result, so no partial segment list survives an error.
                downloadEntity.m3u8?.tsList?.clear()
                downloadEntity.m3u8?.tsList = null
                downloadEntity.m3u8 = null

                callback.onError(hint)
            }
        }
        // Completion follows a delivered result or a cancel, and drops the pending connection.
        val onComplete = {
            httpConnectUtils.cancel()
        }

        // Failure paths check isDisposed before signalling, which avoids sending an undeliverable
        // error to RxJava's global handler after disposal.
        val observable = Observable.create<M3U8> { emitter ->
            val response = httpConnectUtils.fetch(url, downloadEntity.header)
            // A null response becomes an error so the callback hears about it.
            if (response == null) {
                if (!emitter.isDisposed) {
                    emitter.onError(NullPointerException("下载文件请求出错"))
                }
                return@create
            }
            // Taken from the response's request, so it is the URL after any redirects; later
            // relative URIs are resolved against it.
            val finalUrl = response.request.url.toUrl().toString()
            if (finalUrl.isEmpty()) {
                response.closeQuietly()
                if (!emitter.isDisposed) {
                    emitter.onError(NullPointerException("finalUrl is null or empty!"))
                }
                return@create
            }

            downloadEntity.m3u8?.finalUrl = finalUrl
            // A missing body or content type yields an empty string, which leaves the decision to
            // the URL suffix.
            val mimeType = response.body?.contentType()?.toString() ?: ""
            // The suffix check ignores case, so ".M3U8" counts; otherwise the MIME type decides.
            downloadEntity.m3u8?.isM3U8 = downloadEntity.m3u8?.finalUrl?.endsWith("m3u8", true) == true || CommonUtils.isM3u8MimeType(mimeType)
            if (downloadEntity.m3u8?.isM3U8 == true) {
                // A missing body ends with an error, or silently if the emitter is already
                // disposed.
                val stream = response.body?.byteStream() ?: if (!emitter.isDisposed) {
                    emitter.onError(NullPointerException("M3U8解析失败！"))
                    return@create
                } else {
                    return@create
                }
                // A cancel before reading completes without a result.
                if (parseCancelled) {
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                    return@create
                }

                // Fills tsList, streams and header values on the model, or records an error and
                // leaves success false.
                parseM3U8Stream(stream)
                // The recorded errorMsg becomes the message of the exception passed to onError.
                if (downloadEntity.m3u8?.success != true) {
                    if (!emitter.isDisposed) {
                        emitter.onError(NullPointerException(downloadEntity.m3u8?.errorMsg))
                    }
                    return@create
                }

                // A master playlist has no segments of its own. Emitting it with code -998 lets
                // onNext start a parse of one variant, and no proxy file is written for it.
                if (downloadEntity.m3u8?.streams?.isNotEmpty() == true) {
                    if (!emitter.isDisposed) {
                        //有二级请求列表
                        downloadEntity.m3u8?.errorCode = -998
                        emitter.onNext(downloadEntity.m3u8!!)
                    }
                    return@create
                }
                if (parseCancelled) {
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                    return@create
                }

                //创建代理m3u8
                if (!writeProxyM3U8()) {
                    // writeProxyM3U8 also returns false when cancelled, so a cancel here becomes
                    // an error event, which onError drops because the flag is set.
                    if (!emitter.isDisposed) {
                        emitter.onError(NullPointerException(downloadEntity.m3u8?.errorMsg))
                    }
                    return@create
                }
            } else {
                // For media other than playlists, the body length is split into one range per
                // download thread. A missing body gives 0, and an unknown length of -1 fails the
                // check below.
                val size = response.body?.contentLength() ?: 0
                if (size > 0) {
                    // Size 1000 with 3 threads gives completeSize 333 and ranges 0-332, 333-665
                    // and 666-999; the last range absorbs the remainder.
                    val completeSize = size / DownloadParams.maxThreadNumber
                    for (i in 0..<DownloadParams.maxThreadNumber) {
                        val startIndex = completeSize * i
                        val endIndex = if (i == DownloadParams.maxThreadNumber - 1) {
                            size - 1
                        } else {
                            completeSize * (i + 1) - 1
                        }
                        val ts = M3U8Seg()
                        ts.url = downloadEntity.m3u8?.finalUrl
                        // Each range records the length of the whole file, not its own range size.
                        ts.tsSize = response.body?.contentLength() ?: 0
                        ts.mp4StartIndex = startIndex
                        ts.mp4EndIndex = endIndex
                        downloadEntity.m3u8?.tsList?.add(ts)
                    }
                } else {
                    if (!emitter.isDisposed) {
                        emitter.onError(NullPointerException("MP4文件大小获取出错！"))
                    }
                    return@create
                }
            }

            // Closes the response for both branches; for playlists, parseM3U8Stream has already
            // closed the body stream.
            response.closeQuietly()

            // Marks the model usable; startParse relies on a non-empty tsList to reuse it later.
            downloadEntity.m3u8?.success = true

            // Without a cancel the result is emitted; otherwise the stream completes with no
            // result.
            if (!parseCancelled) {
                emitter.onNext(downloadEntity.m3u8!!)
                emitter.onComplete()
            } else {
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            }
        }

        // The 15-second timeout covers the whole emission, including key downloads in
        // writeProxyM3U8, and raises TimeoutException. Work runs on the IO scheduler and callbacks
        // on the main thread.
        disposable = observable.timeout(15, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onNext, onError, onComplete)
    }

    /**
     * A cached proxy counts as valid only when it is an existing regular file longer than 100
     * bytes.
     */
    private fun isValidCachedFile(dir: String, fileName: String): Boolean {
        val filePath = dir + File.separator + fileName
        val file = File(filePath)

        // 检查文件是否存在、是普通文件且大小大于100字节
        return file.exists() && file.isFile && file.length() > 100
    }

    /**
     * Reads a playlist line by line into downloadEntity.m3u8. Errors are not thrown: the message
     * is recorded on m3u8 and success is set to false. Tag state gathers until the next URI line
     * and is reset after each segment.
     */
    fun parseM3U8Stream(inStream: InputStream) {
        // readTsCount counts media segments and gives each its index; together with sequence it
        // yields the stored starting sequence.
        var line: String?
        var readTsCount = 0
        try {
            // Collects variant and I-frame entries. While it is non-empty the playlist is treated
            // as a master, and URI lines attach to these entries instead of becoming segments.
            val stream = ArrayList<M3U8Stream>()
            var isIframeStreamInf = false
            var msTargetDuration = 0f
            var version = 0
            var sequence = 0
            // The finally block still closes the stream on this early return, and success keeps
            // its previous value, which is false for a fresh model.
            if (parseCancelled) {
                return
            }
            val inputStreamReader = InputStreamReader(inStream)
            val reader = BufferedReader(inputStreamReader)

            // Per-segment tag state, gathered from tags and consumed by the next URI line.
            var tsDuration = 0f
            var method: String? = null
            var iv: String? = null
            var keyUrl: String? = null
            var hasEXTKEY = false
            var hasEXTMAP = false
            var discontinuity = false
            var mapUrl: String? = null
            var mapByteRange: String? = null
            // A cancel stops reading, but the values gathered so far are still stored and success
            // is set to true.
            while ((reader.readLine().also { line = it }) != null) {
                if (parseCancelled) {
                    break
                }
                // Trims spaces and control characters from both ends; blank lines are then
                // skipped.
                line = line!!.trim { it <= ' ' }
                if (line.isNullOrEmpty()) {
                    continue
                }
                // Lines starting with #EXT are tags; any other non-blank line is handled as a URI
                // line.
                if (line!!.startsWith("#EXT")) {
                    if (line.startsWith("#EXTINF")) {
                        // A result that is missing or not a number gives a duration of 0.
                        val result = CommonUtils.matchSingleGroup(line, Constants.REGEX_MEDIA_DURATION)
                        tsDuration = result?.toFloatOrNull() ?: 0f
                    } else if (line.startsWith("#EXT-X-I-FRAME-STREAM-INF")) {
                        // The I-frame line itself adds no stream entry. While the flag stays set,
                        // any later tag not matched by the checks above is parsed as a stream
                        // entry.
                        isIframeStreamInf = true
                    } else if (line.startsWith("#EXT-X-VERSION")) {
                        val result = CommonUtils.matchSingleGroup(line, Constants.REGEX_VERSION)
                        version = result?.toIntOrNull() ?: 0
                    } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
                        val seq = CommonUtils.matchSingleGroup(line, Constants.REGEX_MEDIA_SEQUENCE)
                        if (!seq.isNullOrEmpty()) {
                            sequence = seq.toIntOrNull() ?: 0
                        }
                    } else if (line.startsWith("#EXT-X-TARGETDURATION")) {
                        val duration = CommonUtils.matchSingleGroup(line, Constants.REGEX_TARGET_DURATION)
                        if (!duration.isNullOrEmpty()) {
                            msTargetDuration = duration.toFloatOrNull() ?: 0f
                        }
                    } else if (line.startsWith("#EXT-X-STREAM-INF") || isIframeStreamInf) {
                        // Only a normal stream tag clears the I-frame mode.
                        if (line.startsWith("#EXT-X-STREAM-INF")) {
                            isIframeStreamInf = false
                        }
                        val streamInfo = M3U8Stream()

                        // Attributes are read only when BANDWIDTH is present; otherwise an empty
                        // entry is still added.
                        if (line.contains("BANDWIDTH=")) {
                            val tmp = line.replace("#EXT-X-STREAM-INF:", "")
                            // Splits on commas, then each part on "=". For example,
                            // "BANDWIDTH=1280000,RESOLUTION=1280x720" gives peakBitrate 1280000,
                            // width 1280 and height 720.
                            val parts = tmp.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                            for (part in parts) {
                                // Parts with no value after "=" are skipped; a value that contains
                                // a further "=" keeps only its first piece.
                                val chunk = part.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (chunk.size > 1) {
                                    val valueData = chunk[0].trim { it <= ' ' }
                                    val valueMain = chunk[1]
                                    if (valueData.equals("BANDWIDTH", ignoreCase = true)) {
                                        // toInt throws on a non-numeric value, which ends parsing
                                        // through the catch below with success false; FRAME-RATE
                                        // behaves the same way.
                                        streamInfo.peakBitrate = valueMain.toInt()
                                    } else if (valueData.equals("AVERAGE-BANDWIDTH", ignoreCase = true)) {
                                        streamInfo.averageBitrate = valueMain.toInt()
                                    } else if (valueData.equals("CODECS", ignoreCase = true)) {
                                        streamInfo.codecs = valueMain
                                    } else if (valueData.equals("RESOLUTION", ignoreCase = true)) {
                                        // A non-positive or unparsable dimension sets both width
                                        // and height to -1.
                                        val res = valueMain.split("x").toTypedArray()
                                        streamInfo.width = res[0].toIntOrNull() ?: -1
                                        streamInfo.height = res[1].toIntOrNull() ?: -1
                                        if (streamInfo.width <= 0 || streamInfo.height <= 0) {
                                            streamInfo.width = -1
                                            streamInfo.height = -1
                                        }
                                    } else if (valueData.equals("FRAME-RATE", ignoreCase = true)) {
                                        streamInfo.frameRate = valueMain.toFloat()
                                    } else if (valueData.equals("VIDEO", ignoreCase = true)) {
                                        streamInfo.videoGroupId = valueMain
                                    } else if (valueData.equals("AUDIO", ignoreCase = true)) {
                                        streamInfo.audioGroupId = valueMain
                                    } else if (isIframeStreamInf) {
                                        // Only in I-frame mode is the URL taken from a URI
                                        // attribute, since such entries have no following URI
                                        // line.
                                        if (valueData.equals("URI", ignoreCase = true)) {
                                            streamInfo.url = valueMain
                                        }
                                    }
                                }
                            }
                        }
                        // The entry is appended whether or not any attributes matched.
                        stream.add(streamInfo)
                    } else if (line.startsWith("#EXT-X-DISCONTINUITY")) {
                        // Applies to the next segment only, then resets.
                        discontinuity = true
                    } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    } else if (line.startsWith("#EXT-X-KEY")) {
                        // Key state is captured now and attached only to the next segment, since
                        // it is reset after that segment.
                        method = CommonUtils.matchGroup1(line, Constants.REGEX_METHOD)
                        val keyFormat = CommonUtils.matchGroup1(line, Constants.REGEX_KEYFORMAT)
                        // METHOD=NONE leaves IV and key URL null, but hasEXTKEY is still set, so
                        // the next segment gets the NONE method.
                        if ("NONE" != method) {
                            iv = CommonUtils.matchGroup1(line, Constants.REGEX_IV)
                            if ("identity" == keyFormat || keyFormat == null) {
                                // A key URL is resolved only for AES-128 with an identity or
                                // absent KEYFORMAT; other methods keep the method and IV with a
                                // null key URL.
                                if ("AES-128" == method) {
                                    val rawUri = CommonUtils.matchSingleGroup(line, Constants.REGEX_URI)
                                    if (rawUri != null) {
                                        // Relative key URIs resolve against the playlist's final
                                        // URL.
                                        keyUrl = CommonUtils.resolveUrl(downloadEntity.m3u8?.finalUrl, rawUri)
                                    }
                                }
                            }
                        }
                        hasEXTKEY = true
                    } else if (line.startsWith("#EXT-X-MAP")) {
                        // 解析URI属性
                        val mapUriValue = CommonUtils.matchSingleGroup(line, Constants.REGEX_URI)
                        // A MAP tag without a URI attribute is ignored and sets no init segment.
                        if (mapUriValue != null) {
                            mapUrl = CommonUtils.resolveUrl(downloadEntity.m3u8?.finalUrl, mapUriValue)

                            // BYTERANGE is optional and stays null when absent.
                            mapByteRange = CommonUtils.matchGroup1(line, Constants.REGEX_ATTR_BYTERANGE)

                            hasEXTMAP = true
                        }
                    }
                } else {
                    if (parseCancelled) {
                        break
                    }
                    // With no stream entries this is a media playlist, and each URI line becomes a
                    // segment.
                    if (stream.isEmpty()) {
                        if (!parseCancelled) {
                            val ts = M3U8Seg()
                            ts.parentUrl = downloadEntity.m3u8?.finalUrl
                            val url = CommonUtils.resolveUrl(downloadEntity.m3u8?.finalUrl, line)
                            // Index and sequence advance together: MEDIA-SEQUENCE:5 gives segments
                            // indexed 0, 1 and 2 with sequences 5, 6 and 7.
                            val index = readTsCount++
                            val tsSequence = sequence++
                            ts.initTsAttributes(url, tsDuration, index, tsSequence, discontinuity)
                            // Key and map settings apply only if their tags appeared since the
                            // previous segment.
                            if (hasEXTKEY) {
                                ts.setKeyConfig(method, keyUrl, iv)
                            }
                            if (hasEXTMAP) {
                                ts.setInitSegmentInfo(mapUrl, mapByteRange)
                            }

                            downloadEntity.m3u8?.addTs(ts)

                            // Clears all per-segment state so that no tag carries over into the
                            // following segment.
                            mapUrl = null
                            mapByteRange = null
                            method = null
                            iv = null
                            keyUrl = null
                            tsDuration = 0f
                            hasEXTKEY = false
                            hasEXTMAP = false
                            discontinuity = false
                            continue
                        } else {
                            break
                        }
                    }

                    // Set stream info's url
                    val info = stream.last()
                    // In a master playlist the URI line names the last stream entry; in I-frame
                    // mode the URL comes from the attribute instead.
                    if (!isIframeStreamInf) {
                        info.url = CommonUtils.resolveUrl(downloadEntity.m3u8?.finalUrl, line)
                    }
                }
            }

            // Add all streams info to m3u8
            downloadEntity.m3u8?.streams = stream

            // Stays 0 when the tag is missing or unparsable, as does version.
            downloadEntity.m3u8?.targetDuration = msTargetDuration

            downloadEntity.m3u8?.version = version
            // Holds the starting sequence. MEDIA-SEQUENCE:5 with 3 segments
            // gives segments 5, 6 and 7, and stores 5.
            downloadEntity.m3u8?.sequence = sequence - readTsCount
            downloadEntity.m3u8?.success = true

        } catch (e: Exception) {
            // Any exception, including number format errors in stream attributes, is recorded on
            // the model instead of being thrown.
            e.printStackTrace()
            downloadEntity.m3u8?.setErrorMessage(e.message)
            downloadEntity.m3u8?.success = false
        } finally {
            // Closes the caller's stream in every case, including the early return on cancel.
            inStream.closeQuietly()
        }
    }

    /**
     * Entry point: reuses a finished model when possible, otherwise builds a new M3U8 and starts
     * parse.
     */
    fun startParse(callback: ParseCallback) {
        // Reuse requires an existing model with at least one segment or byte range.
        if (downloadEntity.m3u8 != null && downloadEntity.m3u8?.tsList?.isNotEmpty() == true) {
            // Media other than playlists need no proxy, so their ranges are reused directly.
            if (downloadEntity.m3u8?.isM3U8 != true) {
                callback.onSuccess(downloadEntity.m3u8)
                return
            }
            val proxyPath = downloadEntity.fileDirPath + File.separator + "Proxy"
            // A playlist is reused only if Proxy/proxy.m3u8 under the entity's directory is a
            // valid cached file; otherwise the Proxy directory is deleted and everything is parsed
            // again.
            if (isValidCachedFile(proxyPath, "proxy.m3u8")) {
                callback.onSuccess(downloadEntity.m3u8)
                return
            } else {
                FileUtils.delete(proxyPath)
            }
            // Drops the stale model so the new M3U8 below starts empty.
            downloadEntity.m3u8?.tsList?.clear()
            downloadEntity.m3u8?.tsList = null
            downloadEntity.m3u8 = null
        }

        // success stays false until a parse finishes; writeProxyM3U8 reads videoName later.
        downloadEntity.m3u8 = M3U8(downloadEntity.url)
        downloadEntity.m3u8?.success = false
        downloadEntity.m3u8?.videoName = downloadEntity.fileName

        // URLs that are not HTTP fail here, after the fresh model has already replaced any old
        // one.
        if (!CommonUtils.isHttpUrl(downloadEntity.url)) {
            callback.onError("Cannot parse the request resource's schema!")
            return
        }
        // Results arrive on the main thread through the callback.
        parse(downloadEntity.url, callback)
    }
}
