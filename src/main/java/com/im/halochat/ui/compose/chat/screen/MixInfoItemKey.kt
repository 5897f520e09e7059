/*
 * Turns a key function of index and item into a key lookup by index alone.
 */
package com.im.halochat.ui.compose.chat.screen

private class MixInfoItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(index, item)
    }
}
