package com.quick.voice.api

/** Bits of a member's permission mask. */
enum class CallPermission(val value: Int) {
    Publish(1),
    Subscribe(2)
}
