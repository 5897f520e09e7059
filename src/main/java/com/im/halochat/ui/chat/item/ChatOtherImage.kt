/*
 * Renders received image messages in the chat list, binding the avatar, group sender name, reply
 * count and a rounded thumbnail taken from a JSON message body. Full binds and "status_update"
 * payload binds both end in updateStatus. For a read message with an expiry, updateStatus either
 * starts a countdown or asks the remove listener to drop the row. The countdown timer is kept in
 * the item view's tag, so a rebind or a recycle cancels the earlier timer before it can fire. When
 * the timer finishes, it looks up the item's current index in the adapter, because positions can
 * shift after binding.
 */
package com.im.halochat.ui.chat.item

import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.databinding.ItemImageChatOtherLayoutBinding
import com.im.halochat.extension.dp2Px
import com.im.halochat.extension.gone
import com.im.halochat.extension.invisible
import com.im.halochat.extension.visible
import com.im.halochat.ui.ChatUserInfoHelper
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.ui.chat.adapter.ChatListAdapter
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.message.MessageStatus
import com.im.halochat.utils.BitmapUtils
import com.im.halochat.utils.Constance
import com.im.halochat.utils.Tools
import com.im.halochat.utils.getHeader

/**
 * The adapter is used to find an item's live index when its timer ends, and removeListener does
 * the actual removal of expired rows.
 */
class ChatOtherImage(val adapter: ChatListAdapter, val removeListener: OnItemRemoveListener) : BaseMultiItemAdapter.OnMultiItemAdapterListener<ChatItemBean, ChatOtherImage.ItemOtherVH> {


