/*
 * Decodes the first audio track of a file descriptor to PCM on a new thread per play call and
 * passes each decoded chunk, gain-scaled, to a listener. The thread field marks the current decode
 * thread. play stops the old one and installs a new one, stop clears it, and a decode loop runs
 * only while it is still current, so stale loops stop delivering frames. Each run ends with one
 * onDecodeEnd call. It is true when end of stream is reached or no audio track exists, and false
 * on stop or error.
 */
package draritix

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import com.quick.base.utils.MixAudioUtil
import com.quick.base.utils.log.LogUtil
import java.io.FileDescriptor

/**
 * 解码音频文件为 PCM16，在自己的线程中逐帧回调。
 */
class AudioDecoder {

    interface DecodeListener {
        /** isEnd：文件解码到结尾为 true，被 stop 中断为 false */
        fun onDecodeEnd(isEnd: Boolean)

        /** curOffset：该帧的播放位置（微秒），可作为下次 play 的 startOffset */
        fun onFrameDecoded(frameData: ByteArray, curOffset: Long)
    }

    /**
     * Volatile because setGain may be called from another thread while the decode thread reads it
     * for each frame.
     */
    @Volatile
    private var gain = 1f

    /** 当前解码线程；stop 后置空，旧线程据此退出 */
    @Volatile
    private var thread: Thread? = null

    fun setGain(gain: Float) {
        this.gain = gain
    }

    fun play(fd: FileDescriptor, startOffset: Long, length: Long, listener: DecodeListener) {
        // Clearing the old thread first makes its loop fail isRunning and exit.
        stop()
        val decodeThread = Thread({ decode(fd, startOffset, length, listener) }, TAG)
        thread = decodeThread
        decodeThread.start()
    }

    fun stop() {
        val current = thread
        thread = null
        // A decode thread that calls stop, for example from a listener callback, is not
        // interrupted. It sees the field change and leaves at its next check.
        if (current != null && current !== Thread.currentThread()) {
            current.interrupt()
        }
    }

    private fun isRunning(): Boolean = thread === Thread.currentThread()

    private fun decode(fd: FileDescriptor, startOffset: Long, length: Long, listener: DecodeListener) {
        val extractor = MediaExtractor()
        var codec: MediaCodec? = null
        var isEnd = false
        try {
            // Reads bytes 0 to length of the descriptor. startOffset is not a byte offset; it is a
            // time in microseconds, used by seekTo below.
            extractor.setDataSource(fd, 0, length)
            var format: MediaFormat? = null
            for (i in 0 until extractor.trackCount) {
                val f = extractor.getTrackFormat(i)
                if (f.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                    extractor.selectTrack(i)
                    format = f
                    break
                }
            }
            if (format == null) {
                LogUtil.e(TAG, "decode --> no audio track")
                isEnd = true
                // The return still runs finally, so the listener gets onDecodeEnd(true).
                return
            }
            if (startOffset > 0) {
                // Seeks to the sync sample at or before startOffset, so output may begin slightly
                // earlier than requested.
                extractor.seekTo(startOffset, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            }
            val decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            codec = decoder
            decoder.configure(format, null, null, 0)
            decoder.start()
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            while (isRunning()) {
                if (!inputDone) {
                    // The 10 ms timeout keeps the loop returning to its isRunning check.
                    val inIndex = decoder.dequeueInputBuffer(10_000)
                    if (inIndex >= 0) {
                        val inBuffer = decoder.getInputBuffer(inIndex)!!
                        val size = extractor.readSampleData(inBuffer, 0)
                        if (size < 0) {
                            // Once the extractor is out of samples, an empty EOS buffer is queued.
                            // Input stops, and output keeps draining until the flag comes back.
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                // Negative indices, such as try-again or format-change codes, are skipped and the
                // loop polls again.
                val outIndex = decoder.dequeueOutputBuffer(info, 10_000)
                if (outIndex >= 0) {
                    if (info.size > 0) {
                        val outBuffer = decoder.getOutputBuffer(outIndex)!!
                        val frame = ByteArray(info.size)
                        outBuffer.position(info.offset)
                        outBuffer.get(frame, 0, info.size)
                        // Gain is read once, so a concurrent setGain cannot change it in the
                        // middle of a frame.
                        val g = gain
                        if (g != 1f) {
                            MixAudioUtil.scaleAudio(frame, frame.size, g)
                        }
                        // The copy lets the codec buffer be returned before the callback; the
                        // listener owns the frame array.
                        decoder.releaseOutputBuffer(outIndex, false)
                        // Checked again because stop may come during decoding; a stale thread
                        // drops the frame.
                        if (isRunning()) {
                            listener.onFrameDecoded(frame, info.presentationTimeUs)
                        }
                    } else {
                        decoder.releaseOutputBuffer(outIndex, false)
                    }
                    // The EOS flag may come with or without data, and any data is delivered before
                    // the loop ends.
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        isEnd = true
                        break
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "decode error", e)
        } finally {
            // Each release step is guarded separately, so one failure does not skip the rest or
            // the onDecodeEnd call.
            runCatching { codec?.stop() }
            runCatching { codec?.release() }
            runCatching { extractor.release() }
            listener.onDecodeEnd(isEnd)
        }
    }

    companion object {
        private const val TAG = "AudioDecoder"
    }
}
