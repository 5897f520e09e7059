/*
 * Binds chat messages sent by other users inside a RecyclerView multi-item adapter. onBind fills
 * the reply preview, the reply count, the avatar, the group sender name and the parsed text. For
 * read messages with an expire duration, it works out the remaining lifetime. An expired row is
 * handed to removeListener at once; otherwise a CountDownTimer is started and kept in the item
 * view's tag. The timer refreshes the time label every second and removes the row when it ends,
 * and onViewRecycled cancels it so reused views stop counting.
 */
package com.im.halochat.ui.chat.item

import android.content.Context
import android.os.CountDownTimer
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.im.halochat.R
import com.im.halochat.databinding.ItemChatOtherLayoutBinding
import com.im.halochat.extension.gone
import com.im.halochat.extension.invisible
import com.im.halochat.extension.loadBase64
import com.im.halochat.extension.visible
import com.im.halochat.ui.ChatUserInfoHelper
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.ui.chat.ChatPayloadAnalysisHelper
import com.im.halochat.ui.chat.adapter.ChatListAdapter
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.message.MessageStatus
import com.im.halochat.utils.Constance
import com.im.halochat.utils.FileUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.getHeader

/**
 * Row delegate for messages from other users; adapter supplies the long-click listener and the
 * items list, and removeListener receives the index of rows whose self-destruct time has passed.
 */
