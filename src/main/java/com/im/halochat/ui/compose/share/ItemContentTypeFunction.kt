package com.im.halochat.ui.compose.share

/**
 * Тип контента элемента списка: всегда null
 */
public fun itemContentTypeFunction(items: List<*>): (Int) -> Any? = { index ->
    items[index]
    null
}
