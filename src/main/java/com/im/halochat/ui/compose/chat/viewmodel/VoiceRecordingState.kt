package com.im.halochat.ui.compose.chat.viewmodel

/**
 * 语音录制状态
 */
enum class VoiceRecordingState {
    /** 空闲 / 未录制 */
    IDLE,
    /** 正在录制 */
    RECORDING,
    /** 录制暂停 */
    PAUSED,
    /** 录制完成，正在预览试听 */
    PREVIEWING
}
