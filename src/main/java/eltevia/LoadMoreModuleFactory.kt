/*
 * Gives Java callers a static way to get a new BaseLoadMoreModule bound to the given adapter, one
 * per call.
 */
package eltevia

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule

object LoadMoreModuleFactory {
  @JvmStatic
  fun createLoadMoreModule(loadMoreModule: LoadMoreModule?, baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
    return BaseLoadMoreModule(baseQuickAdapter)
  }
}
