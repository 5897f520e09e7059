/*
 * Bundles ids, a message type and chat id; retry defaults to 0.
 */
package com.im.halochat.sdk.bean

data class PullMessageBean(val ids: List<String>, val msgType:Int, var chatId: String, var retry: Int = 0)
