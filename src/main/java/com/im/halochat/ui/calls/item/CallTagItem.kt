/*
 * Binds one tag cell showing a single letter. onBind styles the cell from a selection flag that
 * the owner sets through updateState and reads through getState. A new flag value only shows once
 * onBind runs again, so the owner must rebind the item after changing it.
 */
package com.im.halochat.ui.calls.item

import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.im.halochat.R
import com.im.halochat.base.recyclerview.BaseItemImpl
import com.im.halochat.base.recyclerview.BaseViewHolder
import com.im.halochat.utils.Constance

class CallTagItem(private val tag: String) : BaseItemImpl<String>(tag, R.layout.item_call_tags) {
    private var isSelected = false
    override fun onBind(holder: BaseViewHolder, pos: Int) {
        // An empty tag has no first character, so firstOrNull() gives null and toString() shows
        // the text "null".
        holder?.getTextViewById(R.id.tv_tag)?.text = tag.firstOrNull().toString()
        Log.e("call", "isSelected-->$isSelected--->$tag")
        if (isSelected) {
            holder?.getView<AppCompatImageView>(R.id.iv_bg).apply {
                this?.visibility = View.VISIBLE
            }
            holder?.getTextViewById(R.id.tv_tag).apply {
                this?.setTextColor(ContextCompat.getColor(Constance.context, R.color.white))
            }
        } else {
            holder?.getView<AppCompatImageView>(R.id.iv_bg).apply {
                this?.visibility = View.GONE
            }
            holder?.getTextViewById(R.id.tv_tag).apply {
                this?.setTextColor(ContextCompat.getColor(Constance.context, R.color.halo_t2))
            }
        }
    }

    fun updateState(state: Boolean) {
        isSelected = state
    }

    fun getState(): Boolean = isSelected
}
