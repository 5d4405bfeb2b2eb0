package ad.queue

/**
 * 任务队列。QueuedTask 只把它当作所属队列的标识（enqueueIn / attachQueue），不调用它的成员。
 */
class TaskQueue
