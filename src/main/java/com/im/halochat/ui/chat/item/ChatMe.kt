/*
 * Binds the row for an outgoing text message in the chat list: an optional reply preview, a
 * reply-count bar, the parsed message text, the user's avatar and a delivery-status icon or group
 * progress ring. Once a message reaches the read status, its remaining lifetime is worked out from
 * readAt and expireDuration. It is then either removed at once or shown as a per-second countdown
 * until removal through removeListener. Each row's running CountDownTimer is kept in its itemView
 * tag. A rebind cancels the old timer before starting a new one, and recycling cancels the timer
 * and clears the tag.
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
import com.im.halochat.databinding.ItemChatMeLayoutBinding
import com.im.halochat.extension.gone
import com.im.halochat.extension.invisible
import com.im.halochat.extension.loadBase64
import com.im.halochat.extension.visible
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.ui.chat.ChatPayloadAnalysisHelper
import com.im.halochat.ui.chat.adapter.ChatListAdapter
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.message.MessageStatus
import com.im.halochat.utils.Constance
import com.im.halochat.utils.FileUtils
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.Tools
import com.im.halochat.utils.getHeader

/**
 * Acts as one view type of a BaseMultiItemAdapter; adapter supplies the child long-click listener
 * and the item list, and removeListener receives positions of rows to drop.
 */
