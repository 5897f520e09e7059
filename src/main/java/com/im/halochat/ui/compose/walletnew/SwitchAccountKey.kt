/*
 * Adapts an (index, item) key function into a key lookup that takes only the index.
 */
package com.im.halochat.ui.compose.walletnew

class SwitchAccountKey(
    private val key: (Int, AccountData) -> Any,
    private val items: List<AccountData>
) : (Int) -> Any {
    override fun invoke(it: Int): Any {
        return key(it,items[it])
    }
}
