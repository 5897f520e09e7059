package com.im.halochat.ui.compose.share

/**
 * Ключ элемента списка: key(index, items[index])
 */
public fun itemKey(key: (index: Int, item: Any?) -> Any, items: List<*>): (Int) -> Any = { key(it, items[it]) }
