package com.quick.voice.api

/** Names match RoomProto.CountMethods, which valueOf maps by name. */
enum class CountMethods {
    Traffic,
    Bandwidth
}
