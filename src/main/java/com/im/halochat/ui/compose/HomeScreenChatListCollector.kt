/*
 * Passes each collected integer to HaloUtils.setChatList, which gets true only for zero.
 */
package com.im.halochat.ui.compose

import com.im.halochat.utils.HaloUtils
import kotlinx.coroutines.flow.FlowCollector

object HomeScreenChatListCollector : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Any nonzero value, such as 1, sets false.
        if (value == 0) {
            HaloUtils.setChatList(true)
        } else {
            HaloUtils.setChatList(false)
        }
    }
}
