package com.quick.voice.api

/**
 * The states reported to RoomListener.onRoomState together with the room info.
 */
enum class RoomState {
	/** 房间连接中 */
	Connecting,
	/** 房间已连接 */
	Connected,
	/** 房间已断开连接 */
	Disconnected,
	/** 房间重连中 */
	Reconnecting,
	/** 房间连接失败 */
	Failed,
	/** 房间已关闭 */
	Closed,
}
