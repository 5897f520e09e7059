/*
 * Reply-notification listener; messageReply has no default body, so every implementer must define
 * it.
 */
package com.im.halochat.sdk.event

import com.im.halochat.ui.message.MessageStatus

interface ChatNotifyEvent {

    /**
     * 消息回复通知
     */
    fun messageReply(reply: MessageStatus)

}
