package com.im.halochat.ui.compose.chat.chatWidgets

/** Helper that evaluates the user supplied `key` lambda for a given index.  */
private class ItemKeyWrapper(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
