/*
 * Mixes PCM chunks pushed by any number of registered sources instead of capturing from a device,
 * so createAudioRecord returns null and reads go to the mixing code. Each source owns a
 * ChunkQueue: enqueue adds a chunk and then blocks its caller while more than three chunks wait.
 * Each read takes one chunk per source and wakes producers whose queue is short. Registering a
 * source enables the recorder, and removing the last one releases the playback helper and disables
 * it. The short path also sends its mix, silent chunks included, to the playback helper.
 */
package ixnorel

import android.annotation.SuppressLint
import draritix.AudioChunk
import draritix.AudioTrackHelper
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

object MixRecorder : BaseRecorder() {

    /**
     * Of these fields, only data and silent are read in this object.
     */
    class AudioChunk(
        val audioId: String,
        val data: ByteArray,
        val timestamp: Long,
        val channels: Int,
        val bytesPerSample: Int,
        val sampleRate: Int,
        val silent: Boolean
    )

    /**
     * lock is the monitor that a blocked enqueue waits on and that readers, unregister and release
     * notify.
     */
    class ChunkQueue(
        val queue: Queue<AudioChunk>,
        val lock: Any = Any()
    )


    override fun getType(): AudioSourceType = AudioSourceType.Custom

    val mixTag = "mixAudioPlay"

    val mixer = AudioTrackHelper()
    /**
     * Keyed by audioId. Whether it is empty decides if the recorder is enabled.
     */
    val recorders = ConcurrentHashMap<String, ChunkQueue>()

    // ---------------- Public API ----------------

    fun register(audioId: String) {
        // A duplicate id keeps its existing queue. Because no AudioRecord exists, enabled(true)
        // only reaches the state listener.
        if (recorders.containsKey(audioId)) return
        recorders[audioId] = ChunkQueue(ConcurrentLinkedQueue())
        enabled(true)
    }

    fun unregister(audioId: String) {
        // The entry is removed before notifying, so a producer blocked in enqueue sees its
        // identity check fail and returns.
        recorders.remove(audioId)?.let {
            synchronized(it.lock) {
                (it.lock as java.lang.Object).notifyAll()
            }
        }
        if (recorders.isEmpty()) {
            mixer.release()
            enabled(false)
        }
    }

    fun enqueue(
        audioId: String,
        data: ByteArray,
        timestamp: Long,
        channels: Int,
        bytesPerSample: Int,
        sampleRate: Int,
        silent: Boolean
    ) {
        // Chunks for an unregistered id are dropped.
        val recorder = recorders[audioId] ?: return
        val queue = recorder.queue
        queue.offer(
            AudioChunk(
                audioId = audioId,
                data = data,
                timestamp = timestamp,
                channels = channels,
                bytesPerSample = bytesPerSample,
                sampleRate = sampleRate,
                silent = silent
            )
        )
        // 等待混音线程输出，或该音源被移除
        synchronized(recorder.lock) {
            // Offering onto a queue of 3 makes 4, so the caller waits. A read sees 4 and polls
            // down to 3; the next read sees 3 and polls down to 2. The read after that sees 2 and
            // notifies, and the producer then finds 2, which is not more than 3, and returns.
            while (queue.size > 3 && recorders[audioId] === recorder) {
                (recorder.lock as java.lang.Object).wait()
            }
        }
    }


    override val isRecording: Boolean
        get() {
            // No AudioRecord backs this object, so recording is derived from the flags alone.
            return isEnabled && !isPaused()
        }


    /**
     * Mix chunks to PCM16 shorts.
     * Returns number of samples written.
     */
    fun mixChunks(list: List<AudioChunk>, ss: ShortArray): Int {
        // Returns ss.size rather than a count taken from the chunks.
        if (list.isEmpty()) return 0
        AudioMixer.mixBytes(list.map { it.data }, ss.size, ss)
        return ss.size
    }

    override fun release() {
        super.release()
        mixer.release()
        // The queues are copied before clearing, so their waiters can still be notified, and their
        // identity checks then fail.
        val queues = recorders.values.toList()
        recorders.clear()
        queues.forEach {
            synchronized(it.lock) {
                (it.lock as java.lang.Object).notifyAll()
            }
        }
    }

    /**
     * 需要混音的数据往out中写入数据
     */
    override fun read(audioData: ByteArray, offset: Int, size: Int): Int {
        return mixToBytes(audioData, size)
    }

    /**
     * 1. 先从队列拿出 混音数据列表
     */
    fun mixToBytes(out: ByteArray, size: Int): Int {
        if (recorders.isEmpty()) return 0

        val list = ArrayList<AudioChunk>()
        for (recorder in recorders.values) {
            val queue = recorder.queue
            val lock = recorder.lock
            // Producers are woken before the poll, based on the queue size at that moment.
            if (queue.size < 3) {
                synchronized(lock) {
                    (lock as java.lang.Object).notifyAll()
                }
            }
            val item = if (queue.isNotEmpty()) queue.poll() else null
            if (item != null) list.add(item)
        }
        if (list.isEmpty()) return 0

        // A single chunk is copied as is, and size is returned whatever the chunk's length.
        if (list.size == 1) {
            list[0].data.copyInto(out)
            return size
        } else {
            AudioMixer.mixBytes(list.map { it.data }, size, out)
            return size
        }
    }


    fun mixToShorts(output: ShortArray, size: Int): Int {
        if (recorders.isEmpty()) return 0
        val list = ArrayList<AudioChunk>()
        for (recorder in recorders.values) {
            val queue = recorder.queue
            val lock = recorder.lock
            if (queue.size < 3) {
                synchronized(lock) {
                    (lock as java.lang.Object).notifyAll()
                }
            }
            val item = if (queue.isNotEmpty()) queue.poll() else null
            if (item != null) list.add(item)
        }
        if (list.isEmpty()) return 0

        // Only non-silent chunks go into output. If every chunk is silent, output stays untouched
        // and 0 is returned.
        val mixCount = mixChunks(list.filterNot { it.silent }, output)
        // 含静音数据时，全部数据另行混音后送去播放
        val mixed =
            if (list.any { it.silent }) ShortArray(size).also { mixChunks(list, it) } else output
        val mixedBytes = AudioMixer.shortsToBytes(mixed)
        mixer.enqueue(AudioChunk(mixTag, mixedBytes, false))
        return mixCount
    }

    override fun read(audioData: ShortArray, offset: Int, size: Int): Int {
        return mixToShorts(audioData, size)
    }

    @SuppressLint("MissingPermission")
    override fun createAudioRecord(
        audioSource: Int,
        sampleRate: Int,
        channelMask: Int,
        audioFormat: Int,
        bufferSize: Int
    ) = null
}
