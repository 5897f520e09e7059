/*
 * Sealed set of events: the local side joining or quitting a room, socket connect and disconnect
 * with retry count and code, RTC link up or down, and per-member P2P state and renderer changes.
 */
package com.quick.voice.api

import com.quick.voice.webrtc.common.ViewRenderer

sealed class EventNotify {
    data class SelfJoined(val roomId: String, val uniqueLabel: String) : EventNotify()
    data class SelfQuited(val roomId: String, val uniqueLabel: String) : EventNotify()
    data class SocketConnected(val url: String) : EventNotify()
    data class SocketDisconnected(val url: String, val retryCount: Int, val code: Int, val desc: String) : EventNotify()
    /**
     * Payload-free events are data objects: a single instance each, matched by type in a when.
     */
    data object RTCConnected : EventNotify()
    data object RTCDisconnected : EventNotify()

    data class P2PStateChange(val room: IRoomInfo, val member: IMember) : EventNotify()
    data class RendererChange(val room: IRoomInfo, val member: IMember, val renderer: ViewRenderer) : EventNotify()

}
