/*
 * Plays raw PCM audio through an AudioTrack by passing byte chunks through a bounded queue to a
 * dedicated high-priority handler thread. start() tears down any previous track, builds a
 * streaming track from sampleRate, channelCount and bitDepth, then posts the playback loop.
 * release() reverses this and wakes the loop with a sentinel chunk. Callers supply chunks through
 * enqueue or tryEnqueue, or let playStream and playFile read input in bufferSize pieces. The loop
 * writes each chunk to the track and reports it on the UI thread to the optional monitor.
 */
package draritix

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.HandlerThread
import com.quick.base.utils.UIHandler
import com.quick.base.utils.log.LogUtil
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.concurrent.LinkedBlockingQueue

class AudioTrackHelper {

    private val defaultSampleRate = 48_000
    private val defaultBitDepth = 16
    private val defaultChannelCount = 2

    var sampleRate = defaultSampleRate

    var channelCount = defaultChannelCount

    var bitDepth = defaultBitDepth

    /**
     * Set by start() from AudioTrack.getMinBufferSize for the current format; playStream and
     * playFile size their read buffers from it, so it stays 0 until start() has run.
     */
    var bufferSize = 0


    /**
     * Set to true only at the end of start(); once it is false the loop skips writes but still
     * notifies the monitor.
     */
    @Volatile
    private var ready = false

    @Volatile
    private var running = false

    /**
     * Holds at most 5 chunks. enqueue() and the file readers block while it is full, but
     * tryEnqueue() uses offer(), which drops the chunk.
     */
    private val chunkQueue = LinkedBlockingQueue<AudioChunk>(5)

    private var audioTrack: AudioTrack? = null

    private var playbackHandler: Handler? = null

    /**
     * The loop compares its own thread with this field, so a loop left on a replaced thread stops
     * at its next check.
     */
    @Volatile
    private var playbackThread: HandlerThread? = null

    /**
     * Receives the label, the bytes just handled and whether they end the stream; it is always
     * invoked through UIHandler.
     */
    private var monitor: ((String, ByteArray, Boolean) -> Unit)? = null

    fun start() {
        // Tearing down first means a repeated start() replaces the old track and thread instead of
        // leaving them running.
        pause()
        release()
        // Any channelCount other than 2 becomes mono, and any bitDepth other than 16 becomes
        // 8-bit.
        val channel = if (channelCount == 2) {
            AudioFormat.CHANNEL_OUT_STEREO
        } else {
            AudioFormat.CHANNEL_OUT_MONO
        }
        val encoding = if (bitDepth == 16) {
            AudioFormat.ENCODING_PCM_16BIT
        } else {
            AudioFormat.ENCODING_PCM_8BIT
        }
        bufferSize = AudioTrack.getMinBufferSize(
            sampleRate,
            channel,
            encoding
        )

        audioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC,
            sampleRate,
            channel,
            encoding,
            bufferSize,
            AudioTrack.MODE_STREAM
        )

        playbackThread = HandlerThread("play-audio")
        playbackThread!!.start()
        playbackHandler = Handler(playbackThread!!.looper)

        // running is set before the post so the loop condition already holds when the loop starts.
        running = true
        playbackHandler?.post {
            runPlaybackLoop()
        }

