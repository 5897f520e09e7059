/*
 * Gives every row of the second location list the same null content type.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.ui.compose.bean.CountryBean

/**
 * 第二个位置列表的 contentType 函数
 */
class LocationBottomSecondContentType(
    private val items: List<CountryBean>,) : (Int) -> Any?
{
    override fun invoke(index: Int): Any? {
        // Throws for an index outside items.
        items[index]
        return null
    }
}
