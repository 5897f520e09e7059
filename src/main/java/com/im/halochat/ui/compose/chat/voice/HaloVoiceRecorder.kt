/*
 * Records microphone audio on a worker thread into a 16-bit mono 44.1 kHz WAV file, with pause and
 * resume. start writes the header with zero sizes, opens the recorder and runs a loop that
 * measures loudness and appends PCM. stop ends the loop, frees the recorder and stream, and then
 * patches the header sizes from the byte count. The flags and counters are volatile because the
 * worker and callers share them.
 */
package com.im.halochat.ui.compose.chat.voice

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

import com.im.halochat.utils.LogUtil

import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile

/**
 * 语音录制器：管理 AudioRecord 录制到 WAV、暂停/继续
 */
class HaloVoiceRecorder {

    companion object {
        private const val TAG = "HaloVoiceRecorder"
        private const val SAMPLE_RATE = 44100
        private const val CHANNELS = 1
        private const val BITS_PER_SAMPLE = 16
        /**
         * At two bytes per sample, mono at 44100 Hz gives 88200 PCM bytes per second.
         */
        private const val BYTES_PER_SAMPLE = BITS_PER_SAMPLE / 8
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
    }

    private var audioRecord: AudioRecord? = null
    private var recordThread: Thread? = null
    @Volatile
    private var recording = false
    @Volatile
    private var paused = false
    private var outputFilePath: String? = null
    private var outputStream: FileOutputStream? = null
    @Volatile
    private var totalPcmBytes: Long = 0L
    @Volatile
    private var lastAmplitude: Float = 0f
    /**
     * Holds the loudest buffer since the last consumeAmplitude call, while lastAmplitude holds
     * only the newest one.
     */
    @Volatile
    private var peakSinceRead: Float = 0f

    val isRecording: Boolean get() = recording
    val isPaused: Boolean get() = paused
    val filePath: String? get() = outputFilePath

    fun getTotalPcmBytes(): Long = totalPcmBytes

    fun getLastAmplitude(): Float = lastAmplitude

    /** 读取自上次调用以来的峰值音量，并清零 */
    fun consumeAmplitude(): Float {
        val peak = peakSinceRead
        peakSinceRead = 0f
        return peak
    }

    /**
     * 开始录制
     */
    fun start(outputDir: File): String {
        if (recording) throw IllegalStateException("Already recording")

        if (!outputDir.exists()) outputDir.mkdirs()
        val file = File(outputDir, "voice_${System.currentTimeMillis()}.wav")
        outputFilePath = file.absolutePath

        // Uses twice the platform minimum, but never less than 4096 bytes.
        val bufferSize = maxOf(
            AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT) * 2,
            4096
        )

