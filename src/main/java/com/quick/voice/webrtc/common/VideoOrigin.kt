/*
 * Names where a video comes from: none, local, or remote through an SFU or peer-to-peer.
 */
package com.quick.voice.webrtc.common

enum class VideoOrigin {
    None, Local, RemoteSFU, RemoteP2P
}
