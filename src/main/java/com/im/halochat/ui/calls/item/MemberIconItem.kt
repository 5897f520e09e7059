/*
 * Single avatar cell, used by MemberAddItem's horizontal strip: onBind puts the drawable that
 * getHeader makes from the bean's name, avatar and user_id into iv_header.
 */
package com.im.halochat.ui.calls.item

import com.im.halochat.R
import com.im.halochat.base.recyclerview.BaseItemImpl
import com.im.halochat.base.recyclerview.BaseViewHolder
import com.im.halochat.ui.calls.bean.AddressListBean
import com.im.halochat.utils.getHeader

class MemberIconItem(
    var bean: AddressListBean
) : BaseItemImpl<AddressListBean>(bean, R.layout.item_member_icon) {
    override fun onBind(holder: BaseViewHolder, pos: Int) {
        val drawable = getHeader(bean.name, avatar = bean.avatar, userId = bean.user_id)
        holder?.getImageViewById(R.id.iv_header)?.setImageDrawable(drawable)
    }
}
