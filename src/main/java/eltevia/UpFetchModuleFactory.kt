/*
 * Gives Java callers a static way to get a new BaseUpFetchModule bound to the given adapter, one
 * per call.
 */
package eltevia

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseUpFetchModule
import com.chad.library.adapter.base.module.UpFetchModule

object UpFetchModuleFactory {
    @JvmStatic
    fun createUpFetchModule(upFetchModule: UpFetchModule?, baseQuickAdapter: BaseQuickAdapter<*, *>): BaseUpFetchModule {
        return BaseUpFetchModule(baseQuickAdapter)
    }
}
