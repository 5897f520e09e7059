package com.im.halochat.ui.compose.chat.chatWidgets

/** Helper that evaluates the user supplied `contentType` lambda for a given index.  */
private class ItemContentTypeWrapper(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
