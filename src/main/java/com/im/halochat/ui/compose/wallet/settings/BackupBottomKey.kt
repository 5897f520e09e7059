/*
 * Maps each index to a lazy-list key by calling key with its item.
 */
package com.im.halochat.ui.compose.wallet.settings

internal class BackupBottomKey(
    private val key: (position: Int, item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
