/*
 * Decodes Opus packets from several labelled sources through one shared MediaCodec and delivers
 * each PCM chunk with the label of the packet it came from. enqueue drops packets into a bounded
 * queue. A background thread started by init takes them, feeds the codec with increasing
 * presentation timestamps, and maps each timestamp to its label so output can be attributed.
 * release removes a label, and once no label remains it stops the codec and clears the queue and
 * callback. After that, enqueue ignores data until init runs again, and setOutputCallback must be
 * called again.
 */
package voice_s

import android.media.MediaCodec
import android.media.MediaFormat
import com.quick.base.utils.log.LogUtil
import java.io.IOException
import java.nio.ByteBuffer
import java.util.TreeMap
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

object OpusDecoder {

    /**
     * Offered on shutdown so a thread blocked in take wakes up and can see that running is false.
     */
    private val POISON_PILL = Packet("__poison__", ByteArray(0))

    private var codec: MediaCodec? = null
    const val TAG = "OpusDecoder"

    private class Packet(val label: String, val data: ByteArray)

    /**
     * With capacity 10, offer returns false when the queue is full, and that packet is lost.
     */
    private val pendingQueue = LinkedBlockingQueue<Packet>(10)
    private var outputCallback: ((String, ByteArray) -> Unit)? = null

    /**
     * A label is added on each enqueue; packets whose label has since been released are skipped by
     * the decode loop.
     */
    private val activeLabels: MutableSet<String> = mutableSetOf()
    @Volatile
    private var running = true

    fun init() {
        try {
            // A second init while a codec exists does nothing.
            if(null!=codec){
                return
            }
            // The format is 48000 Hz mono; csd-0 carries an OpusHead identification header, and
            // csd-1 and csd-2 are eight zero bytes each.
            val format = MediaFormat.createAudioFormat("audio/opus", 48000, 1).apply {
                setInteger(MediaFormat.KEY_BIT_RATE, 102000)
                setByteBuffer("csd-0", ByteBuffer.wrap(byteArrayOf(
                    0x4F, 0x70, 0x75, 0x73, // "Opus"
                    0x48, 0x65, 0x61, 0x64, // "Head"
                    0x01,                   // Version
                    0x02,                   // Channel count (2 = Stereo)
                    0x00, 0x00,             // Pre-skip (little-endian)
                    0x80.toByte(), 0xBB.toByte(), 0x00, 0x00, // Sample rate (48000 Hz)
                    0x00, 0x00,             // Output gain
                    0x00                    // Channel mapping family
                )))
                setByteBuffer("csd-1", ByteBuffer.wrap(byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0)))
                setByteBuffer("csd-2", ByteBuffer.wrap(byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0)))
            }
            val decoder = MediaCodec.createDecoderByType("audio/opus")
            decoder.configure(format, null, null, 0)
            decoder.start()
            codec = decoder
            running = true
            thread(start = false) {
                // Any exception ends the loop; it is logged and, while this codec is still the
                // current one, enqueue stops accepting data.
                runCatching { decodeLoop() }.onFailure {
                    LogUtil.d(TAG, "decodeLoop failed: $it")
                    if (codec === decoder) running = false
                }
            }.start()
            LogUtil.d(TAG, "init")
        } catch (e: IOException) {
            LogUtil.e(e)
        }

    }

    fun release(label: String) {
        LogUtil.d(TAG, "release --> label:$label")
        activeLabels.remove(label)
        if (activeLabels.isEmpty()) {
            releaseAll()
        }
    }

    /**
     * running is cleared before the codec is stopped so the loop exits instead of using a stopped
     * codec; the queue is emptied before the pill so the pill fits.
     */
    private fun releaseAll() {
        LogUtil.d(TAG, "releaseAll")
        running = false
        activeLabels.clear()
        pendingQueue.clear()
        pendingQueue.offer(POISON_PILL)
        codec?.stop()
        codec?.release()
        codec = null
        outputCallback = null
    }

    fun enqueue(label: String, data: ByteArray) {
        if (!running) return
        activeLabels.add(label)
        pendingQueue.offer(Packet(label, data))
    }

    /**
     * Timestamps are a simple counter from 0 for each loop, not real time, and serve only as keys
     * to find labels.
     */
    private fun decodeLoop() {
        val bufferInfo = MediaCodec.BufferInfo()
        val labelsByPts = TreeMap<Long, String>()
        var nextPts = 0L
        while (running) {
            val codecLocal = codec ?: break
                val packet = pendingQueue.take()
                // After the pill, the outer condition is checked again, and it ends the loop on
                // shutdown.
                if (packet === POISON_PILL) continue
                if (!running) break
                val label = packet.label
                if (label !in activeLabels) continue
                val data = packet.data
                // 输入数据
                val inIndex = codecLocal.dequeueInputBuffer(1000)
                if (inIndex >= 0) {
                    val inputBuffer = codecLocal.getInputBuffer(inIndex)
                    inputBuffer?.clear()
                    inputBuffer?.put(data, 0, data.size)
                    val pts = nextPts++
                    labelsByPts[pts] = label
                    codecLocal.queueInputBuffer(inIndex, 0, data.size, pts, 0)
                }

                // 输出数据
                while (running) {
                    val outIndex = codecLocal.dequeueOutputBuffer(bufferInfo, 1000)
                    if (outIndex >= 0) {
                        val outBuffer = codecLocal.getOutputBuffer(outIndex)
                        val pcmData = ByteArray(bufferInfo.size)
                        outBuffer!!.get(pcmData)
                        outBuffer.clear()
                        // headMap inclusive removes this timestamp and all earlier ones: with 0, 1
                        // and 2 queued, output for 1 leaves only 2.
                        val outLabel = labelsByPts[bufferInfo.presentationTimeUs] ?: label
                        labelsByPts.headMap(bufferInfo.presentationTimeUs, true).clear()
                        // The callback runs on the decoder thread with a fresh copy before the
                        // codec buffer is returned.
                        outputCallback?.invoke(outLabel, pcmData)
                        codecLocal.releaseOutputBuffer(outIndex, false)
                    } else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER &&
                        (pendingQueue.isNotEmpty() || labelsByPts.isEmpty())) {
                        break
                    }
                }
        }
    }

    fun setOutputCallback(callback: (label: String, pcm: ByteArray) -> Unit) {
        outputCallback = callback
    }

}
