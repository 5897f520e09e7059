/*
 * Adapts a per-member content-type function into an index lookup by reading items at that index.
 */
package com.im.halochat.ui.compose.common

private class MentionSheetContentType(
    private val contentType: (Member) -> Any?,
    private val items: List<Member>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
