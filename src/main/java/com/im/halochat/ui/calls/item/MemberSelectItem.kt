/*
 * Selectable member row: onBind shows the bean's name and avatar, then picks the check icon from
 * the bean's isSelect code. Changing the selection means updating isSelect and rebinding the row.
 */
package com.im.halochat.ui.calls.item

import com.im.halochat.R
import com.im.halochat.base.recyclerview.BaseItemImpl
import com.im.halochat.base.recyclerview.BaseViewHolder
import com.im.halochat.ui.calls.bean.AddressListBean
import com.im.halochat.utils.getHeader

class MemberSelectItem(
    private val bean: AddressListBean
) : BaseItemImpl<AddressListBean>(bean, R.layout.item_member_select, 4) {
    override fun onBind(holder: BaseViewHolder, pos: Int) {
        holder?.getTextViewById(R.id.tv_name)?.text = bean.name
        val drawable = getHeader(bean.name, avatar = bean.avatar, userId = bean.user_id)
        holder?.getImageViewById(R.id.iv_header)?.setImageDrawable(drawable)
        holder?.getImageViewById(R.id.iv_check)?.also {
            // Any isSelect value other than 0, 1 or 2 sets no icon, so a recycled view keeps
            // whichever check image it showed last.
            if (bean.isSelect == 0) {
                //未选
                it.setImageResource(R.drawable.ic_check_unselect)
            } else if (bean.isSelect == 1) {
                //勾选
                it.setImageResource(R.drawable.ic_check_select)
            } else if (bean.isSelect == 2) {
                //置灰
                it.setImageResource(R.drawable.ic_check_unable)
            }
        }
    }
}
