/*
 * Lists members as rows with an avatar and a user name, built from MemberListBean items. Each bind
 * first writes the item as JSON to the error log through GsonTools. It then fills the row only
 * when the item is non-null.
 */
package com.im.halochat.ui.chat.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.databinding.ItemReadMemberBinding
import com.im.halochat.ui.calls.bean.MemberListBean
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.getHeader

class MessageMemberAdapter :
    BaseQuickAdapter<MemberListBean, MessageMemberAdapter.VH>() {


    override fun onBindViewHolder(holder: VH, position: Int, item: MemberListBean?) {
        Log.e("MemberAdapter", GsonTools.toJson(item))
        // A null item skips both views, so the holder keeps whatever an earlier bind set.
        item?.let {
            // Only user_name falls back to an empty string here, while avatar and member_uid are
            // passed as they are.
            holder.bind.ivMe.setImageDrawable(
                getHeader(
                    item.user_name ?: "",
                    avatar = item.avatar,
                    userId = item.member_uid
                )
            )
            holder.bind.tvName.text = item.user_name
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    class VH(
        parent: ViewGroup,
        val bind: ItemReadMemberBinding = ItemReadMemberBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(bind.root)
}
