/*
 * Mutable data class for one message; payload alone may be null, while avatar, the three string
 * lists and replyCount default to empty or zero when omitted.
 */
package com.im.halochat.sdk.bean

data class MessageInfo(
    var chatId: String,
    var messageId: String,
    var msgSeq: Long,
    var expireDuration: Long,
    var msgAction: Int,
    var linkMsgId: String,
    var payload: String?,
    var payloadType: Int,
    var senderId: String,
    var receiverId: String,
    var createdAt: Long,
    var encryptIndex: Int,
    var avatar: String = "",
    var clientId: String,
    var expectReadListList: List<String> = ArrayList(),
    var delList: List<String> = ArrayList(),
    var atList: List<String> = ArrayList(),
    var replyCount: Long = 0L
)
