package com.quick.voice.webrtc.common

/** Which view a ViewRenderer draws into. */
enum class ViewType {
    Surface, Texture
}
