/*
 * Renders a column of index letters and highlights the one whose LetterBean is selected. The
 * selected letter gets a visible background and the halo_b1 text colour. Every other letter hides
 * the background and uses halo_t2.
 */
package com.im.halochat.ui.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.R
import com.im.halochat.databinding.ItemGroupSliderMentionBinding
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.im.halochat.ui.chat.bean.LetterBean

class LetterListAdapter :
    BaseQuickAdapter<LetterBean, LetterListAdapter.VH>() {


    override fun onBindViewHolder(holder: VH, position: Int, item: LetterBean?) {
        holder.bind.tvLetter.text = item?.letter
        // Each bind resets both the background and the colour, so a recycled holder does not keep
        // an earlier highlight. A null item counts as unselected.
        if (item != null && item.select) {
            holder.bind.viewBg.visible()
            holder.bind.tvLetter.setTextColor(context.getColor(R.color.halo_b1))
        } else {
            holder.bind.viewBg.gone()
            holder.bind.tvLetter.setTextColor(context.getColor(R.color.halo_t2))
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    /**
     * The view is inflated with attachToRoot false because RecyclerView adds the item view itself.
     */
    class VH(
        parent: ViewGroup,
        val bind: ItemGroupSliderMentionBinding = ItemGroupSliderMentionBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
    ) : RecyclerView.ViewHolder(bind.root)
}
