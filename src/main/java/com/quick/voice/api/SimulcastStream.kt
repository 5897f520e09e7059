/*
 * Pairs one stream type with one simulcast layer as a value object.
 */
package com.quick.voice.api

data class SimulcastStream(
    val streamType: StreamType,
    val layer: SimulcastLayer,
)
