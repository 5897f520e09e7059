/*
 * Mutable record for one message row in a chat list, holding its content, timestamps, flags such
 * as pin and sticky, and a reply count that defaults to zero.
 */
package com.im.halochat.sdk.bean

data class ChatListBeanItem(
    var attach: Int,
    var category: Int,
    var create_at: Long,
    var deleted: Int,
    var edit: Int,
    var id: Long,
    var link_msg_id: String,
    var owner_id: String = "",  // 消息所有者的userId
    var message_id: String,
    var read_at: Long,
    var payload: String,
    var payload_type: Int,
    var pin: Int,
    var status: Int,
    var sticky: Int,
    var update_at: Long,
    var cli_msg_id: String = "",
    var pulled: Int,
    var expire_duration: Long,
    var replyCount: Long = 0
)
