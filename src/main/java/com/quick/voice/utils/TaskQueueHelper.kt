/*
 * Keeps one shared, thread-safe FIFO queue of RecordTask objects that callers add to, query by
 * mainType or state, mark running and remove. Nothing here dequeues by itself: callers read the
 * head or filter, change state through running, then drop tasks with remove.
 */
package com.quick.voice.utils

import java.util.concurrent.ConcurrentLinkedQueue

object TaskQueueHelper {

    private val taskQueue: ConcurrentLinkedQueue<RecordTask> = ConcurrentLinkedQueue()

    fun add(task: RecordTask) {
        taskQueue.add(task)
    }

    fun clear() {
        taskQueue.clear()
    }

    fun contains(type: String): Boolean = taskQueue.any { it.mainType == type }


    fun getAll(): List<RecordTask> = taskQueue.toList()


    fun getByType(type: String): List<RecordTask> = taskQueue.filter {
        it.mainType == type
    }


    fun getRunningTask(): RecordTask? =
        taskQueue.firstOrNull { it.state == RecordTaskState.Running }


    fun hasRunningTask(): Boolean = taskQueue.any { task -> task.state == RecordTaskState.Running }


    fun hasType(type: String): Boolean = taskQueue.any { it.mainType == type }


    fun isEmpty(): Boolean = taskQueue.isEmpty()


    fun peek(): RecordTask? {
        if (isEmpty()) {
            return null
        }
        return taskQueue.peek()
    }


    /**
     * Removal matches by data-class equality, which ignores time and state, so a different task
     * with the same constructor values can be removed instead.
     */
    fun remove(tasks: List<RecordTask>) {
        for (task in tasks) {
            taskQueue.remove(task)
        }
    }


    fun running(tasks: List<RecordTask>) {
        tasks.forEach { it.state = RecordTaskState.Running }
    }
}
