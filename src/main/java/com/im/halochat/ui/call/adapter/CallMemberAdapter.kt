/*
 * Shows call participants as rows whose controls depend on each CallUserBean's type.
 * BaseQuickAdapter creates a VH per row, and onBindViewHolder switches the row's views between two
 * layouts.
 */
package com.im.halochat.ui.call.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.databinding.ItemParticipantsDialogBinding
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.im.halochat.ui.call.bean.CallUserBean

class CallMemberAdapter : BaseQuickAdapter<CallUserBean, CallMemberAdapter.VH>() {
    override fun onBindViewHolder(holder: VH, position: Int, item: CallUserBean?) {
        item?.let {
            // With type 1, only the cancel label shows. Any other value, including 0 or a
            // negative, shows the video and voice icons instead. Both branches set all three
            // views, so a recycled row never keeps the visibility of its previous item.
            if(it.type == 1) {
                holder.bind.tvCancel.visible()
                holder.bind.ivVideo.gone()
                holder.bind.ivVoice.gone()
            } else {
                holder.bind.tvCancel.gone()
                holder.bind.ivVideo.visible()
                holder.bind.ivVoice.visible()
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    /**
     * Inflates ItemParticipantsDialogBinding without attaching it to the parent, because the
     * RecyclerView attaches row views itself.
     */
    class VH(
        parent: ViewGroup,
        val bind: ItemParticipantsDialogBinding = ItemParticipantsDialogBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(bind.root)
}
