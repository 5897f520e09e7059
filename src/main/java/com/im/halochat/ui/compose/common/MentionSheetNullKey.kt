/*
 * A key function that returns null for every member and ignores its argument.
 */
package com.im.halochat.ui.compose.common

private object MentionSheetNullKey : (Member) -> Any? {
    override fun invoke(item: Member): Any? = null
}