    override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): ItemOtherVH {
        val itemOtherVH = ItemOtherVH(
            ItemImageChatOtherLayoutBinding.inflate(
                LayoutInflater.from(
                    context
                ), parent, false
            )
        )
        Log.e("aaaa", "aaaa other:$itemOtherVH")
        return itemOtherVH
    }

    override fun onBind(holder: ItemOtherVH, position: Int, item: ChatItemBean?, payloads: List<Any>) {
        // An empty payload list means a full rebind. Otherwise only "status_update" payloads do
        // anything, and the rest of the view is left as it was.
        if(payloads.isEmpty()){
            onBind(holder, position, item)
        }else{
            for (payload in payloads) {
                if (payload == "status_update") {
                    updateStatus(holder, position, item)
                }
            }
        }
    }
    private fun updateStatus(holder: ItemOtherVH, position: Int, item: ChatItemBean?){
        item?.let{
            // Acts only when the message is READED and both expireDuration and readAt are nonzero.
            // For example, readAt 10000, expireDuration 30000 and current time 25000 give a
            // timeout of 15000, which CountDownTimer treats as milliseconds. At current time 41000
            // the timeout is -1000, so the row is removed at once.
            if(it.msgStatus == MessageStatus.READED.code){
                if(item.expireDuration != 0L){
                    if(it.readAt!=0L){
                        val timeout = (item.readAt+item.expireDuration) - Tools.getCurrentTime()
                        if (timeout > 0) {
                            bind(holder, item, timeout)
                        } else {
                            removeListener.onItemRemoved(position)
                        }
                    }
                }
            }
        }
    }

    override fun onBind(holder: ItemOtherVH, position: Int, item: ChatItemBean?) {
        item?.let {
            // Clears any countdown text left from a previous item on a recycled holder; the
            // timer's onTick fills it in again.
            holder.otherBinding.tvItemMesageTime.text = ""
            if (it.replyCount > 0) {
                holder.otherBinding.clReplayChat.visible()
                holder.otherBinding.tvReplayCount.text =
                    Constance.context.getString(R.string.count_reply, it.replyCount.toString())
            } else {
                holder.otherBinding.clReplayChat.gone()
            }

            if (it.showHeader) {
                holder.otherBinding.ivOther.visible()
                // Falls back to the default icon when either the name or the cached avatar for
                // this user is empty.
                if (it.userName.isNullOrEmpty() || ChatUserInfoHelper.instance.getUserInfo(Tools.getChatId(it.uid?:""))?.avatar.isNullOrEmpty()
                ) {
                    holder.otherBinding.ivOther.setImageResource(R.drawable.ic_default_user)
                } else {
                    holder.otherBinding.ivOther.setImageDrawable(
                        getHeader(
                            it.userName ?: "",
                            0,
                            false,
                            ChatUserInfoHelper.instance.getUserInfo(Tools.getChatId(it.uid?:""))?.avatar?:"",
                            it.uid?:""
                        )
                    )
                }
            } else {
                // Invisible keeps the avatar's space in the layout, unlike the gone used for the
                // other views.
                holder.otherBinding.ivOther.invisible()
            }
            if (it.isGroup && it.showHeader) {
                holder.otherBinding.tvGroupUserName.visible()
                if (item.userName.isNullOrEmpty()) {
                    holder.otherBinding.tvGroupUserName.text =
                        Constance.context.getString(R.string.unknown_account)
                } else {
                    holder.otherBinding.tvGroupUserName.text = item.userName

                }
            } else {
                holder.otherBinding.tvGroupUserName.gone()
            }
            // Cancels any pending Glide load and drops the old drawable, so a recycled holder
            // never shows another message's picture.
            Glide.with(holder.otherBinding.ivImg).clear(holder.otherBinding.ivImg)
            holder.otherBinding.ivImg.setImageDrawable(null)
            it.content?.let { it1 ->
                val fromJson: FileSendBean? =
                    try {
                        // On a parse failure the error is logged and null is used, so no thumbnail
                        // is drawn, but updateStatus still runs.
                        GsonBuilder().create().fromJson<FileSendBean>(it1, object : TypeToken<FileSendBean>(){}.type)
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }
                fromJson?.let { bean ->
                    if(bean.thumbnail.isNotEmpty()){
                        Glide.with(holder.otherBinding.ivImg)
                            .load(BitmapUtils.base64ToBitmap(bean.thumbnail))
                            .apply(
                                RequestOptions.bitmapTransform(
                                    RoundedCorners(24)
                                )
                            )
                            .into(holder.otherBinding.ivImg)
                        val rlp = holder.otherBinding.ivImg.layoutParams
                        var scale = Tools.getBitMapScale(bean.width, bean.height)
                        // With width 100, height 200 and scale 1.5, the height becomes 300 and the
                        // width 150. The width is then raised to the pixel value of 120dp whenever
                        // that value is larger.
                        rlp.height = (bean.height*scale).toInt()
                        val width = (bean.width * scale).toInt()
                        val px = dp2Px(120, Constance.context)
                        if(width<px){
                            rlp.width = px
                        }else{
                            rlp.width = width
                        }
                        holder.otherBinding.ivImg.layoutParams = rlp
                    }
                }
                // Runs only when content is non-null, so a message without content never gets a
                // countdown.
                updateStatus(holder, position, item)
            }
        }
    }

    private fun bind(holder: ItemOtherVH, item: ChatItemBean, timeout: Long) {
        // Store the CountDownTimer in holder to cancel when recycled
        val oldTimer = holder.itemView.tag
        // Without this cancel, two timers could both write the time text and both trigger a
        // removal for the same holder.
        if (oldTimer is CountDownTimer) {
            oldTimer.cancel()
        }

        val timer = object : CountDownTimer(timeout, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                holder.otherBinding.tvItemMesageTime.text =
                    Tools.formatDestroyTime(millisUntilFinished)
            }

            override fun onFinish() {
                // Get current position at time of removal
                val currentPosition = adapter.items.indexOf(item)
                // indexOf returns -1 if the item is no longer in the list, and that value is
                // passed on to the listener unchanged.
                removeListener.onItemRemoved(currentPosition)
            }
        }
        timer.start()
        // Stored after start so that a later bind or recycle can find and cancel this timer.
        holder.itemView.tag = timer
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Stops a detached holder's timer from removing a row; the expiry is checked again on the
        // next bind through updateStatus.
        val oldTimer = holder.itemView.tag
        if (oldTimer is CountDownTimer) {
            oldTimer.cancel()
            holder.itemView.tag = null
        }
    }

    /**
     * Every item of this type spans the full width.
     */
    override fun isFullSpanItem(itemType: Int): Boolean {
        return true

    }

    class ItemOtherVH(val otherBinding: ItemImageChatOtherLayoutBinding) :
        RecyclerView.ViewHolder(otherBinding.root)
}
