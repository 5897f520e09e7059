/*
 * This jumps the list, without animation, to the loaded message whose cli_msg_id equals msg's.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.lazy.LazyListState
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.chat.viewmodel.SingleChatViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 滚动到指定消息位置的具名实现类。
 */
class ScrollToMessageLambda(
    private val vm: SingleChatViewModel,
    private val scrollState: LazyListState,
    private val msg: MessageItemBean,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The first match wins; with no match indexOfFirst returns -1 and the list stays where it
        // is.
        val target = vm.messages.indexOfFirst { it.cli_msg_id == msg.cli_msg_id }
        if (target >= 0) scrollState.scrollToItem(target)
    }
}
