/*
 * Turns a key function over strings into one over grid indexes.
 */
package com.im.halochat.ui.compose.walletnew.interaction

internal class KeypadItemKey(
    private val key: (String) -> Any?,
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
