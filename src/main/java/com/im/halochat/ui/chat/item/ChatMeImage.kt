/*
 * Renders the current user's own image messages in a multi-type chat list. A full bind decodes the
 * message content as JSON into a thumbnail description, sizes and loads it with Glide, then
 * applies the status views. A partial bind carrying the "status_update" payload refreshes only the
 * reply row and status views. For a read message, a per-row CountDownTimer kept in the item view's
 * tag counts down readAt plus expireDuration minus the current time, and the row is reported to
 * the remove listener when it runs out or has already run out. That tag timer is cancelled before
 * a new one starts and on recycle, so each holder runs at most one timer.
 */
package com.im.halochat.ui.chat.item

import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.databinding.ItemImageChatMeLayoutBinding
import com.im.halochat.extension.dp2Px
import com.im.halochat.extension.gone
import com.im.halochat.extension.invisible
import com.im.halochat.extension.visible
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.ui.chat.adapter.ChatListAdapter
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.message.MessageStatus
import com.im.halochat.utils.BitmapUtils
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.Tools
import com.im.halochat.utils.getHeader

class ChatMeImage(
    val adapter: ChatListAdapter,
    val removeListener: OnItemRemoveListener
) :  BaseMultiItemAdapter.OnMultiItemAdapterListener<ChatItemBean, ChatMeImage.ItemMeVH> {
    class ItemMeVH(val meBinding: ItemImageChatMeLayoutBinding) :
        RecyclerView.ViewHolder(meBinding.root)

    /**
     * Payloads come from a payload-carrying change notification: an empty list means a full
     * rebind, otherwise each entry equal to "status_update" reruns updateStatus and any other
     * payload is ignored.
     */
    override fun onBind(holder: ItemMeVH, position: Int, item: ChatItemBean?, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBind(holder, position, item) // 首次绑定全量数据
        } else {
            for (payload in payloads) {
                if (payload == "status_update") {
                    updateStatus(holder, position, item)
                }
            }
        }
    }

    /**
     * Shows or hides the reply row by replyCount, then picks the status display by msgStatus:
     * either the single icon ivStatus or, for group messages in sent, delivered or partly-read
     * states, the percentage ring ivGStatus fed with process.
     */
    private fun updateStatus(
        holder: ItemMeVH,
        position: Int,
        item: ChatItemBean?
    ) {
        item?.let {
            if (item.replyCount > 0) {
                holder.meBinding.clReplayChat.visible()
                holder.meBinding.tvReplayCount.text = Constance.context.getString(R.string.count_reply, item.replyCount.toString())
            } else {
                holder.meBinding.clReplayChat.gone()
            }
            when (it.msgStatus) {
                MessageStatus.SENDFAIL.code -> {
                    holder.meBinding.ivGStatus.gone()
                    holder.meBinding.ivStatus.visible()
                    holder.meBinding.ivStatus.setImageResource(R.drawable.ic_chat_send_fail)
                }

                MessageStatus.SENDING.code -> {
                    holder.meBinding.ivGStatus.gone()
                    holder.meBinding.ivStatus.visible()
                    holder.meBinding.ivStatus.setImageResource(R.drawable.ic_image_sending)
                }

                MessageStatus.SENDSUCCESS.code, MessageStatus.UNREAD.code -> {
                    if (item.isGroup()) {
                        holder.meBinding.ivGStatus.visible()
                        holder.meBinding.ivStatus.gone()
                        holder.meBinding.ivGStatus.setPercentage(it.process)
                        holder.meBinding.ivGStatus.setOuterCircleColor(Constance.context.getColor(R.color.white))
                    } else {
                        holder.meBinding.ivGStatus.gone()
                        holder.meBinding.ivStatus.visible()
                        holder.meBinding.ivStatus.setImageResource(R.drawable.ic_image_send_success)
                    }
                }

                MessageStatus.ARRIVAL.code -> {
                    if (item.isGroup()) {
                        holder.meBinding.ivGStatus.visible()
                        holder.meBinding.ivStatus.gone()
                        holder.meBinding.ivGStatus.setPercentage(it.process)
                    } else {
                        holder.meBinding.ivGStatus.gone()
                        holder.meBinding.ivStatus.visible()
                        holder.meBinding.ivStatus.setImageResource(R.drawable.ic_chat_delivered)
                    }
                }
                MessageStatus.PARTUNREAD.code -> {
                    if (item.isGroup()) {
                        holder.meBinding.ivGStatus.visible()
                        holder.meBinding.ivStatus.gone()
                        holder.meBinding.ivGStatus.setPercentage(it.process)
                    }
                }

                MessageStatus.READED.code -> {
                    holder.meBinding.ivGStatus.gone()
                    holder.meBinding.ivStatus.visible()
                    if (item.isGroup()) {
                        holder.meBinding.ivStatus.setImageResource(R.drawable.ic_group_readed)
                    } else {
                        holder.meBinding.ivStatus.setImageResource(R.drawable.ic_chat_readed)
                    }
                    // The values go to CountDownTimer, which counts in milliseconds. For example,
                    // readAt 1000, expireDuration 60000 and current time 31000 give diff 30000, a
                    // 30-second countdown. A current time of 61000 gives diff 0, and the row is
                    // removed at once.
                    val diff = item.readAt + item.expireDuration - Tools.currentTime
                    Log.e("DIFF", "${item.readAt}===" + diff + "=")
                    if (diff > 0) {
                        bind(holder, item, diff)
                    } else {
                        // This removal uses the bind position, while the timer path looks the item
                        // up again when it finishes.
                        removeListener.onItemRemoved(position)
                    }
                }

                else -> {
                    // 发送中
                    holder.meBinding.ivStatus.setImageResource(R.drawable.ic_image_sending)
                }

            }
        }
    }

    /**
     * Full bind, used on first display and whenever no payload is supplied. It runs the header,
     * the image and then the status, in that order.
     */
    override fun onBind(holder: ItemMeVH, position: Int, item: ChatItemBean?) {
        item?.let {
            if (it.showHeader) {
                holder.meBinding.ivMe.visible()
                val avatar = LocalDataHelper.getInstance(Constance.context)
                    .getString("user_avatar", "")
                holder.meBinding.ivMe.setImageDrawable(
                    getHeader(
                        LocalDataHelper.getInstance(Constance.context)
                            .getString("user_name", "") ?: "",
                        avatar = avatar ?: "",
                        uid = item.uid ?: ""
                    )
                )
            } else {
                holder.meBinding.ivMe.invisible()
            }
            // Holders are reused, so the countdown text and ring are reset. Any pending Glide load
            // is cancelled and the old drawable dropped, so a recycled row never shows the
            // previous message's picture or timer text.
            holder.meBinding.tvItemMesageTime.text = ""
            holder.meBinding.ivGStatus.setPercentage(0)
            Glide.with(holder.meBinding.ivImg).clear(holder.meBinding.ivImg)
            holder.meBinding.ivImg.setImageDrawable(null)
            // A parse failure yields null. That skips the image but still lets the status update
            // below run.
            val fileSendBean: FileSendBean?  = try {
                GsonBuilder().create().fromJson<FileSendBean>(item.content, object : TypeToken<FileSendBean>(){}.type)
            } catch (e : Exception) {
                Log.e("GsonTools", "error-->" + e.message)
                null
            }
            fileSendBean?.let { bean ->
                if (bean.thumbnail.isNotEmpty()) {
                    val layoutParams = holder.meBinding.ivImg.layoutParams
                    // The scaled width is clamped to at least 120dp, while the height keeps its
                    // scaled value. For example, a scaled width of 200 px on a screen where 120dp
                    // is 360 px becomes 360 px wide at the unchanged height.
                    val scale = Tools.getBitMapScale(bean.width, bean.height)
                    layoutParams.height = (bean.height * scale).toInt()
                    val width = (bean.width * scale).toInt()
                    val minWidth =
                        dp2Px(120, Constance.context)
                    if (width < minWidth) {
                        layoutParams.width = minWidth
                    } else {
                        layoutParams.width = width
                    }
                    holder.meBinding.ivImg.layoutParams = layoutParams

                    // The base64 thumbnail is decoded and drawn at exactly the laid-out size with
                    // 24 px rounded corners. dontTransform and dontAnimate stop Glide from
                    // cropping or fading it in.
                    val bitmap = BitmapUtils.base64ToBitmap(bean.thumbnail)
                    Glide.with(holder.meBinding.ivImg)
                        .load(bitmap)
                        .dontAnimate()
                        .override(layoutParams.width, layoutParams.height)
                        .dontTransform()
                        .apply(RequestOptions.bitmapTransform(RoundedCorners(24)))
                        .into(holder.meBinding.ivImg)
                }
            }

            // Status is applied last, so a full bind of a read message also starts or restarts its
            // countdown.
            updateStatus(holder, position, item)
        }
    }

    /**
     * Starts a countdown of time milliseconds that shows the remaining time in tvItemMesageTime
     * every second and removes the row when it ends.
     */
    private fun bind(holder: ItemMeVH, item: ChatItemBean, time : Long) {
        // The previous timer for this holder is cancelled first. Otherwise two timers would write
        // to the same text view and each would fire a removal.
        val oldTimer = holder.itemView.tag
        if (oldTimer != null && oldTimer is CountDownTimer) {
            oldTimer.cancel()
        }
        val timerVh = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                holder.meBinding.tvItemMesageTime.text = Tools.formatDestroyTime(millisUntilFinished)
            }

            override fun onFinish() {
                // The index is looked up again in adapter.items because rows may have shifted
                // since the bind. If the item is no longer in the list, indexOf gives -1 and that
                // is what the listener receives.
                removeListener.onItemRemoved(adapter.items.indexOf(item))


            }
        }
        timerVh.start()
        holder.itemView.tag = timerVh
    }

    /**
     * Cancels and clears the tag timer, so a view that left the screen neither updates reused
     * views nor triggers a removal.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        val timer = holder.itemView.tag
        if (timer != null && timer is CountDownTimer) {
            timer.cancel()
            holder.itemView.tag = null
        }
    }

    override fun onCreate(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): ItemMeVH {
        val binding =
            ItemImageChatMeLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
        // Each call inflates a fresh layout detached from parent; attaching is left to the
        // RecyclerView.
        return ItemMeVH(binding).also {
            Log.e("aaaa", "aaaa me:${it}")
        }
    }

}
