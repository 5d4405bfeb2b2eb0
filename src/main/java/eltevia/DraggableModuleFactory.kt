/*
 * Gives Java callers a static way to get a new BaseDraggableModule bound to the given adapter, one
 * per call.
 */
package eltevia

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.chad.library.adapter.base.module.DraggableModule

object DraggableModuleFactory {
  @JvmStatic
  fun createDraggableModule(draggableModule: DraggableModule?, baseQuickAdapter: BaseQuickAdapter<*, *>): BaseDraggableModule {
    return BaseDraggableModule(baseQuickAdapter)
  }
}
