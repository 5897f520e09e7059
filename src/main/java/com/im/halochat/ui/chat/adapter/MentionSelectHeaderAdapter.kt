/*
 * Shows a row of avatars for ContractBean entries and binds only the header image.
 * onCreateViewHolder builds each VH from the parent, so the binding is inflated with the parent's
 * context.
 */
package com.im.halochat.ui.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.databinding.ItemMentionHeadLayoutBinding
import com.im.halochat.ui.chat.bean.ContractBean
import com.im.halochat.utils.getHeader

class MentionSelectHeaderAdapter :
    BaseQuickAdapter<ContractBean, MentionSelectHeaderAdapter.VH>() {


    override fun onBindViewHolder(holder: VH, position: Int, item: ContractBean?) {
        // A null item still reaches getHeader, with empty strings for the name, avatar and uid.
        holder.bind.ivHeader.setImageDrawable(
            getHeader(
                item?.name ?: "",
                avatar = item?.avatar ?: "",
                userId = item?.uid ?: ""
            )
        )
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(
            parent
        )
    }

    /**
     * The binding is a default constructor argument, so it is inflated once per holder and not
     * attached to the parent.
     */
    class VH(
        parent: ViewGroup,
        val bind: ItemMentionHeadLayoutBinding = ItemMentionHeadLayoutBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
    ) : RecyclerView.ViewHolder(bind.root)
}
