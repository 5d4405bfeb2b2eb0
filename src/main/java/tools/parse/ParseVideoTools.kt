/*
 * Starts every parser configured for a source in parallel and keeps the run's state in this
 * singleton: launched tasks, successful results in arrival order, and a pending count. The first
 * success goes straight to the caller. Later successes stay in results, so a caller can fall back
 * through removeFirstResult and firstResult. Each startParse first cancels and clears the previous
 * run, and clearAll does the same on demand. Failure is reported only when every launched parser
 * has failed.
 */
package tools.parse

import android.content.Context
import app.parse.CommonHttpParse
import app.parse.WebSourceParser
import app.util.Logger
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.HomeEntity
import com.taldazo.note18.network.response.SourceItemResponse

object ParseVideoTools {

    /**
     * Only startParse writes this. It is set true when parsers are launched and false on the two
     * early returns.
     */
    var isParsing = false
    /**
     * Counts sources that have not failed and whose result has not been removed. Successes do not
     * lower it, so 3 sources with 2 successes and 1 failure end at 2, which matches results.size.
     */
    @Volatile
    private var pendingCount = 0
    private var totalCount = 0  // 记录总数
    /**
     * Kept so that resetState and clearAll can cancel parsers started by an earlier call.
     */
    val tasks by lazy {
        arrayListOf<ParseTask>()
    }
    val results by lazy {
        arrayListOf<ParseResult>()
    }

    /**
     * Returns right after launching. Outcomes arrive later through callback, from the parsers' own
     * callbacks.
     */
    fun startParse(context: Context,
                                          sourceId: Int,
                                          videoId: String,
                                          prefix: String?,
                                          suffix: String?,
                                          callback: ParseCallback) {
        // Clears the previous run's results and cancels its tasks before the counts for this run
        // are set.
        resetState()
        // A failing database query is printed and then treated the same as having no stored data.
        val homeEntity: HomeEntity? = try {
            ExchangeRoomUtils.getInstance().homeTabDao().query()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (homeEntity == null) {
            isParsing = false
            callback.onSuccess("", videoId)
            return
        }
        val item = homeEntity.analysis?.firstOrNull { it.sourceId == sourceId }
        val analysisUrl: MutableList<SourceItemResponse>? = item?.analysisUrl
        if (analysisUrl.isNullOrEmpty()) {
            Logger.logError("parse -> 无需解析，直接返回...")
            isParsing = false
            callback.onSuccess("", videoId)
            return
        }
        isParsing = true
        pendingCount = analysisUrl.size
        totalCount = pendingCount  // 记录总数
        
        // Same success path for both parser kinds. Only the first result reaches the caller, and
        // source 4 swaps in a fixed user-agent header map.
        val t = fun (_sourceName: String?, url: String, header: MutableMap<String, String?>?) {
            Logger.logError("parse -> ${_sourceName}解析成功...$url")
            val result = ParseResult()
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
                    if (sourceId == 4) {
                        return@run hashMapOf("user-agent" to " Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.198 Safari/537.36")
                    } else {
                        return@run header
                    }
                }
            )
        }

        // Each parser goes into tasks once its parse2 call returns, so the next reset or clearAll
        // can cancel it.
        analysisUrl.forEach {
            if (it.id == 4) {
                val t1 = WebSourceParser()
                t1.parse2(context, videoId, sourceId, it, object : ParseCallback {
                    override fun onSuccess(_sourceName: String?, url: String, header: MutableMap<String, String?>?) {
                        t(_sourceName, url, header)
                    }
                    override fun onFailure(_sourceName: String?) {
                        // When pendingCount equals results.size, no parser is still running.
                        // Failure is reported only if none succeeded; for example, two sources
                        // that both fail take the count through 2, 1, 0.
                        pendingCount--
                        if (pendingCount == results.size) {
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
                tasks.add(t1)
            } else {
                val t2 = CommonHttpParse()
                t2.parse2(context, videoId, sourceId, it, object : ParseCallback {
                    override fun onSuccess(_sourceName: String?, url: String, header: MutableMap<String, String?>?) {
                        t(_sourceName, url, header)
                    }
                    override fun onFailure(_sourceName: String?) {
                        pendingCount--
                        if (pendingCount == results.size) {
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
                tasks.add(t2)
            }
        }
    }

    /**
     * Null until some parser has succeeded.
     */
    fun firstResult(): ParseResult? {
        return if (results.isNullOrEmpty()) null else results.firstOrNull()
    }

    fun firstSourceName(): String? {
        if (results.isEmpty()) return null
        return results.firstOrNull()?.sourceName
    }

    /**
     * Stays true while any source has neither failed nor had its result removed, and that includes
     * unconsumed successes.
     */
    fun hasPending(): Boolean {
        return pendingCount > 0
    }

    /**
     * Same reset as the one startParse runs, exposed for callers ending a run early.
     */
    fun clearAll() {
        pendingCount = 0
        results.clear()
        tasks.forEach { it.cancel() }
        tasks.clear()
    }

    /**
     * Drops the head result and lowers pendingCount with it, keeping the two aligned. With 2
     * results and pendingCount 2, one call leaves 1 and 1, so firstResult then returns the next
     * source. Does nothing when either value is already zero.
     */
    fun removeFirstResult() {
        if (results.isNotEmpty() && pendingCount != 0) {
            results.removeAt(0)
            pendingCount--  // 减少待处理计数
        }
    }

    private fun resetState() {
        pendingCount = 0
        results.clear()
        tasks.forEach { it.cancel() }
        tasks.clear()
    }

    /**
     * One successful parse: the playable URL, the headers the parser returned, the source name,
     * and prefix and suffix joined by a space.
     */
    class ParseResult {
        var url: String? = null
        var description: String? = null
        var sourceName: String? = null
        var headers: MutableMap<String, String?>? = null
    }
}
