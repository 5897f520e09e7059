package com.quick.voice.api

/** A CDN play address: area, billing method and the play urls by protocol. */
data class CDNAddress(
    val area: AccelerationAreas,
    val countType: CountMethods,
    val urlMap: Map<String, String>
)
