/*
 * Adapter delegate for the destroy-tips row. onBind ignores the item and position and always
 * builds the same text from destroy_tips, destroy_tips_part and ic_destroy_logo through
 * Tools.getTipsTextViewBoldSpan, with the strings read from Constance.context. onCreate inflates
 * the row into ItemTipsVH.
 */
package com.im.halochat.ui.chat.item

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.im.halochat.R
import com.im.halochat.databinding.ItemChatDestroyTipsLayoutBinding
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.Tools

class ChatDestroyTips :
    BaseMultiItemAdapter.OnMultiItemAdapterListener<ChatItemBean, ChatDestroyTips.ItemTipsVH> {

    override fun onBind(holder: ItemTipsVH, position: Int, item: ChatItemBean?) {
        holder.tipsBinding.tvContent.apply {
            text = Tools.getTipsTextViewBoldSpan(
                Constance.context.getString(R.string.destroy_tips),
                Constance.context.getString(R.string.destroy_tips_part),
                R.drawable.ic_destroy_logo
            )
        }
    }

    override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): ItemTipsVH {
        // attachToParent is false because RecyclerView attaches item views itself.
        val itemViewBinding =
            ItemChatDestroyTipsLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
        return ItemTipsVH(itemViewBinding)
    }

    /**
     * Keeps the binding so onBind reaches tvContent directly.
     */
    class ItemTipsVH(val tipsBinding: ItemChatDestroyTipsLayoutBinding) :
        RecyclerView.ViewHolder(tipsBinding.root)
}
