/*
 * Provides the view holder for the outgoing file-message layout, plus the same lifetime countdown
 * helper used by the text row. A timer lives in the row view's tag, so starting a new one cancels
 * the old. Each tick writes the remaining time into tvItemMesageTime, and the finish reports the
 * item's current index to removeListener. Recycling a view cancels its timer and clears the tag.
 */
package com.im.halochat.ui.chat.item

import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.im.halochat.databinding.ItemFileChatMeLayoutBinding
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.ui.chat.adapter.ChatListAdapter
import com.im.halochat.utils.Tools

class ChatMeFile(
    val adapter: ChatListAdapter,
    val removeListener: OnItemRemoveListener,
) : BaseMultiItemAdapter.OnMultiItemAdapterListener<ChatItemBean, ChatMeFile.ItemMeVH> {

    override fun onBind(
        holder: ItemMeVH,
        position: Int,
        item: ChatItemBean?
    ) {
    }

    // Shows the remaining lifetime of the message and removes it when the countdown ends
    private fun bind(holder: ItemMeVH,item: ChatItemBean,mTimeout: Long) {
        // Cancels any earlier timer on this reused view so only one countdown updates the label.
        val countDownTimer = holder.itemView.tag
        if (countDownTimer != null && countDownTimer is CountDownTimer) {
            countDownTimer.cancel()
        }
        holder.itemView.tag = object : CountDownTimer(mTimeout, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                holder.meBinding.run {
                    tvItemMesageTime.text = Tools.formatDestroyTime(millisUntilFinished)
                }
            }

            override fun onFinish() {
                // Finds the item's index at finish time, as the list may have changed; a missing
                // item gives -1.
                removeListener.onItemRemoved(adapter.items.indexOf(item))
            }
        }.start()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Stops the countdown before the view is rebound to another message.
        val countDownTimer = holder.itemView.tag
        if (countDownTimer != null && countDownTimer is CountDownTimer) {
            countDownTimer.cancel()
            holder.itemView.tag = null
        }
    }

    override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): ItemMeVH {
        return ItemMeVH(ItemFileChatMeLayoutBinding.inflate(LayoutInflater.from(context), parent, false)).also {
            Log.e("aaaa", "aaaa me:$it")
        }
    }

    class ItemMeVH(val meBinding: ItemFileChatMeLayoutBinding) : RecyclerView.ViewHolder(meBinding.root)
}
