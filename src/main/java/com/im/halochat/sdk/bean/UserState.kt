package com.im.halochat.sdk.bean

/**
 * 用户在线状态 status 0 离线 1 在线
 */
data class UserState(
        var user_id: String? = "",
        var status: Int? = 0)
