/*
 * Gives each RoomListener callback it overrides an empty body, so a subclass can override only the
 * events it handles. None of the methods keep state or call back into the room.
 */
package com.quick.voice.api

import com.quick.base.api.AudioType
import com.quick.base.api.NetQualityType
import com.quick.voice.webrtc.common.CallStats
import com.quick.voice.webrtc.common.ViewRenderer

/**
 * Open and non-abstract, so it can be passed straight to RoomService.addListener as a no-op
 * listener or extended.
 */
open class SimpleRoomListener : RoomListener {
	override fun onRoomState(roomInfo: IRoomInfo, state: RoomState) {}

	override fun onAudioDeviceChange(allDeviceTypes: Set<AudioType>, curType: AudioType) {

	}

	override fun onAudioOccupiedChange(isOccupied: Boolean, code: Int, desc: String) {

	}

	override fun onNetworkQuality(roomInfo: IRoomInfo, member: IMember, upQuality: NetQualityType, downQuality: NetQualityType) {

	}

	override fun onCallStats(roomInfo: IRoomInfo, callStats: CallStats) {

	}

	override fun onDestroyed(roomId: String, code: ErrorCode) {

	}

	override fun onTokenExpired(roomId: String) {

	}

	override fun onTokenWillExpire(roomId: String) {

	}

	/**
	 * There are two onAudioVolume overloads: this one receives a list of members, and the next
	 * receives one member with an explicit volume. A subclass overrides whichever it needs, or
	 * both.
	 */
	override fun onAudioVolume(roomInfo: IRoomInfo, members: List<IMember>) {

	}

	override fun onAudioVolume(roomInfo: IRoomInfo, member: IMember, volume: Double) {

	}

	override fun onFirstFrameReceived(roomInfo: IRoomInfo, member: IMember, streamType: StreamType) {

	}

	override fun onError(code: Int, desc: String) {

	}

	override fun onMute(roomInfo: IRoomInfo, muteUsers: List<MuteUser>) {

	}

	override fun onRoomMute(roomInfo: IRoomInfo, operatorId: String, muteStreams: List<MuteStream>) {

	}

	override fun onRolesChange(roomInfo: IRoomInfo, roomOwner: String, adminList: Set<String>) {

	}

	override fun onCloseStream(roomInfo: IRoomInfo, member: IMember, streamTypes: Set<StreamType>) {

	}

	override fun onCallUpdate(roomInfo: IRoomInfo, member: IMember, callUpdate: CallUpdate) {

	}

	override fun onEvents(notify: EventNotify) {

	}

	override fun onQuited(roomInfo: IRoomInfo, members: List<IMember>, code: ErrorCode) {

	}

	override fun onPublished(roomInfo: IRoomInfo, members: List<IMember>, memberStreamTypeMap: Map<String, Set<StreamType>>) {

	}

	override fun onSubscribed(roomInfo: IRoomInfo, members: List<IMember>, memberStreamTypeMap: Map<String, Set<StreamType>>) {

	}

	override fun onRendererChange(roomInfo: IRoomInfo, member: IMember, renderer: ViewRenderer) {

	}

	override fun onJoined(roomInfo: IRoomInfo, members: List<IMember>) {

	}

	/**
	 * Empty by default; this callback receives a main CDN address plus a list of standby addresses
	 * for the room.
	 */
	override fun onCDNPlayAddress(roomId: String, mainAddress: CDNAddress, standAdrList: List<CDNAddress>) {

	}

}
