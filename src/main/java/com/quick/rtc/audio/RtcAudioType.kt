/*
 * Lists the three audio sources the manager can capture and mix.
 */
package com.quick.rtc.audio

enum class RtcAudioType {
    Mic,
    // 9.0不支持
    System,
    Custom
}
