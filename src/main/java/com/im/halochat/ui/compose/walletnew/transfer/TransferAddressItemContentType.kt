/*
 * Gives a lazy list a content type for each index by reading the item at that index and always
 * returning null.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import com.im.halochat.ui.compose.walletnew.bean.TransferAddressBean

import kotlin.jvm.functions.Function1

class TransferAddressItemContentType(
    private val items: List<TransferAddressBean>
) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
