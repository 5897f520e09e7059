/*
 * Gson-mapped body of a voice message; every field has a default, so Kotlin gives a no-arg
 * constructor and keys absent from the JSON keep those defaults.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.google.gson.annotations.SerializedName

data class VoicePayload(
    @SerializedName("size") val size: Long = 0,
    @SerializedName("duration") val duration: Long = 0,  // 语音时长
    @SerializedName("file_id") val fileId: String = "", // 语音文件ID
    @SerializedName("header") val header: VoiceHeader? = null,
    @SerializedName("waveform") val waveform: VoiceWaveform? = null
)
