/*
 * Shows one row per user in a call, labelling it with the cached display name and stream uid, and
 * fills a nested list with that user's stats through a new StatsAdapter.
 */
package com.im.halochat.ui.call.cardlist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.cache.UserCache
import com.im.halochat.databinding.ItemUserStatsBinding
import com.im.halochat.ui.call.CallManager

class CallStatsAdapter :
    BaseQuickAdapter<UnifiedStatsItem.UserItem,CallStatsAdapter.CallStatsViewHolder>(){
    /**
     * Read once when the adapter is built; each bind compares a row's stream uid with this value
     * to add the self label.
     */
    private val myId = CallManager.instance.userId

    companion object {
        const val ITEM_TYPE_USER = 1
        const val ITEM_TYPE_STATS = 2
    }

    class CallStatsViewHolder(parent:ViewGroup, val bind: ItemUserStatsBinding = ItemUserStatsBinding
        .inflate(LayoutInflater.from(parent.context), parent,false))
        : RecyclerView.ViewHolder(bind.root)


    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): CallStatsViewHolder {
        /**
         * Every viewType gets the same holder layout.
         */
        return CallStatsViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: CallStatsViewHolder,
        position: Int,
        item: UnifiedStatsItem.UserItem?
    ) {
        item?.run {
            val uid = item.streamStats.uid
            // The stream uid is mapped to an IM member id before the cache lookup; a missing user
            // or name falls back to a fixed placeholder.
            val userinfo = UserCache.get(CallManager.instance.getImMemberId(uid))
            val username = userinfo?.name?:"未知用户"
            holder.bind.tvUsername.text = if(uid == myId) "用户：$username（我自己）" else "用户：$username"
            holder.bind.tvUserid.text = "ID：$uid"
            val adapter = StatsAdapter()
            holder.bind.callStatsRv.adapter = adapter
            adapter.submitList(item.statsList)
        }
    }


}
