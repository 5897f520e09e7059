/*
 * Turns externally pushed PCM frames into recorded audio, as a singleton recorder that never
 * creates an AudioRecord. A producer calls startExternalAudio to register a per-source queue, then
 * pushExternalAudio, which blocks once more than three frames are waiting. Each read polls at most
 * one frame per source, wakes producers whose queue has shrunk, and then copies or mixes the
 * frames. The short path also sends a playback mix, including onlyLocalPlay frames, to
 * audioTrackHelper while leaving those frames out of the returned data. stopExternalAudio and
 * release remove sources and wake any producer blocked on them.
 */
package com.quick.rtc.audio

import android.media.AudioRecord

import draritix.AudioChunk
import draritix.AudioTrackHelper
import com.quick.rtc.MixAudioUtil

import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

object CustomRecordHelper : IRtcRecord() {
    private val mixAudioPlay = "mixAudioPlay"

    val audioTrackHelper = AudioTrackHelper()

    /**
     * One pushed frame; the mixing code here reads only data and onlyLocalPlay.
     */
    private class CustomRecord(
        val audioId: String,
        val data: ByteArray,
        val timestamp: Long,
        val sampleRate: Int,
        val channels: Int,
        val bytesPerSample: Int,
        val onlyLocalPlay: Boolean
    )

    // 关联一个队列和一个锁对象
    private class RecordTask(
        val queue: Queue<CustomRecord>,
        val lock: Any = Any()
    )

    /**
     * Keyed by source ID; an entry lives from startExternalAudio until stopExternalAudio or
     * release, and pushes for IDs not in the map are dropped.
     */
    private val customRecordMap: ConcurrentHashMap<String, RecordTask> = ConcurrentHashMap()

    override fun getRtcAudioType(): RtcAudioType = RtcAudioType.Custom

    /**
     * Decided by the flags alone, because createAudioRecord returns null and there is no
     * AudioRecord state to query.
     */
    override fun isRecording(): Boolean {
        return isEnable && !isMute
    }

    /**
     * The offset is ignored, so data is always written from index 0.
     */
    override fun read(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int): Int {
        return getBuffer(audioData, sizeInShorts)
    }

    override fun read(audioData: ByteArray, offsetInShorts: Int, sizeInBytes: Int): Int {
        return getBuffer(audioData, sizeInBytes)
    }

    /**
     * Returns 0 when no source is registered or every queue is empty; otherwise returns
     * sizeInBytes whatever the frame lengths are, and nothing is sent to local playback.
     */
    private fun getBuffer(audioData: ByteArray, sizeInBytes: Int): Int {
        if (customRecordMap.isEmpty()) {
            return 0
        }
        val allRecordList = customRecordMap.values.mapNotNull {
            // The notify runs before the poll, so a producer blocked with four frames queued is
            // woken only when a read sees two, i.e. after two further reads.
            if (it.queue.size < 3) {
                synchronized(it.lock) {
                    (it.lock as Object).notifyAll()
                }
            }
            if (it.queue.isNotEmpty()) it.queue.poll() else null
        }
        if (allRecordList.isEmpty()) {
            return 0
        }
        if (allRecordList.size == 1) {
            // copyInto starts at index 0 and throws if the frame is longer than audioData.
            allRecordList[0].data.copyInto(audioData)
        } else {
            MixAudioUtil.mixAudioByteToByte(allRecordList.map { it.data }, sizeInBytes, audioData)
        }
        return sizeInBytes
    }

