package com.quick.voice.api

/**
 * Bits of a member's call action mask (what the member has switched on). Values are distinct bits
 * like MuteType.
 */
enum class CallAction(val value: Int) {
    MicEnable(1),
    CameraEnable(2),
    ScreenEnable(4),
    SystemVoiceEnable(8)
}
