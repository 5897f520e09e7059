/*
 * Contact row for the calls list: onBind writes the bean's name into tv_name and sets iv_header to
 * the drawable that getHeader builds from the name, avatar and user_id.
 */
package com.im.halochat.ui.calls.item

import com.im.halochat.R
import com.im.halochat.base.recyclerview.BaseItemImpl
import com.im.halochat.base.recyclerview.BaseViewHolder
import com.im.halochat.ui.calls.bean.AddressListBean
import com.im.halochat.utils.getHeader

class CallsInfoItem(private val bean: AddressListBean) : BaseItemImpl<AddressListBean>(bean, R.layout.item_calls, 2) {
    override fun onBind(holder: BaseViewHolder, pos: Int) {
        holder?.getTextViewById(R.id.tv_name)?.text = bean.name
        holder?.getImageViewById(R.id.iv_header)?.setImageDrawable(
            getHeader(
                bean.name, avatar = bean.avatar, userId = bean.user_id
            )
        )
    }
}
