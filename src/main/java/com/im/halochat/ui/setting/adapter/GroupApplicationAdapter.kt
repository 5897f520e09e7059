/*
 * Binds group application entries into a list. Each VH inflates its own row, and binding copies
 * the bean's drawable resource id and name into that row.
 */
package com.im.halochat.ui.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.databinding.ItemGroupApplicationBinding
import com.im.halochat.ui.setting.bean.GroupApplicationBean

class GroupApplicationAdapter : BaseQuickAdapter<GroupApplicationBean, GroupApplicationAdapter.VH>() {

    class VH(parent: ViewGroup, val bind: ItemGroupApplicationBinding =
        ItemGroupApplicationBinding.inflate(LayoutInflater.from(parent.context), parent, false)) :
        RecyclerView.ViewHolder(bind.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        /**
         * The row is inflated with parent only for layout params and not attached, because
         * RecyclerView attaches the view itself.
         */
        return VH(parent)
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: GroupApplicationBean?) {
        item?.let {
            holder.bind.apply {
                // A null item binds nothing, so the row keeps whatever it showed before.
                ivHeader.setImageResource(it.src)
                tvName.text = it.name
            }
        }
    }
}
