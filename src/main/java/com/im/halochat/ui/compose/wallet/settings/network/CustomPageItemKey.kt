/*
 * Turns a key function of index and item into a key lookup by index over items.
 */
package com.im.halochat.ui.compose.wallet.settings.network

private class CustomPageItemKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<TrendingBean>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }

}
