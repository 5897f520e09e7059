/*
 * Renders one chat row for a call record by parsing the item's JSON content into a MediaMsgDbBean
 * and writing a tip into tvContent that matches the item's payload type. Most tips are styled
 * spans from Tools.getTipsTextViewSpan: the message text, the part to highlight, an icon and a
 * highlight color. msgStatus picks between video and voice icons. getOptName supplies the name
 * inserted into the timeout, cancellation and declined texts. It maps the current user, or a
 * missing name, to the localized "you".
 */
package com.im.halochat.ui.chat.item

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseMultiItemAdapter
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.databinding.ItemChatMeVideoBinding
import com.im.halochat.sdk.MessageItemType
import com.im.halochat.ui.call.bean.MediaMsgDbBean
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.Tools

class ChatVideo : BaseMultiItemAdapter.OnMultiItemAdapterListener<ChatItemBean, ChatVideo.ItemVideoVH> {
    /**
     * Holds the inflated binding so onBind reaches tvContent directly.
     */
    class ItemVideoVH(val videoBinding: ItemChatMeVideoBinding) : RecyclerView.ViewHolder(videoBinding.root)

    /**
     * A null item leaves the holder's views as they were.
     */
    override fun onBind(holder: ItemVideoVH, position: Int, item: ChatItemBean?) {
        item?.let {
            // Only msgStatus 111 selects the video icons; any other value selects the call icons.
            val isVideo = item.msgStatus == 111

            // Malformed payloads are logged and treated as missing
            val bean = try {
                // A fresh Gson is built on each bind. When parsing fails, bean is null, and every
                // branch below then treats its fields as absent.
                GsonBuilder().create()
                    .fromJson<MediaMsgDbBean>(it.content, object : TypeToken<MediaMsgDbBean>() {}.type)
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->" + e.message)
                null
            }

            // Payload types not listed here set no text.
            when (it.payloadType) {
                // call ended
                MessageItemType.HANGUP -> {
                    // A missing bean and a zero duration both lead to the plain call_end text.
                    // With a duration of 65, formatDuration(65) is inserted into call_ended, and
                    // the same formatted text is passed again as the part to highlight in halo_t2.
                    val time = bean?.callingTime ?: 0L
                    if (time != 0L) {
                        val string = Constance.context.getString(R.string.call_ended, Tools.formatDuration(time).toString())
                        holder.videoBinding.tvContent.text = Tools.getTipsTextViewSpan(
                            string,
                            Tools.formatDuration(time).toString(),
                            if (isVideo) R.drawable.ic_video_logo else R.drawable.ic_call_logo,
                            R.color.halo_t2
                        )
                    } else {
                        holder.videoBinding.tvContent.text = Constance.context.getString(R.string.call_end)
                    }
                }

                // not answered in time
                MessageItemType.CALL_TIMEOUT -> {
                    val string = Constance.context.getString(R.string.timeout_answer_the_call)
                    // The same arguments are passed to getOptName again for the span, so the
                    // highlighted part matches the name inserted here.
                    val string2 = String.format(string, getOptName(bean?.operationName, bean?.operationId))

                    // The highlight color depends only on operationName: an empty name gets
                    // halo_t2, and a non-empty one gets halo_c5, even when getOptName returned
                    // "you" because the id matched.
                    holder.videoBinding.tvContent.text = Tools.getTipsTextViewSpan(
                        string2,
                        getOptName(bean?.operationName, bean?.operationId),
                        if (isVideo) R.drawable.ic_video_logo else R.drawable.ic_call_logo,
                        if (bean?.operationName.isNullOrEmpty()) R.color.halo_t2 else R.color.halo_c5
                    )
                }

                // cancelled
                MessageItemType.CANCELLATION -> {
                    val string = Constance.context.getString(R.string.cancel_call)
                    val string2 = String.format(string, getOptName(bean?.operationName, bean?.operationId))

                    holder.videoBinding.tvContent.text = Tools.getTipsTextViewSpan(
                        string2,
                        getOptName(bean?.operationName, bean?.operationId),
                        if (isVideo) R.drawable.ic_video_logo else R.drawable.ic_call_logo,
                        if (bean?.operationName.isNullOrEmpty()) R.color.halo_t2 else R.color.halo_c5
                    )
                }

                // declined
                MessageItemType.REJECT, MessageItemType.BUSY_LINE -> {
                    // REJECT and BUSY_LINE share this text, use the tips icons rather than the
                    // logo icons, and always highlight in halo_c5.
                    val string = Constance.context.getString(R.string.declined_call)
                    val string2 = String.format(string, getOptName(bean?.operationName, bean?.operationId))

                    holder.videoBinding.tvContent.text = Tools.getTipsTextViewSpan(
                        string2,
                        getOptName(bean?.operationName, bean?.operationId),
                        if (isVideo) R.drawable.ic_video_tips else R.drawable.ic_call_tips,
                        R.color.halo_c5
                    )
                }
            }
        }
    }

    /**
     * The id check runs first, so the current user is shown as "you" even when a name is present.
     * An empty name also yields "you", and any other non-empty name is returned unchanged.
     */
    private fun getOptName(name: String?, operationId: String?): String {
        // The stored userId is read on every call. An empty operationId skips the comparison, so
        // it cannot match the "" default.
        return if (!operationId.isNullOrEmpty() && operationId == LocalDataHelper.getInstance(Constance.context)
                .getString("userId", "")
        ) {
            Constance.context.getString(R.string.you)
        } else if (name.isNullOrEmpty()) {
            Constance.context.getString(R.string.you)
        } else {
            name
        }
    }

    /**
     * Inflated with attachToRoot false because the RecyclerView attaches the row itself.
     */
    override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): ItemVideoVH {
        val videoBinding = ItemChatMeVideoBinding.inflate(LayoutInflater.from(context), parent, false)
        return ItemVideoVH(videoBinding)
    }
}
