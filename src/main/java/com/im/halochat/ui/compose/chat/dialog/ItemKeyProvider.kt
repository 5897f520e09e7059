package com.im.halochat.ui.compose.chat.dialog

/**
 * 已选成员列表 itemsIndexed 的键提供者函数。
 * 它根据索引及对应的项调用 key 生成项的键。
 */
private class ItemKeyProvider(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // An index outside items throws IndexOutOfBoundsException.
        return key(index, items[index])
    }
}
