/*
 * Turns a key function that takes index and country into an index-only key lookup for the first
 * location list.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.ui.compose.bean.CountryBean

/**
 * 第一个位置列表的key生成函数
 */
class LocationBottomFirstKey(
    private val key: (Int, CountryBean) -> Any,
    private val items: List<CountryBean>,) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(index, item)
    }
}
