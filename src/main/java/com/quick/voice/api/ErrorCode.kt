package com.quick.voice.api

/**
 * Result codes of the room SDK. code is what the signalling server sends in its responses and
 * notifies (0 = success); getErrorCode maps a server code back, unknown codes to CommonFailed.
 */
enum class ErrorCode(val code: Int, val desc: String, val enDesc: String) {
    Ok(0, "成功", "Success"),
    CommonFailed(1000, "操作失败", "Operation failed"),
    Timeout(1001, "请求超时", "Request timeout"),
    NoPermission(1002, "没有权限", "No permission"),
    ConnectionFailed(1003, "连接失败", "Connection failed"),
    ConnectionLost(1004, "连接断开", "Connection lost"),
    HeartbeatTimeout(1005, "心跳超时", "Heartbeat timeout"),
    RoomConnectionTimeout(1006, "房间连接超时", "Room connection timeout"),
    PublishFailed(1007, "发布失败", "Publish failed"),
    AppVerifyFailed(1008, "应用校验失败", "App verify failed"),
    TokenExpired(1009, "Token 已过期", "Token expired"),
    TokenVerifyFailed(1010, "Token 校验失败", "Token verify failed"),
    RoomNotExist(1011, "房间不存在", "Room does not exist"),
    CallNotExist(1012, "通话不存在", "Call does not exist"),
    CallAlreadyExist(1013, "通话已存在", "Call already exists");

    companion object {
        @JvmStatic
        fun getErrorCode(code: Int): ErrorCode = entries.firstOrNull { it.code == code } ?: CommonFailed
    }
}
