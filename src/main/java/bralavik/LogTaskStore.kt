/*
 * Persists log tasks as one JSON array, plus a single newest sequence number, in the preferences
 * store CallSp. Save and remove each reload the whole list, change it and write it back, so both
 * are synchronized on the object to stop two writers losing each other's change.
 */
package bralavik

import com.quick.base.utils.GsonUtil
import com.quick.base.utils.SpManager
import com.quick.voice.model.LogTask

object LogTaskStore {
    private val spManager = SpManager.of("CallSp")
    private const val logTasksKey = "logTasks"
    private const val newestSnKey = "newestSn"

    fun getLogTasks(): List<LogTask> {
        val json = spManager.getString(logTasksKey, "[]")
        return GsonUtil.toList(json, LogTask::class.java)
    }

    @Synchronized
    fun saveLogTask(logTask: LogTask) {
        val logTasks = getLogTasks().toMutableList()
        logTasks.add(logTask)
        spManager.putString(logTasksKey, GsonUtil.toJson(logTasks)!!)
    }

    @Synchronized
    fun removeLogTask(logTask: LogTask) {
        val logTasks = getLogTasks().toMutableList()
        // Matches on endTime only, so every stored task with that end time is dropped, and nothing
        // changes if none matches.
        logTasks.removeIf { it.endTime == logTask.endTime }
        spManager.putString(logTasksKey, GsonUtil.toJson(logTasks)!!)
    }

    fun getNewestSnInRange(min: Long, max: Long): Long {
        val newestSn = spManager.getLong(newestSnKey, min)
        // Example: min 10, max 20; a stored 15 is returned, while a stored 25 or nothing stored
        // gives 10.
        return if (newestSn in min..max) {
            newestSn
        } else {
            min
        }
    }

    fun setNewestSn(sn: Long) {
        spManager.putLong(newestSnKey, sn)
    }
}
