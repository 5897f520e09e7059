/*
 * Gives every create-group list item a null content type, so all items share one type.
 */
package com.im.halochat.ui.compose.message.dialog

private class CreateGroupContentType(
    private val items: List<Any>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
