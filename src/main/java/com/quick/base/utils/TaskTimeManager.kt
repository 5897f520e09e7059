package com.quick.base.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap

/**
 * Named one-shot timers of one group (of("call"), of("signaling")): a task runs after its delay
 * unless removed first. Adding a name again replaces the pending one.
 */
class TaskTimeManager private constructor() {

    private val handler = Handler(Looper.getMainLooper())
    private val tasks = ConcurrentHashMap<String, Runnable>()

    fun addTask(name: String, delay: Long, task: () -> Unit) {
        removeTask(name)
        val r = Runnable {
            tasks.remove(name)
            task()
        }
        tasks[name] = r
        handler.postDelayed(r, delay)
    }

    fun removeTask(name: String) {
        tasks.remove(name)?.let { handler.removeCallbacks(it) }
    }

    fun containsTask(name: String): Boolean = tasks.containsKey(name)

    fun clearAll() {
        tasks.values.forEach { handler.removeCallbacks(it) }
        tasks.clear()
    }

    companion object {
        private val groups = ConcurrentHashMap<String, TaskTimeManager>()

        fun of(group: String): TaskTimeManager = groups.getOrPut(group) { TaskTimeManager() }
    }
}
