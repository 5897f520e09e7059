/*
 * Binds received-file messages in the chat list. onCreate inflates the item layout into a holder.
 * onBind parses the message content as JSON into a FileSendBean to show the file name, size and
 * icon, then sets the reply count, avatar and group sender name. For a read message with an
 * expiry, a CountDownTimer kept in the item view's tag shows the remaining time and calls the
 * remove listener when it ends. onViewRecycled cancels that timer.
 */
package com.im.halochat.ui.chat.item

import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseMultiItemAdapter
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.databinding.ItemFileChatOtherLayoutBinding
import com.im.halochat.extension.gone
import com.im.halochat.extension.invisible
import com.im.halochat.extension.visible
import com.im.halochat.ui.ChatUserInfoHelper
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.ui.chat.adapter.ChatListAdapter
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.message.MessageStatus
import com.im.halochat.utils.Constance
import com.im.halochat.utils.FileUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.getHeader

//接收到文件，代理
class ChatOtherFile(
    val adapter: ChatListAdapter,
    val removeListener: OnItemRemoveListener
) : BaseMultiItemAdapter.OnMultiItemAdapterListener<ChatItemBean, ChatOtherFile.ItemOtherVH> {
    override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): ItemOtherVH {
        val view = ItemFileChatOtherLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
        val temp = ItemOtherVH(view)
        Log.e("aaaa","aaaa other:$temp")
        return temp
    }

    class ItemOtherVH(val otherBinding: ItemFileChatOtherLayoutBinding) : RecyclerView.ViewHolder(otherBinding.root)

    /**
     * A bind with non-empty payloads does nothing here; only a full bind, with empty payloads,
     * runs the three-argument onBind.
     */
    override fun onBind(holder: ItemOtherVH, position: Int, item: ChatItemBean?, payloads: List<Any>) {
        if (payloads.isEmpty()){
            onBind(holder,position,item)
        }
    }

    override fun onBind(holder: ItemOtherVH, position: Int, item: ChatItemBean?) {
        if (item == null) return
        // Cleared first because a recycled holder may still show an earlier item's countdown; only
        // the timer writes this text again.
        holder.otherBinding.tvItemMesageTime.text = ""
        // Parse the file message payload; a malformed payload yields null
        val fileSendBean: FileSendBean? = try {
            // Any exception from parsing is caught and gives a null bean, so the name and size
            // text are set to null below.
            GsonBuilder().create().fromJson<FileSendBean>(item.content, object : TypeToken<FileSendBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->${e.message}")
            null
        }
        holder.otherBinding.tvName.text = fileSendBean?.name
        holder.otherBinding.tvDesc.text = fileSendBean?.let { FileUtils.toFileSizeString(it.size) }
        if (item.replyCount > 0L) {
            holder.otherBinding.clReplayChat.visible()
            holder.otherBinding.tvReplayCount.text =
                Constance.context.getString(R.string.count_reply, item.replyCount.toString())
        } else {
            holder.otherBinding.clReplayChat.gone()
        }

        // With no parsed bean the icon is not set here.
        if (fileSendBean != null) {
            holder.otherBinding.ivFileLogo.setImageResource(FileUtils.queryFileIcon(fileSendBean))
        }

        if (item.showHeader) {
            holder.otherBinding.ivOther.visible()
            if (!item.userName.isNullOrEmpty()) {
                // The avatar is looked up by the chat id derived from the uid. getHeader is used
                // only when that lookup returns a non-empty avatar; otherwise the default user
                // image is shown.
                if (!ChatUserInfoHelper.getInstance().getUserInfo(Tools.getChatId(item.uid ?: ""))?.avatar.isNullOrEmpty()) {
                    holder.otherBinding.ivOther.setImageDrawable(
                        getHeader(
                            item.userName ?: "",
                            avatar = ChatUserInfoHelper.getInstance().getUserInfo(Tools.getChatId(item.uid ?: ""))?.avatar ?: "",
                            uid = item.uid ?: ""
                        )
                    )
                } else {
                    holder.otherBinding.ivOther.setImageResource(R.drawable.ic_default_user)
                }
            } else {
                holder.otherBinding.ivOther.setImageResource(R.drawable.ic_default_user)
            }
        } else {
            // invisible, unlike gone, keeps the avatar's layout space.
            holder.otherBinding.ivOther.invisible()
        }
        // The sender name appears only in group chats and only on items that show the header.
        if (item.isGroup && item.showHeader) {
            holder.otherBinding.tvGroupUserName.visible()
            if (!item.userName.isNullOrEmpty()){
                holder.otherBinding.tvGroupUserName.text = item.userName
            }else{
                holder.otherBinding.tvGroupUserName.text = Constance.context.getString(R.string.unknown_account)
            }
        } else {
            holder.otherBinding.tvGroupUserName.gone()
        }

        // The countdown applies only to read messages whose expireDuration and readAt are both
        // non-zero. For example, readAt 1000 plus expireDuration 60000 at current time 31000 gives
        // a span of 30000, so a 30 s timer starts. At time 62000 the span is negative and the item
        // is removed at once.
        if (item.content != null && item.msgStatus == MessageStatus.READED.code && item.expireDuration != 0L && item.readAt != 0L) {
            val span = item.readAt + item.expireDuration - Tools.getCurrentTime()
            if (span > 0) {
                bind(holder, item, span)
            }else{
                removeListener.onItemRemoved(position)
            }
        }

    }

    private fun bind(holder: ItemOtherVH, item: ChatItemBean, span: Long) {
        // The view tag holds this holder's timer. The old timer is cancelled so two timers cannot
        // write the same text view or both remove an item.
        val timer = holder.itemView.tag
        if (timer != null && timer is CountDownTimer) {
            timer.cancel()
        }
        // Ticks every 1000 ms with the milliseconds remaining.
        holder.itemView.tag = object : CountDownTimer(span, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                holder.otherBinding.tvItemMesageTime.text = Tools.formatDestroyTime(millisUntilFinished)
            }

            override fun onFinish() {
                // The index is looked up when the timer finishes, not captured at bind, because
                // the item may have moved since. If the item is no longer in the list, indexOf
                // returns -1, and that value is passed on.
                removeListener.onItemRemoved(adapter.items.indexOf(item))
            }
        }.start()
    }


    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        val timer = holder.itemView.tag
        // Cancelling and clearing the tag stops a recycled view from removing the item it used to
        // show.
        if (timer != null && timer is CountDownTimer) {
            timer.cancel()
            holder.itemView.tag = null
        }
    }

    /**
     * Every item type spans the full row.
     */
    override fun isFullSpanItem(itemType: Int): Boolean {
        return true
    }
}
