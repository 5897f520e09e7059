/*
 * Binds the tip and separator rows of the chat list, showing an optional title and a time line
 * built from the item's timestamp. Rows with payloadType 100003 show only a full date-time. Other
 * rows show content as a title when showTimeTitle is set, and choose a time format by comparing
 * content with localized strings.
 */
package com.im.halochat.ui.chat.item

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.im.halochat.R
import com.im.halochat.databinding.ItemChatNewMessageTipsLayoutBinding
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.Tools

class ChatNewMessageTips : BaseMultiItemAdapter.OnMultiItemAdapterListener<ChatItemBean, ChatNewMessageTips.ItemTipsVH> {
    class ItemTipsVH(val tipsBinding : ItemChatNewMessageTipsLayoutBinding) :
        RecyclerView.ViewHolder(tipsBinding.root)

    override fun onBind(holder: ItemTipsVH, position: Int, item: ChatItemBean?) {
        Log.e("onBind", "${GsonTools.toJson(item)}")
        item?.let {
            // This type hides the title and formats the timestamp with MDYHSFORMAT, ignoring
            // content.
            if (it.payloadType == 100003) {
                holder.tipsBinding.llcTitle.gone()
                holder.tipsBinding.tvTime.text = Tools.timeFormat(it.timestamp, Tools.MDYHSFORMAT)
            } else {
                if (it.showTimeTitle) {
                    holder.tipsBinding.tvItemTitle.text = it.content
                    holder.tipsBinding.llcTitle.visible()
                } else {
                    holder.tipsBinding.llcTitle.gone()
                }
                if (it.payloadType != 100003) {
                    // Content equal to the localized "new message" or "today" text shows only the
                    // formatted time. "Yesterday" shows the content, a comma and the timestamp.
                    // Any other content is joined to the timestamp with a space. A change of app
                    // language alters which branch matches.
                    if (it.content == Constance.context.getString(R.string.new_message)
                        || it.content == Constance.context.getString(R.string.today)
                    ) {
                        holder.tipsBinding.tvTime.text = Tools.timeFormat(it.timestamp)
                    } else if (it.content == Constance.context.getString(R.string.yesterday)) {
                        holder.tipsBinding.tvTime.text =
                            it.content + ", " + Tools.formatTimestamp(it.timestamp)
                    } else {
                        holder.tipsBinding.tvTime.text =
                            it.content + " " + Tools.formatTimestamp(it.timestamp)
                    }
                }
            }
        }
    }

    override fun onCreate(context: Context, parent: ViewGroup, viewType: Int): ItemTipsVH {
        val binding = ItemChatNewMessageTipsLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
        return ItemTipsVH(binding)
    }

}
