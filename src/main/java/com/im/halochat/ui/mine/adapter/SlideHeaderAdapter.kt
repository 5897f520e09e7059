/*
 * Fills RecyclerView rows with the current user's avatar. Each bind reads the stored user id,
 * avatar and name from LocalDataHelper through Constance.context. It passes them to getHeader and
 * sets the returned drawable on the row's image view. What is drawn comes from those stored
 * values, not from the bound UserBean.
 */
package com.im.halochat.ui.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.databinding.ItemSlideUserLayoutBinding
import com.im.halochat.ui.mine.bean.UserBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.getHeader

class SlideHeaderAdapter : BaseQuickAdapter<UserBean, SlideHeaderAdapter.VH>() {
    /**
     * Stored values that come back null are turned into empty strings before they reach getHeader.
     */
    override fun onBindViewHolder(holder: VH, position: Int, item: UserBean?) {
        val userId = LocalDataHelper.getInstance(Constance.context).getString("userId", "") ?: ""
        val headerImg =
            LocalDataHelper.getInstance(Constance.context).getString("user_avatar", "")
        val userName = LocalDataHelper.getInstance(Constance.context).getString("user_name", "")
        holder.bind.ivHeader.setImageDrawable(getHeader(userName ?: "", avatar = headerImg ?: "", userId = userId))
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    /**
     * By default the binding is inflated into parent without being attached, so callers pass only
     * the parent.
     */
    class VH(
        parent: ViewGroup,
        val bind: ItemSlideUserLayoutBinding = ItemSlideUserLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) :
        RecyclerView.ViewHolder(bind.root)
}
