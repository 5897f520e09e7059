/*
 * Maps a list index to a content type, giving null for every index.
 */
package com.im.halochat.ui.compose.chat.screen

private class MixInfoItemContentType<T : Any>(
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
