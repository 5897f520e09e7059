/*
 * Maps a list index to a content type, always null, so every item shares one type.
 */
package com.im.halochat.ui.compose.chat.dialog

/**
 * 已选成员列表 itemsIndexed 的内容类型提供者函数。
 * 未指定内容类型，始终返回 null。
 */
private class ItemTypeProvider(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }

}
