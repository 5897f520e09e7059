/*
 * Gson-mapped voice waveform: a version read from key "v", defaulting to 1, and a list of integer
 * samples.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import com.google.gson.annotations.SerializedName

data class VoiceWaveform(
    @SerializedName("v") val version: Int = 1,
    @SerializedName("samples") val samples: List<Int> = emptyList()
)
