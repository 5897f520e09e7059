package com.quick.voice.api

/** Names match RoomProto.AccelerationAreas, which valueOf maps by name. */
enum class AccelerationAreas {
    Global,
    China,
    Overseas
}
