/*
 * Builds the lazy-list key for a tab row by looking up its entry and passing the index and entry
 * to the supplied key callback.
 */
package com.im.halochat.ui.compose.walletnew.chain

import com.fenrovio.chat.wallet.sdk.model.ChainBean

/** 按索引取出条目，交给 key 回调生成列表项 key。 */
internal class ChainAddTabKey(
    private val items: List<Pair<String, List<ChainBean>>>,
    private val itemKey: (index: Int, item: Pair<String, List<ChainBean>>) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // Throws IndexOutOfBoundsException if the index falls outside the list.
        val item = items[index]
        return itemKey.invoke(index, item)
    }
}
