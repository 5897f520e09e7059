/*
 * Singleton front end over AudioRecorderUtil. It checks recording permissions before starting,
 * forwards the recorder's callbacks to a single UI listener, and formats durations for display.
 * Pause, resume, stop and the state queries pass straight through to the recorder, while
 * permission denial and cancellation are reported to the listener by this class itself.
 * setRecordingListener must be called before events can be forwarded, since it is what installs
 * the recorder callback.
 */
package com.im.halochat.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class AudioRecordManager private constructor() {

    private val audioRecorder = AudioRecorderUtil.getInstance()

    private var recordingListener: RecordingListener? = null

    // UI层监听录音事件的接口
    interface RecordingListener {
        fun onRecordingStart() {}
        fun onRecordingPause() {}
        fun onRecordingResume() {}
        fun onRecordingStop(filePath: String, durationMs: Long) {}
        fun onRecordingCancel() {}
        fun onPermissionDenied() {}
        fun onVolumeChange(volume: Int) {}
        fun onRecordingError(error: String) {}
    }

    /**
     * 设置录音状态监听器
     */
    fun setRecordingListener(listener: RecordingListener?) {
        this.recordingListener = listener
        // 设置录音回调，转发给监听器
        audioRecorder.setRecordingCallback(object : AudioRecorderUtil.RecordingCallback {
            override fun onRecordStart() {
                recordingListener?.onRecordingStart()
            }

            override fun onRecordPause() {
                recordingListener?.onRecordingPause()
            }

            override fun onRecordResume() {
                recordingListener?.onRecordingResume()
            }

            override fun onRecordStop(filePath: String, duration: Long) {
                recordingListener?.onRecordingStop(filePath, duration)
            }

            override fun onRecordError(error: String) {
                recordingListener?.onRecordingError(error)
            }

            override fun onVolumeChanged(volume: Int) {
                recordingListener?.onVolumeChange(volume)
            }
        })
    }

    /**
     * 检查录音权限
     */
    fun checkPermissions(context: Context): Boolean {
        return AUDIO_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * 开始录音
     */
    fun startRecording(context: Context, fileName: String? = null): Boolean {
        // 检查权限
        if (!checkPermissions(context)) {
            // Denial is reported here, and false is returned without touching the recorder.
            recordingListener?.onPermissionDenied()
            return false
        }

        // 开始录音
        return audioRecorder.startRecording(context, fileName)
    }

    /**
     * 暂停录音
     */
    fun pauseRecording(): Boolean = audioRecorder.pauseRecording()

    /**
     * 继续录音
     */
    fun resumeRecording(): Boolean = audioRecorder.resumeRecording()

    /**
     * 停止录音
     */
    fun stopRecording(): String = audioRecorder.stopRecording()

    /**
     * 取消录音
     */
    fun cancelRecording() {
        audioRecorder.cancelRecording()
        // The cancel event is raised here after the recorder call, not through the forwarded
        // callback.
        recordingListener?.onRecordingCancel()
    }

    /**
     * 获取录音状态
     */
    fun getRecordState(): AudioRecorderUtil.RecordState = audioRecorder.getRecordState()

    /**
     * 获取录音时长
     */
    fun getRecordingDuration(): Long = audioRecorder.getRecordingDuration()

    /**
     * 检查是否正在录音
     */
    fun isRecording(): Boolean = audioRecorder.isRecording()

    /**
     * 检查是否暂停
     */
    fun isPaused(): Boolean = audioRecorder.isPaused()

    /**
     * 释放资源
     */
    fun release() {
        audioRecorder.release()
        // Clearing the listener after releasing the recorder makes the forwarding callback drop
        // any further events.
        recordingListener = null
    }

    /**
     * 格式化时长显示
     */
    fun formatDuration(durationMs: Long): String {
        // For example, 3,725,000 ms gives 5 s, 2 min and 1 h, shown as "01:02:05"; 65,000 ms gives
        // "01:05" because the hour part appears only when it is nonzero.
        val seconds = (durationMs / 1000) % 60
        val minutes = (durationMs / (1000 * 60)) % 60
        val hours = (durationMs / (1000 * 60 * 60))

        return when {
            hours > 0 -> String.format("%02d:%02d:%02d", hours, minutes, seconds)
            else -> String.format("%02d:%02d", minutes, seconds)
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: AudioRecordManager? = null



        /**
         * 录音所需权限数组
         */
        val AUDIO_PERMISSIONS = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,)



        fun getInstance(): AudioRecordManager {
            // 双重检查锁定
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating separate instances.
                INSTANCE ?: AudioRecordManager().also { INSTANCE = it }
            }
        }

    }


}
