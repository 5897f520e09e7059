/*
 * Lists group members in one list that mixes letter header rows with member rows. The init block
 * registers one listener per view type with the multi-item adapter. onItemViewType reads each
 * ContractBean's own type field to send the item to the matching listener. Header rows show only
 * the item's firstLetter. Member rows show an avatar, the name, the user name and an optional
 * checkbox whose checked state comes from the item's select flag.
 */
package com.im.halochat.ui.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseMultiItemAdapter
import com.im.halochat.databinding.ItemGroupCatagryBinding
import com.im.halochat.databinding.ItemGroupMentionBinding
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.im.halochat.ui.chat.bean.ContractBean
import com.im.halochat.utils.getHeader

class GroupMentionAdapter :
    BaseMultiItemAdapter<ContractBean>() {
    /**
     * These are the view type ids, and a ContractBean's type must equal one of them because only
     * these two are registered. For example, an item with type 0 is bound as a header showing its
     * firstLetter.
     */
    companion object {
        private const val ITEM_HEADER = 0
        private const val ITEM_CONTENT = 1
    }

    init {
        addItemType(ITEM_HEADER,
            object : OnMultiItemAdapterListener<ContractBean, HeaderVH> {
                override fun onCreate(
                    context: Context,
                    parent: ViewGroup,
                    viewType: Int,
                ): HeaderVH {
                    val inflate = ItemGroupCatagryBinding.inflate(
                        LayoutInflater.from(context),
                        parent,
                        false
                    )
                    return HeaderVH(inflate)
                }

                override fun onBind(holder: HeaderVH, position: Int, item: ContractBean?) {
                    holder.hBinding.tvContent.text = item?.firstLetter
                }

            }).addItemType(ITEM_CONTENT,
            object : OnMultiItemAdapterListener<ContractBean, ItemVH> {
                override fun onCreate(
                    context: Context,
                    parent: ViewGroup,
                    viewType: Int,
                ): ItemVH {
                    val inflate = ItemGroupMentionBinding.inflate(
                        LayoutInflater.from(context),
                        parent,
                        false
                    )
                    return ItemVH(inflate)
                }

                override fun onBind(holder: ItemVH, position: Int, item: ContractBean?) {
                    // The checked state is written only for non-null items, so a null item keeps
                    // the checkbox state of the recycled row.
                    item?.let {
                        holder.viewBinding.cb.isChecked = item.select
                    }
                    // Both branches set visibility because holders are recycled, so a row without
                    // showCheckBox must hide a checkbox that an earlier item made visible.
                    if (item != null && item.showCheckBox) {
                        holder.viewBinding.cb.visible()
                    } else {
                        holder.viewBinding.cb.gone()
                    }
                    // A missing name, avatar or uid is passed as an empty string, so getHeader
                    // always receives non-null arguments.
                    holder.viewBinding.ivHeader.setImageDrawable(
                        getHeader(
                            item?.name ?: "",
                            avatar = item?.avatar ?: "",
                            userId = item?.uid ?: ""
                        )
                    )
                    // For a null item, both text views are set to null.
                    holder.viewBinding.tvName.text = item?.name
                    holder.viewBinding.tvShortName.text = item?.userName
                }

            }).onItemViewType { position, list ->
            return@onItemViewType list[position].type
        }
    }


    class HeaderVH(val hBinding: ItemGroupCatagryBinding) :
        RecyclerView.ViewHolder(hBinding.root)

    class ItemVH(val viewBinding: ItemGroupMentionBinding) :
        RecyclerView.ViewHolder(viewBinding.root)
}
