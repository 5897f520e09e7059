/*
 * Holds the state of one chat message row: display type, text, ids, delivery status, timing, group
 * and upload data, image uri, mentions and reply links. Most fields are var, so a row can be
 * updated in place after creation.
 */
package com.im.halochat.ui.chat

import android.net.Uri
import com.im.halochat.ui.chat.bean.ReplayMsgBean
import com.im.halochat.utils.Tools

/**
 * As a data class, equals and hashCode use every constructor field, so two beans sharing a
 * messageId but differing in msgStatus are unequal. timestamp defaults to the time of
 * construction.
 */
data class ChatItemBean(
    @ChatType val type: Int,
    var content: String,
    var messageId: String? = null,
    var msgStatus: Int = 0,
    var clientId: String? = "",
    var userName: String? = null,
    var payloadType: Int = 0,
    var timestamp: Long = Tools.getCurrentTime(),
    var showTimeTitle: Boolean = true,
    var groupPosition: Int = 0,
    var memberListSize: Int = 0,
    var showHeader: Boolean = true,
    var uid: String? = "",
    var isGroup: Boolean = false,
    var readAt: Long = 0L,
    var process: Int = 0,
    var msgDbId: Long = -1,

    var create_at: Long = 0L,
    var createName: String? = "",
    var expireDuration: Long = 0,
    //图片发送时的本地uri
    var uri: Uri? = null,
    //图片返回的id
    var fileId: String? = null,

    //文件上传失败标记
    var fileError: Boolean = false,
    var atList: MutableList<String> = mutableListOf(),

    var linkMsgId: String = "",
    var replayMsgBean: ReplayMsgBean? = null,

    //回复消息，显示的消息回复数量
    var replyCount: Long = 0L
)
