/*
 * Orders message items by created_at ascending; compareValues puts null timestamps before non-null
 * ones.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.sdk.bean.MessageItemBean

class ForwardMessagesComparator : Comparator<MessageItemBean> {
    override fun compare(o1: MessageItemBean, o2: MessageItemBean): Int {
        return compareValues(o1.created_at, o2.created_at)
    }
}