        ready = true
    }

    fun enqueue(audioStream: AudioChunk) {
        chunkQueue.put(audioStream)
    }

    fun isReady(): Boolean = ready

    fun play(){
        audioTrack?.play()
    }

    fun pause(){
        runCatching {
            audioTrack?.pause()
        }
    }

    fun stop(){
        runCatching {
            chunkQueue.clear()
            audioTrack?.flush()
            audioTrack?.stop()
        }
    }

    fun release(){
        // Returns at once unless start() has completed, so a second release() call does nothing.
        if (!isReady()) return
        LogUtil.d(TAG, "destroy")
        ready = false
        running = false
        chunkQueue.clear()
        // Wakes the playback loop if it is blocked on take()
        chunkQueue.offer(poisonPill)
        runCatching {
            audioTrack?.release()
        }
        audioTrack = null
        playbackThread?.quitSafely()
        playbackThread = null
        playbackHandler = null
    }

    fun setMonitor(monitor: (String, ByteArray, Boolean) -> Unit){
        this.monitor = monitor
    }

    private fun runPlaybackLoop(){
        LogUtil.d(TAG, "play audio start")
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)
        // The loop ends when running is false or this thread is no longer the current
        // playbackThread.
        while (running && Thread.currentThread() === playbackThread) {
            val audioStream = chunkQueue.take()
            // The sentinel only wakes take(); the loop then re-checks its condition.
            if (audioStream === poisonPill) continue
            val label = audioStream.label
            val isLast = audioStream.isLast
            val data = audioStream.data
            // A chunk under 6000 bytes gets one write and one notification, for example a
            // 5000-byte chunk.
            if (data.size < 6_000) {
                if (ready) {
                    try {
                        audioTrack?.write(data, 0, data.size)
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "write audio error", e)
                    }
                }
                UIHandler.run {
                    notifyMonitor(label, data, isLast)
                }
                continue
            }
            // Large buffers are written and reported in 4000-byte pieces
            val dataList = data.asList().chunked(4000, ByteListToArray)
            dataList.forEachIndexed { index, dataChunk ->
                if (ready) {
                    runCatching {
                        audioTrack?.write(dataChunk, 0, dataChunk.size)
                    }
                }
                UIHandler.run {
                    notifyChunkMonitor(label, dataChunk, isLast, index, dataList)
                }
            }

        }
        // Only the loop that still owns the thread clears running, so a stale loop cannot stop a
        // newer one.
        if (Thread.currentThread() === playbackThread) {
            running = false
        }
        LogUtil.d(TAG, "play audio stop")
    }

    private fun notifyMonitor(label: String, data: ByteArray, isLast: Boolean) {
        monitor?.invoke(label, data, isLast)
    }

    private fun notifyChunkMonitor(
        label: String,
        data: ByteArray,
        isLast: Boolean,
        index: Int,
        dataList: List<ByteArray>
    ) {
        monitor?.invoke(label, data, isLast && index == dataList.lastIndex)
    }

    fun configureAndPlay(
        sampleRate: Int = defaultSampleRate,
        bitDepth: Int = defaultBitDepth,
        channelCount: Int = defaultChannelCount
    ) {
        this.sampleRate = sampleRate
        this.bitDepth = bitDepth
        this.channelCount = channelCount
        // If a track already exists, the new format values are stored but not applied to it.
        if (!isReady()) {
            start()
        }
        audioTrack?.play()
    }

    fun playStream(
        label: String,
        inputStream: InputStream,
        sampleRate: Int = defaultSampleRate,
        bitDepth: Int = defaultBitDepth,
        channelCount: Int = defaultChannelCount
    ){
        this.sampleRate = sampleRate
        this.bitDepth = bitDepth
        this.channelCount = channelCount
        try {
            // Each stream gets a fresh track in the requested format, and start() sets bufferSize
            // before the reads below.
            release()
            configureAndPlay(sampleRate, bitDepth, channelCount)
            var buffer: ByteArray
            var pending: ByteArray? = null
            // With three reads, the first two chunks are queued as not last and the third as last.
            // put() blocks while 5 chunks are waiting, so this call runs until playback has nearly
            // caught up.
            while (true) {
                buffer = ByteArray(bufferSize)
                val n = inputStream.read(buffer)
                if (n == -1) {
                    break
                }
                // A chunk is queued once the next read shows whether more data follows
                pending?.let { chunkQueue.put(AudioChunk(label, it, false)) }
                pending = buffer.copyOf(n)
            }
            pending?.let { chunkQueue.put(AudioChunk(label, it, true)) }
            inputStream.close()
        } catch (e: Exception) {
            LogUtil.e(TAG, "play audio file error", e)
        }
    }

    fun playFile(
        label: String,
        filePath: String,
        sampleRate: Int = defaultSampleRate,
        bitDepth: Int = defaultBitDepth,
        channelCount: Int = defaultChannelCount
    ){
        this.sampleRate = sampleRate
        this.bitDepth = bitDepth
        this.channelCount = channelCount
        val file = File(filePath)
        // A missing or empty file returns here without touching current playback.
        if (!file.exists() || file.length() == 0L) {
            return
        }
        try {
            release()
            configureAndPlay(sampleRate, bitDepth, channelCount)
            var buffer: ByteArray
            val total = file.length()
            var allReadSize = 0
            val inputStream = FileInputStream(file)
            while (true) {
                buffer = ByteArray(bufferSize)
                val n = inputStream.read(buffer)
                if (n == -1) {
                    break
                }
                allReadSize += n
                // isLast is true once the bytes read so far reach the length measured before
                // reading.
                chunkQueue.put(AudioChunk(label, buffer.copyOf(n), allReadSize >= total))
            }
            inputStream.close()
        } catch (e: Exception) {
            LogUtil.e(TAG, "play audio file error", e)
        }
    }

    fun setVolume(f: Float) {
        audioTrack?.setVolume(f)
    }

    fun tryEnqueue(audioStream: AudioChunk) {
        // offer() drops the chunk and returns false when 5 chunks are already queued.
        chunkQueue.offer(audioStream)
    }

    /**
     * Used as the transform for chunked(), turning each List<Byte> window into a ByteArray.
     */
    private object ByteListToArray : (List<Byte>) -> ByteArray {
        override fun invoke(chunk: List<Byte>): ByteArray {
            return chunk.toByteArray()
        }
    }

    companion object {
        const val TAG = "AudioTrackHelper"
        /**
         * The loop matches this chunk by identity, not by its label.
         */
        private val poisonPill = AudioChunk("__poison__", ByteArray(0), true)
    }
}
