/*
 * Carries one outgoing message's text, type, target, flags and mention lists as a data class.
 */
package com.im.halochat.sdk.bean

/**
 * Only msg, msgType and receiveType lack defaults, so every caller must supply them.
 */
data class SendMessageBean(
    val msg: String,
    val msgType: Int,
    val receiveId: String? = null,
    val clientId: String = "",
    val chatId: String = "",
    val receiveType: Int,
    var sendFlag: UByte = 0u,
    var atList:List<String> = mutableListOf(),
    var delList:List<String> = mutableListOf(),
    val linkMsgId:String = "",
    val msgAction:Int = 1
)
