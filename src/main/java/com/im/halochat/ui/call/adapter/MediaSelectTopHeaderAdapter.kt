/*
 * Shows selected members as a strip of avatars, with no names or selection marks. BaseQuickAdapter
 * creates one VH per item, and onBindViewHolder sets only that holder's image.
 */
package com.im.halochat.ui.call.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.databinding.ItemSelectHeaderLayoutBinding
import com.im.halochat.ui.ChatUserInfoHelper
import com.im.halochat.ui.calls.bean.MemberListBean
import com.im.halochat.utils.Tools
import com.im.halochat.utils.getHeader

class MediaSelectTopHeaderAdapter :
    BaseQuickAdapter<MemberListBean, MediaSelectTopHeaderAdapter.VH>() {
    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        item: MemberListBean?
    ) {
        // For a null item, nothing is bound.
        item?.let {
            // The avatar URL comes from the user info cached under the member's chat id, with an
            // empty string when none is cached. A missing name or uid is also replaced by an empty
            // string.
            holder.bind.ivHeader.setImageDrawable(
                getHeader(
                    it.user_name ?: "",
                    avatar = ChatUserInfoHelper.getInstance().getUserInfo(Tools.getChatId(it.member_uid))?.avatar ?: "",
                    userId = it.member_uid ?: ""
                ))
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
     * Inflates ItemSelectHeaderLayoutBinding without attaching it, leaving attachment to
     * RecyclerView.
     */
    class VH(
        parent: ViewGroup,
        val bind: ItemSelectHeaderLayoutBinding = ItemSelectHeaderLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(bind.root)
}
