/*
 * Tracks one call participant's state: permission, stream-ability and mute flags packed into
 * integer masks, the published and subscribed stream types, and one renderer per stream type.
 * Stream flags change through setEnable and setMute, which rewrite the masks using the stream
 * type's conversion helpers. Assigning callAction for a remote member pushes every stream's
 * enabled state to RtcHelper and clears first-frame flags of disabled streams. Removing a
 * published type also detaches its renderer and unsubscribes it.
 */
package com.quick.voice.model

import android.view.View
import com.quick.base.api.NetQualityType
import com.quick.voice.api.CallPermission
import com.quick.voice.api.CallState
import com.quick.voice.api.IMember
import com.quick.voice.api.StreamType
import com.quick.voice.webrtc.common.ViewRenderer
import com.quick.voice.webrtc.common.ViewType
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import ixlalin.RoomSession
import voice_d.RtcHelper

data class Member (
    override val id: String
) : IMember {
    var isPublished = false
    override var isSelf = false
    override var upQuality = NetQualityType.None
    override var downQuality = NetQualityType.None

    // 权限位掩码 (CallPermission)
    var callPermission = 0

    // 流能力位掩码 (CallAction)
    var callAction = 0
        set(value) {
            // The field is written before syncing so that isEnable reads the new mask; for the
            // local member no track update is made here.
            field = value
            if (!isSelf) {
                updateRemoteUserStreamState()
            }
        }

    // 静音状态 (MuteType)
    var streamMute = 0

    // 成员渲染视图
    private val viewRendererMap = ConcurrentHashMap<StreamType, ViewRenderer> ()

    // 流首帧状态
    private var firstFrame = 0

    // 音量
    override var volume: Double = 0.0

    // 成员呼叫状态
    var callState = CallState.None

    // 成员加入时间
    override var joinTime = 0L

    // 已发布的流
    private val publishedTypesSet = Collections.newSetFromMap(ConcurrentHashMap<StreamType, Boolean>())
    /**
     * Each read copies the set into a new one, so a caller's set does not change with later adds
     * or removes.
     */
    override val memberPublishedTypes: Set<StreamType> get() = publishedTypesSet.toSet()
    fun addPublishedType(streamType: StreamType) {
        publishedTypesSet.add(streamType)
    }
    fun removePublishedType(streamType: StreamType) {
        publishedTypesSet.remove(streamType)
        // The renderer leaves the map and is detached from its container, and the type is
        // unsubscribed too, so neither outlives the published stream.
        viewRendererMap.remove(streamType)?.removeParentContainer()
        removeSubscribedType(streamType)
    }

    // 已订阅流
    private val subscribedTypesSet = Collections.newSetFromMap(ConcurrentHashMap<StreamType, Boolean>())
    override val mySubscribedTypes: Set<StreamType> get() = subscribedTypesSet.toSet()
    fun addSubscribedType(streamTypes: Set<StreamType>) {
        subscribedTypesSet.addAll(streamTypes)
    }
    fun removeSubscribedType(streamType: StreamType) {
        subscribedTypesSet.remove(streamType)
    }

    // 获取视图渲染视图
    override fun getViewRenderer(streamType: StreamType): ViewRenderer? = viewRendererMap[streamType]
    // 获取所有渲染视图
    override val viewRenderers: List<ViewRenderer> get() = viewRendererMap.values.toList()
    // 获取View
    override fun getVideoView(streamType: StreamType, noParent: Boolean, viewType: ViewType): View? =
        viewRendererMap[streamType]?.getVideoView(noParent, viewType)
    // 判断某个流是否有首帧
    override fun hasFirstFrame(streamType: StreamType) = streamType.toCallAction().isTrue(firstFrame)
    // 设置是否收到首帧
    fun setFirstFrame(streamType: StreamType, isReceived: Boolean) {
        // Only the flag for this stream type is changed; other types' first-frame flags in the
        // mask are kept.
        firstFrame = streamType.toCallAction().setTrue(firstFrame, isReceived)
    }
    // 添加视图
    fun addViewRenderer(renderer: ViewRenderer) {
        viewRendererMap[renderer.streamType] = renderer
    }
    // 释放所有视图
    fun releaseView() {
        viewRendererMap.forEach {
            it.value.removeParentContainer()
        }
        // Renderers are detached before the map is cleared, since afterwards they could no longer
        // be reached.
        viewRendererMap.clear()
    }

    // -------------------------------------------------------------------------------------------
    // ------------------------------------- 成员状态管理 ----------------------------------------

    // 流是否开启且未静音
    override fun isEnable(streamType: StreamType) =
        streamType.toCallAction().isTrue(callAction) && !isMuted(streamType)

    // 流是否被静音
    override fun isMuted(streamType: StreamType) =
        streamType.toMuteType().isTrue(streamMute)
    // 是否拥有某项权限
    override fun hasPermission(permission: CallPermission) = permission.isTrue(callPermission)
    // 是否正在通话中
    override val isCalling get() = callState == CallState.Calling
    // 音量达到阈值视为正在说话
    override val isSpeaking get() = volume >= 0.1
    // 是否是管理员
    override val isAdministrator get() = RoomSession.instance.getCurrentRoom()?.isAdmin(id) == true
    // 是否是房主
    override val isRoomOwner get() = RoomSession.instance.getCurrentRoom()?.roomOwner == id
    // 是否是发布者
    override val isPublisher get() = hasPermission(CallPermission.Publish)
    // 呼叫状态不为None即视为已加入
    override val isJoined get() = callState != CallState.None

    // 设置能力值
    fun setEnable(streamType: StreamType, isEnable: Boolean) {
        // This goes through the callAction setter, so for a remote member every stream's track
        // state is resynced, not just this type's.
        this.callAction = streamType.toCallAction().setTrue(this.callAction, isEnable)
    }
    // 设置静音状态
    fun setMute(streamType: StreamType, isMute: Boolean) {
        // streamMute has no custom setter, so a mute change alone does not resync tracks; it takes
        // effect in RtcHelper the next time callAction is assigned.
        this.streamMute = streamType.toMuteType().setTrue(this.streamMute, isMute)
    }

    // 同步远端成员各流的开启状态
    private fun updateRemoteUserStreamState() {
        StreamType.entries.forEach {
            // isEnable needs the action flag set and the mute flag clear, so a muted stream is
            // reported to RtcHelper as disabled.
            val isEnable = isEnable(it)
            // 流不可用时重置首帧状态
            if (!isEnable) setFirstFrame(it, false)
            RtcHelper.setTrackEnable(id, isSelf, it, isEnable)
        }
    }
}
