/*
 * Turns a key function that takes an index and an item into a key lookup by index alone over a
 * fixed item list.
 */
package com.im.halochat.ui.compose.user

import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean

class ContractItemKey(private val key: (Int, SearchUserInfoBean) -> Any,
                             private val items: List<SearchUserInfoBean>) : Function1<Int,Any>{
    override fun invoke(index: Int): Any {
        return key.invoke(index,items[index])
    }

}
