package com.im.halochat.ui.compose.user

import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean

class ContractItemContentType(private val items: List<SearchUserInfoBean>) : Function1<Int,Any?>{
    // All items share the default (null) content type
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here before null is returned.
        items[index]
        return null
    }

}
