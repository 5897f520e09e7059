/*
 * Shows one avatar per MemberListBean and binds only the header image from the user name, avatar
 * and member uid. The VH inflates its own binding from the parent's context.
 */
package com.im.halochat.ui.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.databinding.ItemVideoAudioLayoutBinding
import com.im.halochat.ui.calls.bean.MemberListBean
import com.im.halochat.utils.getHeader

class TopVideoHeaderAdapter :
    BaseQuickAdapter<MemberListBean, TopVideoHeaderAdapter.VH>() {

    override fun onBindViewHolder(holder: VH, position: Int, item: MemberListBean?) {
        // Each missing field falls back to an empty string, so a null item still calls getHeader.
        holder.bind.ivHeader.setImageDrawable(
            getHeader(
                item?.user_name ?: "",
                avatar = item?.avatar ?: "",
                userId = item?.member_uid ?: ""
            )
        )
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(
            parent
        )
    }

    /**
     * The view is inflated with attachToRoot false because RecyclerView attaches the item view
     * itself.
     */
    class VH(
        parent: ViewGroup,
        val bind: ItemVideoAudioLayoutBinding = ItemVideoAudioLayoutBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
    ) : RecyclerView.ViewHolder(bind.root)
}
