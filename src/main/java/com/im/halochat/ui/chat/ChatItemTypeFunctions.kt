/*
 * Converts a message's payload type and sender flag into a ChatItemType row code. It also tests
 * row codes for being the user's own message or a replyable one. JvmName exposes these functions
 * to Java as ChatItemTypeKt.
 */
@file:JvmName("ChatItemTypeKt")

package com.im.halochat.ui.chat

import com.im.halochat.sdk.MessageItemType
import com.im.halochat.sdk.isSystemTips
import com.im.halochat.sdk.isVideoOrAudio

fun getChatType(payloadType: Int, type: Int): Int {
    // The first matching branch wins, so video/audio beats the system-tip check. Only type 0 means
    // own, and any other value, such as 1, picks the OTHER code.
    return when {
        isVideoOrAudio(payloadType) -> {
            ChatItemType.ITEM_VIDEO
        }

        payloadType == MessageItemType.USER_CREATE_GROUP -> {
            ChatItemType.ITEM_CREATE_GROUP
        }
        isSystemTips(payloadType) -> {
            ChatItemType.ITEM_SYSTEM //系统消息
        }
        payloadType == MessageItemType.USER_ADD_TIPS -> {
            ChatItemType.ITEM_ADD_FRIEND
        }
        payloadType == MessageItemType.PICTURE -> {
            if (type == 0) ChatItemType.ITEM_IMAGE_ME else ChatItemType.ITEM_IMAGE_OTHER
        }
        payloadType == MessageItemType.OTHER -> {
            if (type == 0) ChatItemType.ITEM_FILE_ME else ChatItemType.ITEM_FILE_OTHER
        }
        else -> {
            if (type == 0) ChatItemType.ITEM_ME else ChatItemType.ITEM_OTHER
        }
    }
}

fun isMeSendMsg(payloadType: Int): Boolean {
    // True only for the three ME codes, so ITEM_VIDEO gives false.
    return payloadType == ChatItemType.ITEM_FILE_ME || payloadType == ChatItemType.ITEM_ME || payloadType == ChatItemType.ITEM_IMAGE_ME
}

//有些消息没法回复
fun isCanReplayMessage(type: Int): Boolean {
    // Only others' text, image and file rows qualify; tips and the user's own messages do not.
    return type == ChatItemType.ITEM_OTHER || type == ChatItemType.ITEM_FILE_OTHER || type == ChatItemType.ITEM_IMAGE_OTHER
}
