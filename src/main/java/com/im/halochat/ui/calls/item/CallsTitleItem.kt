/*
 * Section title row: onBind copies the string given at construction into tv_title each time the
 * row is bound.
 */
package com.im.halochat.ui.calls.item

import com.im.halochat.R
import com.im.halochat.base.recyclerview.BaseItemImpl
import com.im.halochat.base.recyclerview.BaseViewHolder

class CallsTitleItem(private val title: String) :
    BaseItemImpl<String>(title, R.layout.item_calls_title, 1) {
    override fun onBind(holder: BaseViewHolder, pos: Int) {
        holder?.getTextViewById(R.id.tv_title)?.text = title
    }
}
