/*
 * Audio format of a voice clip; Gson reads each field by its SerializedName key, and a missing key
 * leaves zero.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.google.gson.annotations.SerializedName

data class VoiceHeader(
    @SerializedName("sampleRate") val sampleRate: Int = 0,
    @SerializedName("channels") val channels: Int = 0,
    @SerializedName("bitDepth") val bitDepth: Int = 0,
)
