package com.im.halochat.sdk.event

import com.im.halochat.sdk.MessagesType
import com.im.halochat.sdk.bean.Messages
import com.im.halochat.ui.message.MessageStatus
import java.util.HashMap

/**
 * 消息体 job进行分发调用
 */
interface ChatBaseEvent {

    /**
     * 是否可以收到的消息类型
     */
    fun canReceive(): List<MessagesType>

    /**
     * 接收消息体
     */
    fun receiveMessage(data: Messages)

    /**
     * 接收消息回执状态
     */
    fun receiveMessageStatus(messageStatus: MessageStatus, messageIds: HashMap<String, List<String>>)

    /**
     * 后台操作结果
     */
    fun sendResult(data: Any)

}
