/*
 * Binds MemberListBean rows, each showing a selection mark, an avatar and a name, for a
 * RecyclerView run by BaseQuickAdapter. onCreateViewHolder makes one VH per row, and
 * onBindViewHolder then fills that holder's binding from the item at each position.
 */
package com.im.halochat.ui.call.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.databinding.ItemGroupAddParticipantsBinding
import com.im.halochat.ui.ChatUserInfoHelper
import com.im.halochat.ui.calls.bean.MemberListBean
import com.im.halochat.utils.Tools
import com.im.halochat.utils.getHeader

class AddParticipantsAdapter : BaseQuickAdapter<MemberListBean, AddParticipantsAdapter.VH>() {
    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        item: MemberListBean?
    ) {
        // A null item leaves the holder's views as they were.
        item?.let {
            holder.bind.cb.isSelected = it.isSelect
            // The avatar is read from the user info cached under the member's chat id. If no info
            // is found, an empty string is passed, and getHeader also gets the name and uid.
            holder.bind.ivHeader.setImageDrawable(
                getHeader(
                    it.user_name,
                    avatar = ChatUserInfoHelper.getInstance().getUserInfo(Tools.getChatId(it.member_uid))?.avatar ?: "",
                    userId = it.member_uid))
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
     * The binding is inflated but not attached, since RecyclerView adds the row view itself. The
     * default argument lets onCreateViewHolder pass only the parent.
     */
    class VH(
        parent: ViewGroup,
        val bind: ItemGroupAddParticipantsBinding = ItemGroupAddParticipantsBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(bind.root)
}
