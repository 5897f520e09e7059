/*
 * Sets the view model's join request count from the list, counting null as zero.
 */
package com.im.halochat.ui.compose.chat.viewmodel

internal class JoinRequestCountSetter(
    private val model: GroupChatViewModel,
    private val list: List<String>?
) {

    fun run() {
        model.joinRequestCount = list?.size ?: 0
    }
}