    private fun getBuffer(audioData: ShortArray, sizeInShorts: Int): Int {
        if (customRecordMap.isEmpty()) {
            return 0
        }
        val allRecordList = customRecordMap.values.mapNotNull {
            if (it.queue.size < 3) {
                synchronized(it.lock) {
                    (it.lock as Object).notifyAll()
                }
            }
            if (it.queue.isNotEmpty()) it.queue.poll() else null
        }
        if (allRecordList.isEmpty()) {
            return 0
        }
        // If every polled frame is onlyLocalPlay, this returns 0 and those frames reach only local
        // playback.
        val result = mixAudio(allRecordList.filter { !it.onlyLocalPlay }, audioData)
        var playData = audioData
        // Local playback needs its own mix of all frames only when some frame is local-only;
        // otherwise the returned mix is reused.
        if (allRecordList.any { it.onlyLocalPlay }) {
            val tempByteArray = ShortArray(sizeInShorts)
            mixAudio(allRecordList, tempByteArray)
            playData = tempByteArray
        }
        // Every read that polled a frame enqueues exactly one chunk under the fixed ID
        // mixAudioPlay.
        audioTrackHelper.enqueue(
            AudioChunk(
                mixAudioPlay,
                MixAudioUtil.shortToByteArray(playData),
                false
            )
        )
        return result
    }

    /**
     * Mixes into the whole of audioData and returns its length; an empty list leaves audioData
     * untouched and returns 0.
     */
    private fun mixAudio(dataList: List<CustomRecord>, audioData: ShortArray): Int {
        if (dataList.isEmpty()) {
            return 0
        }
        MixAudioUtil.mixAudioByteToShort(dataList.map { it.data }, audioData.size, audioData)
        return audioData.size
    }

    /**
     * 提供外部音频
     * @param audioId 音频源ID
     * @param data 音频数据
     * @param timestamp 音频时间戳
     * @param sampleRate 音频采样率
     * @param channels 音频声道数
     * @param bytesPerSample 采样大小，如：16bit = 16 / 8 = 2 bytes
     * @param onlyLocalPlay 是否仅在本地播放
     */
    fun pushExternalAudio(
        audioId: String,
        data: ByteArray,
        timestamp: Long,
        sampleRate: Int,
        channels: Int,
        bytesPerSample: Int,
        onlyLocalPlay: Boolean
    ) {
        // The frame is queued before any waiting, so each push adds one frame, then blocks while
        // the queue holds more than three.
        customRecordMap[audioId]?.let {
            val queue = it.queue
            queue.offer(
                CustomRecord(
                    audioId,
                    data,
                    timestamp,
                    sampleRate,
                    channels,
                    bytesPerSample,
                    onlyLocalPlay
                )
            )
            // Once more than three frames are queued, the pushing thread waits on this source's
            // lock until a reader notifies it or the source is stopped.
            synchronized(it.lock) {
                // The identity check ends the wait once this task is removed or replaced by a new
                // start, because stop and release notify only after removal.
                while (queue.size > 3 && customRecordMap[audioId] === it) {
                    (it.lock as Object).wait()
                }
            }
        }
    }

    /**
     * 开始外部音频
     * @param audioId 音频源ID
     */
    fun startExternalAudio(audioId: String) {
        // Starting an ID that is already registered keeps its existing queue.
        if (customRecordMap.containsKey(audioId)) {
            return
        }
        customRecordMap[audioId] = RecordTask(ConcurrentLinkedQueue())
        isEnable = true
    }

    /**
     * 停止外部音频
     * @param audioId 音频源ID
     */
    fun stopExternalAudio(audioId: String) {
        // Removing before notifying makes a blocked producer's identity check fail, so it returns
        // instead of waiting again.
        customRecordMap.remove(audioId)?.let {
            synchronized(it.lock) {
                (it.lock as Object).notifyAll()
            }
        }
        // Stopping the last source releases local playback and disables recording.
        if (customRecordMap.isEmpty()){
            audioTrackHelper.release()
            isEnable = false
        }
    }

    override fun release() {
        super.release()
        audioTrackHelper.release()
        // The snapshot keeps the tasks reachable after clear so their blocked producers can still
        // be woken.
        val tasks = customRecordMap.values.toList()
        customRecordMap.clear()
        tasks.forEach {
            synchronized(it.lock) {
                (it.lock as Object).notifyAll()
            }
        }
        isEnable = false
    }

    /**
     * Because this is null, isInit stays false and the base start and stop calls do nothing.
     */
    override fun createAudioRecord(
        audioSource: Int,
        sampleRate: Int,
        channelConfig: Int,
        audioFormat: Int,
        bufferSizeInBytes: Int
    ): AudioRecord? {
        return null
    }

}
