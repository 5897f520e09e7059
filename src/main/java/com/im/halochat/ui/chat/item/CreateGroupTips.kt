/*
 * Fills the tip card shown when a group is created, choosing the title line by item.groupPosition.
 * Value 1 formats the title with the literal "You", value 2 and every other value format it with
 * createName, and all branches show memberListSize through group_up_members. The description and
 * group-info labels are fixed strings set on every bind. onCreate inflates the card layout whose
 * views onBind fills.
 */
package com.im.halochat.ui.chat.item

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseMultiItemAdapter
import com.im.halochat.R
import com.im.halochat.databinding.ItemCreateGroupLayoutBinding
import com.im.halochat.ui.chat.ChatItemBean
import com.im.halochat.utils.Constance

class CreateGroupTips :
    BaseMultiItemAdapter.OnMultiItemAdapterListener<ChatItemBean, CreateGroupTips.ItemTipsVH> {

    class ItemTipsVH(val tipsBinding: ItemCreateGroupLayoutBinding) :
        RecyclerView.ViewHolder(tipsBinding.root)

    /**
     * A null item leaves a recycled card's previous text in place.
     */
    override fun onBind(holder: ItemTipsVH, position: Int, item: ChatItemBean?) {
        if (item != null) {
            if (item.groupPosition == 1) {
                // memberListSize is converted to a string before formatting; for example, 3 fills
                // the placeholder as "3".
                holder.tipsBinding.tvGroupMember.text =
                    String.format(
                        ContextCompat.getString(Constance.context, R.string.group_up_members),
                        item.memberListSize.toString()
                    )
                holder.tipsBinding.tvTitle.text =
                    String.format(
                        ContextCompat.getString(Constance.context, R.string.you_created_this_group),
                        "You"
                    )
            } else if (item.groupPosition == 2) {
                holder.tipsBinding.tvGroupMember.text =
                    String.format(
                        ContextCompat.getString(Constance.context, R.string.group_up_members),
                        item.memberListSize.toString()
                    )
                holder.tipsBinding.tvTitle.text =
                    String.format(
                        ContextCompat.getString(Constance.context, R.string.invited_you),
                        item.userName.toString()
                    )
                holder.tipsBinding.tvTitle.text =
                    String.format(
                        ContextCompat.getString(Constance.context, R.string.you_created_this_group),
                        item.createName.toString()
                    )
            } else {
                // This branch covers every groupPosition other than 1 and 2, including 0 and
                // negative values.
                holder.tipsBinding.tvGroupMember.text =
                    String.format(
                        ContextCompat.getString(Constance.context, R.string.group_up_members),
                        item.memberListSize.toString()
                    )
                holder.tipsBinding.tvTitle.text =
                    String.format(
                        ContextCompat.getString(Constance.context, R.string.you_created_this_group),
                        item.createName.toString()
                    )
            }

            //group info content
            holder.tipsBinding.tvContent.text = Constance.context.getString(R.string.add_description)


            holder.tipsBinding.tvGroupInfo.text = Constance.context.getString(R.string.group_info)
        }
    }

    override fun onCreate(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): ItemTipsVH {
        // Inflated with attachToRoot false; the RecyclerView adds the card itself.
        return ItemTipsVH(
            ItemCreateGroupLayoutBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }
}
