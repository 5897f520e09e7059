/*
 * Binds MemberListBean rows with a selection mark, an avatar and a name for a member selection
 * list. BaseQuickAdapter asks onCreateViewHolder for a VH per row, and onBindViewHolder copies
 * each item's state into that holder's ItemGroupMemberDialogBinding.
 */
package com.im.halochat.ui.call.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.databinding.ItemGroupMemberDialogBinding
import com.im.halochat.ui.ChatUserInfoHelper
import com.im.halochat.ui.calls.bean.MemberListBean
import com.im.halochat.utils.Tools
import com.im.halochat.utils.getHeader

class GroupMemberSelectAdapter : BaseQuickAdapter<MemberListBean, GroupMemberSelectAdapter.VH>() {
    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        item: MemberListBean?
    ) {
        item?.let {
            // The selected state, not a checked state, mirrors isSelect, so the mark follows the
            // item every time the row is rebound.
            holder.bind.cb.isSelected = it.isSelect
            // A null user_name or member_uid becomes an empty string before reaching getHeader.
            // The cached avatar lookup falls back to an empty string when no user info exists.
            holder.bind.ivHeader.setImageDrawable(
                getHeader(
                    it.user_name ?: "",
                    avatar = ChatUserInfoHelper.getInstance().getUserInfo(Tools.getChatId(it.member_uid))?.avatar ?: "",
                    userId = it.member_uid ?: ""
                ))
            holder.bind.tvName.text = it.user_name
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        return VH(parent)
    }

    /**
     * Inflates the row binding unattached. The default argument means callers supply only the
     * parent.
     */
    class VH(
        parent: ViewGroup,
        val bind: ItemGroupMemberDialogBinding = ItemGroupMemberDialogBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(bind.root)
}
