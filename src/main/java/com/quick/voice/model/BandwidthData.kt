/*
 * Mutable push/pull byte counter pair that reset zeroes in place.
 */
package com.quick.voice.model

data class BandwidthData(var push: Long, var pull: Long) {
    fun reset() {
        push = 0
        pull = 0
    }
}
