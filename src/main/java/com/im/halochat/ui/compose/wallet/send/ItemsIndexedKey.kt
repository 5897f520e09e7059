/*
 * Turns a key function of index and GasBean into a lookup by index alone, reading the bean from
 * items.
 */
package com.im.halochat.ui.compose.wallet.send

private class ItemsIndexedKey(
    private val key: (index: Int, GasBean) -> Any,
    private val items: List<GasBean>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
