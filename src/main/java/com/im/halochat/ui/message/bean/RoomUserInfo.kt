/*
 * Describes one room participant: user id, talk permission, avatar, name, video member, call
 * updates, type, network and volume.
 */
package com.im.halochat.ui.message.bean

import com.quick.voice.api.CallUpdate
import com.quick.voice.api.IMember

/**
 * All fields are mutable and have defaults, so an instance can start empty and be filled in later;
 * each instance gets its own new empty callUpdate list.
 */
data class RoomUserInfo(
    var userId: String = "",
    var isCanTalk: Boolean = false,
    var avatar: String? = null,
    var name: String? = "",
    var memberVideo: IMember? = null,
    var callUpdate: MutableList<CallUpdate> = arrayListOf(),
    var type: Int = 0,
    var network: Int = 0,
    var volume: Double = 0.0,//音量
)
