/*
 * Opens the drawer only when the view model is connected and not loading.
 */
package com.im.halochat.ui.compose.message

import com.im.halochat.ui.compose.message.viewmodel.ChatListViewModel

class TitleViewOpenDrawerIfReady(
    private val vm: ChatListViewModel,
    private val onOpenDrawer: () -> Unit,
) : Function0<Unit> {
    /**
     * In any other state the call does nothing.
     */
    override fun invoke() { if (vm.isConnected && !vm.isLoading) onOpenDrawer() }
}
