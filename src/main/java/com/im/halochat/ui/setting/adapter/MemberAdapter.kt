/*
 * Shows group members in a list where each bean is either an action entry or a real member.
 * Binding first logs the item as JSON, then picks the row form from the bean's type. Action
 * entries show a fixed label and icon in ivHeader, while members show the drawable that getHeader
 * builds, in ivMe.
 */
package com.im.halochat.ui.setting.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.R
import com.im.halochat.databinding.ItemGroupMemberBinding
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.im.halochat.ui.calls.bean.MemberListBean
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.getHeader

class MemberAdapter : BaseQuickAdapter<MemberListBean, MemberAdapter.VH>() {

    class VH(parent: ViewGroup, val bind: ItemGroupMemberBinding =
        ItemGroupMemberBinding.inflate(LayoutInflater.from(parent.context), parent, false)) :
        RecyclerView.ViewHolder(bind.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: MemberListBean?) {

        // This runs on every bind, including null items, since it comes before the null check.
        Log.e("MemberAdapter", GsonTools.toJson(item))

        item?.let {
            holder.bind.apply {
                // This is only the default label. Types 0 and 1 overwrite it below, so only real
                // members keep their user_name.
                tvName.text = it.user_name
                // type 0 and 1 are the "add" and "remove" action entries; anything else is a real member
                when (it.type) {
                    0 -> {
                        // Each branch sets the visibility of both ivHeader and ivMe because
                        // recycled rows keep the state of the bean they last showed. For example,
                        // a row reused from a member would otherwise still show ivMe above an
                        // action entry.
                        ivHeader.visible()
                        ivMe.gone()
                        tvName.text = "Add Members"
                        ivHeader.setImageResource(R.drawable.ic_group_add_member)
                    }

                    1 -> {
                        ivHeader.visible()
                        ivMe.gone()
                        tvName.text = "Remove Members"
                        ivHeader.setImageResource(R.drawable.ic_group_member_sub)
                    }

                    else -> {
                        ivHeader.gone()
                        ivMe.visible()
                        // getHeader gets the name, member_uid and avatar, and its result goes into
                        // ivMe, while ivHeader stays hidden.
                        ivMe.setImageDrawable(
                            getHeader(
                                it.user_name,
                                userId = it.member_uid,
                                avatar = it.avatar
                            )
                        )
                    }
                }
            }
        }
    }
}
