/*
 * Gives the category list a content-type lookup that returns no type for any row.
 */
package com.im.halochat.ui.compose.walletnew.chain

import com.fenrovio.chat.wallet.sdk.model.ChainBean

/** 分类条目不区分内容类型，始终返回 null。 */
internal class ChainAddContentType(
    private val items: List<Pair<String, List<ChainBean>>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup result is ignored, but an out-of-range index still throws.
        items[index]
        return null
    }
}
