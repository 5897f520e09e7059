/*
 * Shows a fixed notice at the start of a chat as one multi-type RecyclerView item. onCreate
 * inflates the tips layout into an ItemTipsVH, and onBind fills it with the same styled text each
 * time.
 */
package com.im.halochat.ui.chat.item

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.im.halochat.R
import com.im.halochat.databinding.ItemChatTipsLayoutBinding
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.Tools

/**
 * 聊天开头提示
 */
class ChatTips : BaseMultiItemAdapter.OnMultiItemAdapterListener<ChatItemBean, ChatTips.ItemTipsVH> {
    override fun onBind(
        holder: ItemTipsVH,
        position: Int,
        item: ChatItemBean?
    ) {
        // The item and position are ignored. The text comes from R.string.tips and
        // R.string.tip_part, built by getTipsTextViewSpan with the lock icon and the halo_c6
        // color.
        holder.tipsBinding.tvContent.text = Tools.getTipsTextViewSpan(Constance.context.getString(R.string.tips),Constance.context.getString(R.string.tip_part),R.drawable.ic_chat_lock,R.color.halo_c6)
    }

    /**
     * The view is inflated unattached, leaving the RecyclerView to attach it.
     */
    override fun onCreate(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): ItemTipsVH {
        val inflate =
            ItemChatTipsLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
        return ItemTipsVH(inflate)
    }

    class ItemTipsVH(val tipsBinding: ItemChatTipsLayoutBinding) :
        RecyclerView.ViewHolder(tipsBinding.root)
}
