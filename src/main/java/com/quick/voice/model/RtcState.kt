/*
 * Connection states of the RTC link, as mapped from PeerConnection states.
 */
package com.quick.voice.model

enum class RtcState{ Connecting, Connected, Disconnected, Reconnecting, Failed, Idle }
