/*
 * Looks up the parsers configured for a source in the stored home-tab data, starts all of them at
 * once, and reports back through one callback. Entries with id 4 go to WebSourceParser and all
 * other entries go to CommonHttpParse. For sources 21 and 23, the launch loop stops after the
 * first HTTP parser. The first success is passed on straight away and later successes only go into
 * a local list. Failure is reported only when every launched parser has failed.
 */
package tools.parse

import android.content.Context
import app.parse.CommonHttpParse
import app.parse.WebSourceParser
import app.util.Logger
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.network.response.SourceItemResponse

object ParseDownloadTools {

    fun parseDownload(context: Context,
                                 sourceId: Int,
                                 videoId: String,
                                 prefix: String?,
                                 suffix: String?,
                                 callback: ParseCallback
    ) {

        // If no home-tab record is stored, or it has no entry for sourceId, analysisUrl ends up
        // null and the early return below applies.
        val homeEntity = ExchangeRoomUtils.getInstance().homeTabDao().query()
        val item = homeEntity?.analysis?.firstOrNull { it.sourceId == sourceId }
        val analysisUrl: List<SourceItemResponse>? = item?.analysisUrl
        // Nothing to parse: the caller gets an empty source name, with videoId passed in the place
        // a parsed URL otherwise goes.
        if (analysisUrl.isNullOrEmpty()) {
            Logger.logError("parse -> 无需解析，直接返回...")
            callback.onSuccess("", videoId)
            return
        }

        val results = arrayListOf<ParseVideoTools.ParseResult>()
        // i counts the parsers still expected to report back. For sources 21 and 23 it must match
        // how many the loop launches before its break. For example, ids [4, 4, 7, 9] give
        // indexOfFirst 2, so i = 3 (two web parsers plus one HTTP parser). If every id is 4, i
        // stays at the full size.
        var i = analysisUrl.size
        if (sourceId == 21 || sourceId == 23) analysisUrl.indexOfFirst { it.id != 4 }.let { if (it >= 0) i = it + 1 }
        // Shared success path for both parser kinds. The size of results after adding decides
        // whether this is the first success.
        val t = fun (_sourceName: String?, url: String, header: MutableMap<String, String?>?) {
            Logger.logError("parse -> ${_sourceName}解析成功...$url")
            val result = ParseVideoTools.ParseResult()
            result.url = url
            result.sourceName = _sourceName
            result.description = "$prefix $suffix"
            result.headers = header
            results.add(result)
            if (results.size > 1) {
                Logger.logError("parse -> 备用源解析成功，直接加入缓存列表...$url")
                return
            }
            Logger.logError("parse -> $_sourceName -> 最先解析成功，直接返回前端播放...")
            callback.onSuccess(
                _sourceName, url,
                run {
                    // For source 4, the parser's headers are replaced with a fixed desktop-browser
                    // user-agent map.
                    if (sourceId == 4) {
                        return@run hashMapOf("user-agent" to " Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.198 Safari/537.36")
                    } else {
                        return@run header
                    }
                }
            )
        }
        // Parsers are started without waiting for one another, so their callbacks may arrive in
        // any order.
        for (sourceItem in analysisUrl) {
            if (sourceItem.id == 4) {
                WebSourceParser().parse2(context, videoId, sourceId, sourceItem, object : ParseCallback {
                    override fun onSuccess(_sourceName: String?, url: String, header: MutableMap<String, String?>?) {
                        t(_sourceName, url, header)
                    }
                    override fun onFailure(_sourceName: String?) {
                        // A failure lowers i, and i equal to results.size means every launched
                        // parser has either succeeded or failed. For example, three parsers that
                        // all fail take i through 3, 2, 1, 0, and the third failure reports
                        // onFailure. One success followed by two failures stops at i = 1 with one
                        // result, so nothing more is reported.
                        i--
                        if (i == results.size) {
                            Logger.logError("parse -> 所有解析都执行完成...")
                            if (results.isEmpty()) {
                                Logger.logError("parse -> 没有可用的源，反馈前端失败...")
                                callback.onFailure(_sourceName)
                            }
                        } else {
                            Logger.logError("parse -> 等待其他源解析，看是否有成功解析...")
                        }
                    }
                })
            } else {
                CommonHttpParse().parse2(context, videoId, sourceId, sourceItem, object : ParseCallback {
                    override fun onSuccess(_sourceName: String?, url: String, header: MutableMap<String, String?>?) {
                        t(_sourceName, url, header)
                    }
                    override fun onFailure(_sourceName: String?) {
                        // Same completion count as the web-parser branch, decrementing the same
                        // shared i.
                        i--
                        if (i == results.size) {
                            Logger.logError("parse -> 所有解析都执行完成...")
                            if (results.isEmpty()) {
                                Logger.logError("parse -> 没有可用的源，反馈前端失败...")
                                callback.onFailure(_sourceName)
                            }
                        } else {
                            Logger.logError("parse -> 等待其他源解析，看是否有成功解析...")
                        }
                    }
                })
                // Sources 21 and 23 only try the first HTTP parser.
                if (sourceId == 21 || sourceId == 23) break
            }
        }
    }

}
