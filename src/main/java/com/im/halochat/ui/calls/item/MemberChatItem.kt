/*
 * Fixed row that inflates item_member_chat and binds nothing; its info string is kept only as a
 * public property.
 */
package com.im.halochat.ui.calls.item

import com.im.halochat.R
import com.im.halochat.base.recyclerview.BaseItemImpl
import com.im.halochat.base.recyclerview.BaseViewHolder

class MemberChatItem(val info:String) :
    BaseItemImpl<String>(info, R.layout.item_member_chat, 0) {
    override fun onBind(holder: BaseViewHolder, pos: Int) {
    }
}
