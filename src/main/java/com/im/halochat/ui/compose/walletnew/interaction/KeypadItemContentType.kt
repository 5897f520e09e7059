/*
 * Maps a grid index to the content type of the key at that index.
 */
package com.im.halochat.ui.compose.walletnew.interaction

internal class KeypadItemContentType(
    private val contentType: (String) -> Any?,
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
