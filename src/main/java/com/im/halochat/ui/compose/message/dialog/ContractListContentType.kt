/*
 * Gives every contact list row a null content type, so all rows count as one type.
 */
package com.im.halochat.ui.compose.message.dialog

import com.im.halochat.ui.compose.message.bean.SearchGlobalUserInfoBean

private class ContractListContentType(
    private val items: List<SearchGlobalUserInfoBean>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // An index outside items still throws here.
        items[index]
        return null
    }
}
