package com.quick.voice.api

/** Names match RoomProto.CallType, which valueOf maps by name. */
enum class CallType {
    Normal,
    Conference,
    Live
}
