/*
 * Adapter delegate for the add-friend tip row in the chat list. onCreate inflates the row layout
 * into ItemTipsVH. onBind formats add_friend_tips with the item's userName and passes that text,
 * the bare name and halo_c5 to Tools.getTipsTextViewSpan.
 */
package com.im.halochat.ui.chat.item

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.im.halochat.R
import com.im.halochat.databinding.ItemChatAddFriendTipsLayoutBinding
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.Tools

class ChatAddFriendTips :
    BaseMultiItemAdapter.OnMultiItemAdapterListener<ChatItemBean, ChatAddFriendTips.ItemTipsVH> {

    override fun onBind(holder: ItemTipsVH, position: Int, item: ChatItemBean?) {
        // A null item or userName skips binding, so a recycled holder keeps its previous text.
        item?.userName?. let {
            holder.tipsBinding.tvContent.apply {
                // For the name "Ann", the format argument is "Ann " with a trailing space, and the
                // separate argument is the bare "Ann".
                text = Tools.getTipsTextViewSpan(String.format(Constance.context.getString(
                    R.string.add_friend_tips), "$it "), it, R.color.halo_c5)
            }
        }
    }

    override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): ItemTipsVH {
        val itemViewBinding =
            ItemChatAddFriendTipsLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
        return ItemTipsVH(itemViewBinding)
    }

    class ItemTipsVH(val tipsBinding: ItemChatAddFriendTipsLayoutBinding) :
        RecyclerView.ViewHolder(tipsBinding.root)
}
