/*
 * Maps a list index to a key by applying key to that member.
 */
package com.im.halochat.ui.compose.common

private class MentionSheetItemKey(
    private val key: (Member) -> Any?,
    private val items: List<Member>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
