/*
 * Turns a key function taking an index and its item into a per-index lookup, fetching items[i] and
 * passing both to it.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import com.im.halochat.ui.compose.walletnew.bean.TransferAddressBean

import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class TransferAddressItemKey(
    private val key: Function2<Int, TransferAddressBean, Any>,
    private val items: List<TransferAddressBean>
) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any {
        return key.invoke(i, items[i])
    }
}
