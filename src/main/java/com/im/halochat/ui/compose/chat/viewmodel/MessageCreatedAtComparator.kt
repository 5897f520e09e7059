/*
 * Orders message beans by their created_at values in ascending order, using Kotlin's
 * compareValues.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.sdk.bean.MessageItemBean
import kotlin.comparisons.compareValues

private class MessageCreatedAtComparator<T> : Comparator<MessageItemBean> {
    override fun compare(left: MessageItemBean, right: MessageItemBean): Int {
        // A null created_at sorts before any non-null one.
        return compareValues(left.created_at, right.created_at)
    }
}
