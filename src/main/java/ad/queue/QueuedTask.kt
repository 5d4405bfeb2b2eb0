/*
 * Holds a named task's repeat interval, next scheduled time and the one queue it belongs to.
 */
package ad.queue

abstract class QueuedTask(
    internal val name: String,
    // 是否需要重复执行
    val repeatable: Boolean = true,
) {

    /**
     * 重复间隔，毫秒
     */
    abstract val intervalMillis: Long

    // 该task在下一次任务投入队列的时间
    var scheduledTime: Long = -1L

    var queue: TaskQueue? = null
        private set

    /**
     * Binding to the same queue again does nothing; binding while another queue is set throws
     * instead.
     */
    fun enqueueIn(queue: TaskQueue) {
        when {
            this.queue === queue -> return
            this.queue != null -> throw IllegalStateException("task is in multiple queues")
            else -> this.queue = queue
        }
    }

    internal fun attachQueue(queue: TaskQueue?) {
        this.queue = queue
    }

    override fun toString() = name
}