class ChatMe(
    val adapter: ChatListAdapter,
    val removeListener: OnItemRemoveListener,
) : BaseMultiItemAdapter.OnMultiItemAdapterListener<ChatItemBean, ChatMe.ItemMeVH> {

    override fun onBind(
        holder: ItemMeVH,
        position: Int,
        item: ChatItemBean?
    ) {
        holder.meBinding.run {
            // Forwards the holder, the pressed view and the bind-time position to the adapter's
            // listener; returning true consumes the long press.
            tvContent.setOnLongClickListener {
                adapter.mOnChildLongClickListener?.onChildLongClick(holder, it, position)
                true
            }
            item?.let {
                // The quoted-message preview appears only when the item links to another message;
                // an empty linkMsgId hides the whole block.
                if(it.linkMsgId.isNotEmpty()){
                    inReplay.clReplayParent.visible()
                    inReplay.tvReplayName.text = it.replayMsgBean?.replayName
                    val type: Int? = it.replayMsgBean?.replayType
                    // Type 2 is shown as a thumbnail labelled Photo, type 5 as a file-type icon
                    // plus "[File]" and the name, and every other type as parsed text with no
                    // image.
                    when(type){
                        2 -> {
                            // A null replayContent turns the safe-called toString into null, so a
                            // missing or empty quote is shown as a deleted message with the error
                            // icon.
                            if (it.replayMsgBean?.replayContent?.toString().isNullOrEmpty()) {
                                inReplay.ivReplayPhoto.setImageResource(R.drawable.ic_send_file_error)
                                inReplay.tvReplayContent.text =
                                    Constance.context.getString(R.string.message_del)
                            }else {
                                // Assumes replayContent holds a FileSendBean for this type.
                                setReplayImage(
                                    it.replayMsgBean?.replayContent as FileSendBean,
                                    holder
                                )
                                inReplay.tvReplayContent.text = "Photo"
                            }
                            inReplay.ivReplayPhoto.visible()
                        }
                        5 -> {
                            if (it.replayMsgBean?.replayContent?.toString().isNullOrEmpty()) {
                                inReplay.ivReplayPhoto.setImageResource(R.drawable.ic_send_file_error)
                                inReplay.tvReplayContent.text = Constance.context.getString(R.string.message_del)
                            }else {
                                inReplay.ivReplayPhoto.setImageResource(
                                    FileUtils.queryFileIcon(
                                        it.replayMsgBean?.replayContent as FileSendBean
                                    )
                                )
                                inReplay.tvReplayContent.text =
                                    "[File]" + (it.replayMsgBean?.replayContent as FileSendBean?)?.name
                            }
                            inReplay.ivReplayPhoto.visible()
                        }else->{
                            inReplay.ivReplayPhoto.gone()
                            if(it.replayMsgBean?.replayContent.toString().isEmpty()){
                                inReplay.tvReplayContent.text = Constance.context.getString(R.string.message_del)
                            }else{
                                // The quote is cast to a nullable String and falls back to an
                                // empty string before parsing.
                                inReplay.tvReplayContent.text = ChatPayloadAnalysisHelper.analysisPayload(
                                    it.replayMsgBean?.replayContent as String? ?: ""
                                )
                            }
                        }
                    }
                }else{
                    inReplay.clReplayParent.gone()
                }
                // The reply bar shows only for a positive count, e.g. replyCount 3 is passed as
                // "3" into the count_reply string.
                if(it.replyCount > 0L) {
                    clReplayChat.visible()
                    tvReplayCount.text = Constance.context.getString(R.string.count_reply,it.replyCount.toString())
                }else{
                    clReplayChat.gone()
                }
                item.content?.let {
                    // LinkMovementMethod lets clickable spans in the parsed payload respond to
                    // taps.
                    tvContent.movementMethod = LinkMovementMethod.getInstance()
                    tvContent.text = ChatPayloadAnalysisHelper.analysisPayload(it)
                }
                // When no avatar is shown, invisible rather than gone keeps its space so the
                // bubble stays in the same place.
                if (item.showHeader) {
                    ivMe.visible()
                    val avatarname = LocalDataHelper.getInstance(Constance.context)
                        .getString("user_avatar","")

                    // The avatar is built from the stored user_name and user_avatar, with null
                    // values replaced by empty strings.
                    ivMe.setImageDrawable(getHeader(LocalDataHelper.getInstance(
                        Constance.context).getString("user_name", "") ?:"",
                        0, false, avatarname ?: "",item.uid?:""))
                } else {
                    ivMe.invisible()
                }
                // Holders are reused, so the countdown text and the ring percentage are reset
                // before the status branch sets them again.
                tvItemMesageTime.text = ""
                ivGStatus.setPercentage(0)
                if (item.msgStatus == MessageStatus.SENDFAIL.code) {
                    ivGStatus.gone()
                    ivStatus.visible()
                    ivStatus.setImageResource(R.drawable.ic_chat_send_fail)
                } else if (item.msgStatus == MessageStatus.SENDING.code) {
                    ivGStatus.gone()
                    ivStatus.visible()
                    ivStatus.setImageResource(R.drawable.ic_chat_sending)
                } else if (item.msgStatus == MessageStatus.SENDSUCCESS.code||item.msgStatus == MessageStatus.UNREAD.code) {
                    // Group messages show a progress ring filled to item.process instead of a tick
                    // icon.
                    if(item.isGroup){
                        ivGStatus.visible()
                        ivStatus.gone()
                        ivGStatus.setPercentage(item.process)
                    }else{
                        ivGStatus.gone()
                        ivStatus.visible()
                        ivStatus.setImageResource(R.drawable.ic_chat_send_success)
                    }

                } else if (item.msgStatus == MessageStatus.ARRIVAL.code) {
                    if(item.isGroup){
                        ivGStatus.visible()
                        ivStatus.gone()
                        ivGStatus.setPercentage(item.process)
                    }else{
                        ivGStatus.gone()
                        ivStatus.visible()
                        ivStatus.setImageResource(R.drawable.ic_chat_delivered)
                    }
                } else if (item.msgStatus == MessageStatus.PARTUNREAD.code) {
                    // This status changes nothing for one-to-one rows, which keep the visibility
                    // they already had.
                    if(item.isGroup){
                        ivGStatus.visible()
                        ivStatus.gone()
                        ivGStatus.setPercentage(item.process)
                    }
                } else if (item.msgStatus == MessageStatus.READED.code) {
                    ivGStatus.gone()
                    ivStatus.visible()
                    if(item.isGroup) ivStatus.setImageResource(R.drawable.ic_group_readed)
                    else ivStatus.setImageResource(R.drawable.ic_chat_readed)
                    // Read messages expire after expireDuration; remove at once if already past it
                    val timeout = (item.readAt + item.expireDuration) - Tools.currentTime
                    Log.e("DIFF","${item.readAt}===$timeout=")
                    if(timeout > 0){
                        bind(holder,item,timeout)
                    }else{
                        removeListener.onItemRemoved(position)
                    }
                } else {
                    // Any unmatched status falls back to the sending icon without changing
                    // ivStatus visibility.
                    ivStatus.setImageResource(R.drawable.ic_chat_sending)
                }
            }
        }
    }

    // Shows the remaining lifetime of the message and removes it when the countdown ends
    private fun bind(holder: ItemMeVH,item: ChatItemBean,mTimeout: Long) {
        // The tag holds this row's current timer; cancelling it first stops two timers from
        // writing into the same reused view.
        val countDownTimer = holder.itemView.tag
        if (countDownTimer != null && countDownTimer is CountDownTimer) {
            countDownTimer.cancel()
        }
        // Ticks every 1000 ms, and each tick formats the milliseconds left into the time label.
        holder.itemView.tag = object : CountDownTimer(mTimeout, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                holder.meBinding.run {
                    tvItemMesageTime.text = Tools.formatDestroyTime(millisUntilFinished)
                }
            }

            override fun onFinish() {
                // The index is looked up when the timer ends, because rows may have shifted since
                // the bind; indexOf gives -1 if the item is no longer in the list.
                removeListener.onItemRemoved(adapter.items.indexOf(item))
            }
        }.start()
    }

    /**
     * Cancels the timer and clears the tag so a recycled view does not keep counting down for a
     * message it no longer shows.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        val countDownTimer = holder.itemView.tag
        if (countDownTimer != null && countDownTimer is CountDownTimer) {
            countDownTimer.cancel()
            holder.itemView.tag = null
        }
    }

    override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): ItemMeVH {
        // Inflates against the parent for layout params but does not attach, since RecyclerView
        // attaches the view itself.
        return ItemMeVH(ItemChatMeLayoutBinding.inflate(LayoutInflater.from(context), parent, false)).also {
            Log.e("aaaa", "aaaa me:$it")
        }
    }

    private fun setReplayImage(fileSendBean: FileSendBean?, holder: ItemMeVH) {
        // The thumbnail is decoded only when present; otherwise the reply image view is left as it
        // is.
        if (fileSendBean != null) {
            if (fileSendBean.thumbnail.isNotEmpty()) {
                val ivIcon = holder.meBinding.inReplay.ivReplayPhoto
                ivIcon.loadBase64(fileSendBean.thumbnail)
            }
        }
    }

    class ItemMeVH(val meBinding: ItemChatMeLayoutBinding) : RecyclerView.ViewHolder(meBinding.root)
}
