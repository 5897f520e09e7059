/*
 * Shows TimeBean options as rows with a label and a check icon that is visible only when select is
 * true. The adapter keeps no selection state of its own. Owners such as the whitelist screen
 * change the beans' select flags and call notifyItemChanged to redraw.
 */
package com.im.halochat.ui.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.databinding.ItemTimeSelectBinding
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.im.halochat.ui.mine.bean.TimeBean

class TimeSelectAdapter : BaseQuickAdapter<TimeBean, TimeSelectAdapter.VH>() {

    override fun onBindViewHolder(holder: VH, position: Int, item: TimeBean?) {
        // The last row hides its divider, so the list ends without a trailing line.
        if(position==items.size-1){
            holder.bind.divider.gone()
        }
        // A null item leaves the row's label and icon as they were.
        item?.let {
            holder.bind.tvContent.text=it.content

            if(it.select){
                holder.bind.ivSelect.visible()
            }else{
                holder.bind.ivSelect.gone()
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    /**
     * By default it inflates ItemTimeSelectBinding into the parent without attaching it, and the
     * binding's root becomes the holder's item view.
     */
    class VH(parent: ViewGroup,val bind:ItemTimeSelectBinding=ItemTimeSelectBinding.inflate(
        LayoutInflater.from(parent.context),parent,false)): RecyclerView.ViewHolder(bind.root)
}
