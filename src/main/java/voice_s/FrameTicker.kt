package voice_s

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** One thread that runs frame producers (fake capturers) at a fixed rate until cancelled. */
object FrameTicker {

    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "FrameTicker") }
    private val tasks = ConcurrentHashMap<Runnable, ScheduledFuture<*>>()

    fun schedule(task: Runnable, delayMs: Long, periodMs: Long) {
        cancel(task)
        tasks[task] = executor.scheduleAtFixedRate(task, delayMs, periodMs, TimeUnit.MILLISECONDS)
    }

    fun cancel(task: Runnable) {
        tasks.remove(task)?.cancel(false)
    }
}
