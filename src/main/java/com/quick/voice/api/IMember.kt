/*
 * Read-only view of one call participant: join time, volume, up and down network quality, role and
 * state flags, and per-StreamType queries for published and subscribed streams, mute and enable
 * state, first-frame arrival and display renderers.
 */
package com.quick.voice.api

import android.view.View
import com.quick.base.api.NetQualityType
import com.quick.voice.webrtc.common.ViewRenderer
import com.quick.voice.webrtc.common.ViewType

interface IMember {
    val joinTime: Long
    val volume: Double
    val id: String
    val downQuality: NetQualityType
    val upQuality: NetQualityType
    val isCalling: Boolean
    val isRoomOwner: Boolean
    val isAdministrator: Boolean
    val isJoined: Boolean
    val isSelf: Boolean
    val isPublisher: Boolean
    val isSpeaking: Boolean
    val mySubscribedTypes: Set<StreamType>
    val memberPublishedTypes: Set<StreamType>

    fun hasPermission(permission: CallPermission): Boolean

    /**
     * The View is nullable, so callers must handle having nothing to display.
     */
    fun getVideoView(streamType: StreamType = StreamType.Camera, noParent: Boolean = false, viewType: ViewType = ViewType.Surface): View?

    fun isEnable(streamType: StreamType): Boolean

    fun isMuted(streamType: StreamType): Boolean

    fun getViewRenderer(streamType: StreamType): ViewRenderer?
    val viewRenderers: List<ViewRenderer>

    fun hasFirstFrame(streamType: StreamType): Boolean
}
