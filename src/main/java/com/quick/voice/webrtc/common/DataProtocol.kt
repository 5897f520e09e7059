/*
 * Transport protocols that data can be tagged with, including UNKNOWN.
 */
package com.quick.voice.webrtc.common

enum class DataProtocol {
    UNKNOWN,
    UDP,
    TCP,
    KCP,
}