class ChatOther(
    val adapter: ChatListAdapter,
    val removeListener: OnItemRemoveListener,
) :
    BaseMultiItemAdapter.OnMultiItemAdapterListener<ChatItemBean, ChatOther.ItemOtherVH> {
    class ItemOtherVH(val otherBinding: ItemChatOtherLayoutBinding) :
        RecyclerView.ViewHolder(otherBinding.root)

    override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): ItemOtherVH {
        val binding =
            ItemChatOtherLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
        val itemVh = ItemOtherVH(binding)
        Log.e("aaaa", "aaaa other:$itemVh")
        return itemVh
    }

    override fun onBind(holder: ItemOtherVH, position: Int, item: ChatItemBean?) {
        // The listener is set on every bind and captures the position passed to that bind call.
        holder.otherBinding.tvContent.setOnLongClickListener { v ->
            adapter.mOnChildLongClickListener?.onChildLongClick(holder, v, position)
            return@setOnLongClickListener true
        }
        item?.let {
            // Holders are reused, so the countdown label is cleared first and only refilled when a
            // timer is started below.
            holder.otherBinding.tvItemMesageTime.text = ""
            val reply = holder.otherBinding.inReplay
            item.replayMsgBean?.let {
                reply.clReplayParent.visible()
                reply.clReplayParent.setBackgroundResource(R.drawable.shape_c6_10_8)
                reply.tvReplayName.setTextColor(
                    Constance.context.getColor(R.color.halo_c6)
                )
                reply.viewLine.setBackgroundResource(R.drawable.shape_c6_40_3)
                reply.tvReplayName.text = item.replayMsgBean?.replayName
                val replyType = item.replayMsgBean?.replayType
                // 2: photo reply, 5: file reply
                if (replyType == 2) {
                    // Content that is null, or whose text form is empty, shows the error icon and
                    // the deleted-message text instead of a thumbnail.
                    if (item.replayMsgBean?.replayContent?.toString().isNullOrEmpty()) {
                        reply.ivReplayPhoto.setImageResource(R.drawable.ic_send_file_error)
                        reply.tvReplayContent.text = Constance.context.getString(
                            R.string.message_del
                        )
                    } else {
                        if (item.replayMsgBean?.replayContent is FileSendBean) {
                            setReplayImage(item.replayMsgBean?.replayContent as FileSendBean,holder)
                            reply.tvReplayContent.text = "Photo"
                        }
                    }
                    reply.ivReplayPhoto.visible()
                } else if (replyType == 5) {
                    if (item.replayMsgBean?.replayContent?.toString().isNullOrEmpty()) {
                        reply.ivReplayPhoto.setImageResource(R.drawable.ic_send_file_error)
                        reply.tvReplayContent.text = Constance.context.getString(
                            R.string.message_del
                        )
                    } else {
                        // Here the content must be a FileSendBean; any other type would throw
                        // ClassCastException.
                        reply.ivReplayPhoto.setImageResource(
                            FileUtils.queryFileIcon(
                                item.replayMsgBean?.replayContent as FileSendBean
                            )
                        )
                        reply.tvReplayContent.text =
                            "[File]" + (item.replayMsgBean?.replayContent as FileSendBean?)?.name
                    }
                    reply.ivReplayPhoto.visible()
                } else {
                    reply.ivReplayPhoto.gone()
                    // Without a safe call, null content turns into the string "null", which is not
                    // empty, so it reaches the else branch and is parsed as "".
                    if (item.replayMsgBean?.replayContent.toString().isEmpty()) {
                        reply.tvReplayContent.text = Constance.context.getString(
                            R.string.message_del
                        )
                    } else {
                        reply.tvReplayContent.text = ChatPayloadAnalysisHelper.analysisPayload(
                            item.replayMsgBean?.replayContent as String? ?: ""
                        )
                    }
                }
            } ?: let {
                // No reply bean means the whole quoted-message block is removed from layout.
                reply.clReplayParent.gone()
            }
            // For example, replyCount 3 formats count_reply with "3" and shows the thread bar;
            // zero hides it.
            if (item.replyCount > 0L) {
                holder.otherBinding.clReplayChat.visible()
                holder.otherBinding.tvReplayCount.text = Constance.context.getString(
                    R.string.count_reply, item.replyCount.toString()
                )
            } else {
                holder.otherBinding.clReplayChat.gone()
            }

            // invisible, unlike gone, keeps the avatar's layout space when the header is not
            // shown.
            if (item.showHeader) {
                holder.otherBinding.ivOther.visible()
                if (!item.userName.isNullOrEmpty()) {
                    // The avatar is read from ChatUserInfoHelper by the chat id derived from uid;
                    // a missing uid becomes "", and an empty avatar falls back to the default
                    // image.
                    if (!ChatUserInfoHelper.getInstance()
                            .getUserInfo(Tools.getChatId(item.uid ?: ""))?.avatar.isNullOrEmpty()
                    ) {
                        holder.otherBinding.ivOther.setImageDrawable(
                            item.userName?.getHeader(
                                0, false, ChatUserInfoHelper.getInstance()
                                    .getUserInfo(Tools.getChatId(item.uid ?: ""))?.avatar ?: "",
                                item.uid ?: ""
                            )
                        )
                    } else {
                        holder.otherBinding.ivOther.setImageResource(R.drawable.ic_default_user)
                    }
                } else {
                    holder.otherBinding.ivOther.setImageResource(R.drawable.ic_default_user)
                }
            } else {
                holder.otherBinding.ivOther.invisible()
            }

            // The sender name appears only for group chats on rows that also show the header.
            if (item.isGroup && item.showHeader) {
                holder.otherBinding.tvGroupUserName.visible()
                if (!item.userName.isNullOrEmpty()) {
                    holder.otherBinding.tvGroupUserName.text = item.userName
                } else {
                    holder.otherBinding.tvGroupUserName.text =
                        Constance.context.getString(R.string.unknown_account)
                }
            } else {
                holder.otherBinding.tvGroupUserName.gone()
            }

            item.content?.let {
                // LinkMovementMethod lets link spans produced by analysisPayload respond to taps.
                holder.otherBinding.tvContent.movementMethod = LinkMovementMethod.getInstance()
                holder.otherBinding.tvContent.text =
                    ChatPayloadAnalysisHelper.analysisPayload(it)
                // A countdown applies only once the message is read and both expireDuration and
                // readAt are non-zero.
                if (item.msgStatus == MessageStatus.READED.code) {
                    if (item.expireDuration != 0L && item.readAt != 0L) {
                        // Example: readAt 10000, expireDuration 60000 and currentTime 40000 leave
                        // 30000 ms, so a timer starts; a result of 0 or less removes the row now.
                        val destroyTime = (item.readAt + item.expireDuration - Tools.currentTime)
                        if (destroyTime > 0L) {
                            bind(holder, item, destroyTime)
                        } else {
                            removeListener.onItemRemoved(position)
                        }
                    }
                }

            }
        }
    }

    /**
     * Starts the self-destruct countdown for one holder; any earlier timer on the same view is
     * cancelled first, so two timers never update one label or remove twice.
     */
    private fun bind(
        holder: ItemOtherVH,
        item: ChatItemBean,
        millisInFuture: Long
    ) {
        val oldTimer = holder.itemView.tag
        if (oldTimer != null && oldTimer is CountDownTimer) {
            oldTimer.cancel()
        }
        // Ticks every 1000 ms with the remaining milliseconds, which formatDestroyTime turns into
        // the label text.
        val newTimer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                holder.otherBinding.tvItemMesageTime.text =
                    (Tools.formatDestroyTime(millisUntilFinished))
            }

            override fun onFinish() {
                // The current index is looked up because rows may have shifted since binding; if
                // the item is no longer in the list, indexOf gives -1, and that value is passed
                // on.
                removeListener.onItemRemoved(adapter.items.indexOf(item))
            }
        }.start()
        // The tag is where the next bind and onViewRecycled find this timer.
        holder.itemView.tag = newTimer
    }

    /**
     * Stops the countdown when the view is recycled and clears the tag, so the reused view does
     * not keep counting for the old message.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        val oldTimer = holder.itemView.tag
        if (oldTimer != null && oldTimer is CountDownTimer) {
            oldTimer.cancel()
            holder.itemView.tag = null
        }
    }

    private fun setReplayImage(
        item: FileSendBean?,
        holder: ItemOtherVH
    ) {
        // A thumbnail is decoded only when it is present and non-empty; otherwise this method sets
        // nothing.
        if (item != null && item.thumbnail.isNotEmpty())
            holder.otherBinding.inReplay.ivReplayPhoto.loadBase64(item.thumbnail)
    }

    /**
     * Every chat row spans the full width in grid-style layouts.
     */
    override fun isFullSpanItem(itemType: Int): Boolean {
        return true
    }
}
