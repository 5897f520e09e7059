/*
 * Sets the view model's showPop flag to true; nothing here resets it.
 */
package com.im.halochat.ui.compose.message

import com.im.halochat.ui.compose.message.viewmodel.ChatListViewModel

class TitleViewShowPop(private val vm: ChatListViewModel) : () -> Unit{
    override fun invoke() { vm.showPop = true }
}
