package com.im.halochat.ui.compose.chat.chatWidgets

/** Default `contentType` lambda used when none is provided; yields null for every item.  */
private class ItemDefaultKey : (Any?) -> Any? {
    /**
     * Ignores the item, so all items share one null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
