/*
 * Orders messages by ascending createdAt timestamp, for sorting lists of any MessageInfo subtype.
 */
package com.im.halochat.ui.chat

import com.im.halochat.sdk.bean.MessageInfo
import java.util.Comparator
import kotlin.comparisons.compareValues

class MessageCreatedAtComparator<T : MessageInfo> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues(o1.createdAt, o2.createdAt)
}
