/*
 * Binds emoji items for the group row, writing each item's char into the row's ivHeader. The view
 * holder inflates its own binding from the parent.
 */
package com.im.halochat.ui.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.databinding.ItemEmojiGroupLayoutBinding
import com.im.halochat.ui.chat.bean.EmojiBeanItem

class EmojiGroupAdapter : BaseQuickAdapter<EmojiBeanItem, EmojiGroupAdapter.VH>() {

    override fun onBindViewHolder(holder: VH, position: Int, item: EmojiBeanItem?) {
        // A null item sets the text to null, which shows an empty cell.
        holder.bind.ivHeader.text = item?.char
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    /**
     * The binding is inflated against the parent without attaching, because RecyclerView adds the
     * view itself.
     */
    class VH(parent: ViewGroup, val bind: ItemEmojiGroupLayoutBinding = ItemEmojiGroupLayoutBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )) : RecyclerView.ViewHolder(bind.root)
}
