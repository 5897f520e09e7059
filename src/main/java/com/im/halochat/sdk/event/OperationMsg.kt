/*
 * Deletion callback with no default body; every implementer must handle delMsg's list, chatId and
 * linkMsgId.
 */
package com.im.halochat.sdk.event

interface OperationMsg {

    fun delMsg(dealList: List<String>, chatId: String, linkMsgId: String)

}