        val record = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            SAMPLE_RATE,
            CHANNEL_CONFIG,
            AUDIO_FORMAT,
            bufferSize
        )

        // The constructor reports a failed setup through state rather than an exception, so it is
        // checked here.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            throw IllegalStateException("AudioRecord init failed")
        }
        audioRecord = record

        val stream = FileOutputStream(file)
        // The size fields start as zero; finalizeWavHeader fills them in after stop.
        writeWavHeader(stream)
        outputStream = stream
        totalPcmBytes = 0
        lastAmplitude = 0f
        peakSinceRead = 0f
        // The flag must be true before the worker starts, or its loop would exit at once.
        recording = true
        paused = false
        audioRecord!!.startRecording()

        val thread = Thread({
            // Each sample is two bytes, so the short buffer holds half as many entries as the byte
            // buffer.
            val shortBuffer = ShortArray(bufferSize / 2)
            val byteBuffer = ByteArray(bufferSize)
            while (recording) {
                if (paused) {
                    // While paused, nothing is read or counted, so paused time adds no duration;
                    // an interrupt ends the loop.
                    try { Thread.sleep(50) } catch (_: InterruptedException) { break }
                    continue
                }
                val read = audioRecord?.read(shortBuffer, 0, shortBuffer.size) ?: -1
                if (read > 0) {
                    var sum = 0.0
                    for (i in 0 until read) {
                        sum += shortBuffer[i].toDouble() * shortBuffer[i].toDouble()
                        // Low byte first: the sample 0x1234 becomes 0x34 and then 0x12.
                        byteBuffer[i * 2] = (shortBuffer[i].toInt() and 0xFF).toByte()
                        byteBuffer[i * 2 + 1] = (shortBuffer[i].toInt() shr 8).toByte()
                    }
                    // RMS over the buffer, scaled to 0..1. A constant 16384 gives about 0.5;
                    // Short.MIN_VALUE gives slightly above 1, which is why the value is clamped.
                    val rms = kotlin.math.sqrt(sum / read)
                    val amplitude = (rms / Short.MAX_VALUE).toFloat().coerceIn(0f, 1f)
                    lastAmplitude = amplitude
                    if (amplitude > peakSinceRead) peakSinceRead = amplitude
                    try {
                        outputStream?.write(byteBuffer, 0, read * 2)
                        totalPcmBytes += read * 2
                    } catch (e: Exception) {
                        LogUtil.d(TAG, "write error: ${e.message}")
                    }
                }
            }
        }, "VoiceRecordThread")
        thread.start()
        recordThread = thread
        LogUtil.d(TAG, "start: path=${file.absolutePath}, bufSize=$bufferSize")
        return file.absolutePath
    }

    fun pause() {
        if (!recording || paused) return
        paused = true
        LogUtil.d(TAG, "pause: bytes=$totalPcmBytes, dur=${getDurationMs()}ms")
    }

    fun resume() {
        if (!recording || !paused) return
        paused = false
        LogUtil.d(TAG, "resume")
    }

    /**
     * 停止录制，返回最终 WAV 文件路径
     */
    fun stop(): String? {
        // A call made when not recording just returns the path.
        if (!recording) return outputFilePath
        recording = false

        try {
            // Clearing the flag ends the loop, and waiting up to two seconds lets the worker
            // finish before the recorder and stream are torn down.
            recordThread?.join(2000)
        } catch (_: InterruptedException) {}
        recordThread = null

        try {
            audioRecord?.stop()
        } catch (_: Exception) {}
        audioRecord?.release()
        audioRecord = null

        try {
            outputStream?.close()
        } catch (_: Exception) {}
        outputStream = null

        // Runs after the stream is closed, because it reopens the file to overwrite the size
        // fields.
        finalizeWavHeader()
        LogUtil.d(TAG, "stop: bytes=$totalPcmBytes, dur=${getDurationMs()}ms, path=$outputFilePath")
        return outputFilePath
    }

    fun getDurationMs(): Long {
        if (totalPcmBytes <= 0) return 0
        val bytesPerSecond = SAMPLE_RATE * CHANNELS * BYTES_PER_SAMPLE
        // Example: 176400 bytes × 1000 / 88200 = 2000 ms.
        return (totalPcmBytes * 1000L) / bytesPerSecond
    }

    /**
     * 释放资源：录制中则先停止
     */
    fun release() {
        if (recording) stop()
    }

    fun deleteFile() {
        outputFilePath?.let {
            try { File(it).delete() } catch (_: Exception) {}
        }
        // With the path cleared, later stop calls return null and finalizeWavHeader does nothing.
        outputFilePath = null
    }

    /**
     * Writes the 44-byte PCM header: the RIFF size at offset 4, a 16-byte fmt chunk with format 1
     * (PCM), and the data size at offset 40, with both sizes left at zero.
     */
    private fun writeWavHeader(fos: FileOutputStream) {
        fos.write("RIFF".toByteArray())
        writeIntLE(fos, 0)
        fos.write("WAVE".toByteArray())
        fos.write("fmt ".toByteArray())
        writeIntLE(fos, 16)
        writeShortLE(fos, 1)
        writeShortLE(fos, CHANNELS)
        writeIntLE(fos, SAMPLE_RATE)
        writeIntLE(fos, SAMPLE_RATE * CHANNELS * BYTES_PER_SAMPLE)
        writeShortLE(fos, CHANNELS * BYTES_PER_SAMPLE)
        writeShortLE(fos, BITS_PER_SAMPLE)
        fos.write("data".toByteArray())
        writeIntLE(fos, 0)
    }

    fun finalizeWavHeader() {
        val path = outputFilePath ?: return ;val dataSize = totalPcmBytes
        try {
            RandomAccessFile(path, "rw").use { raf ->
                val total = (dataSize + 36).toInt()
                // The RIFF size counts everything after its own 8-byte id and size field, which is
                // 36 header bytes plus the data; for example, 88200 data bytes give 88236.
                raf.seek(4)
                writeIntLE(raf, total)
                raf.seek(40)
                writeIntLE(raf, dataSize.toInt())
            }
        } catch (e: Exception) {
            LogUtil.d(TAG, "finalizeWavHeader error: ${e.message}")
        }
    }
}
