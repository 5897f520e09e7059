/*
 * Binds per-stream statistics rows: each row shows a label built from the stream kind and its
 * transport (P2P or SFU), plus a description text already prepared by the caller. The view holder
 * inflates its own row binding from the parent, so creating a holder only needs the parent.
 */
package com.im.halochat.ui.call.cardlist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.im.halochat.databinding.ItemCallStatsBinding
import com.quick.voice.api.StreamType

class StatsAdapter : BaseQuickAdapter<UnifiedStatsItem.StatsItem, StatsAdapter.StatsViewHolder>() {
    /**
     * 获取流类型名称
     */
    private fun getStreamTypeName(streamType: StreamType): String {
        // Stream types outside the four listed ones map to an empty string, so their label starts
        // with the dash, e.g. "-SFU".
        when (streamType) {
            StreamType.Microphone -> {
                return "麦克风"
            }
            StreamType.Camera -> {
                return "摄像头"
            }
            StreamType.Screen -> {
                return "录屏"
            }
            StreamType.SystemVoice -> {
                return "系统音"
            }

            else -> {
                return ""
            }
        }
    }


    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): StatsViewHolder {
        return StatsViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: StatsViewHolder,
        position: Int,
        item: UnifiedStatsItem.StatsItem?
    ) {
        // A null item binds nothing, so the row keeps whatever text it already had.
        item?.let {
            // For example, a Camera stream with isP2P true is labelled "摄像头-P2P"; any false value
            // gives the "SFU" suffix.
            val pattern = if (it.stats.isP2P) "P2P" else "SFU"
            holder.bind.tvStreamType.text = getStreamTypeName(it.stats.type) + "-" + pattern
            holder.bind.tvDesc.text = "${item.desc}"
        }
    }

    /**
     * The binding is inflated with attachToParent false, because RecyclerView attaches the row
     * view itself.
     */
    class StatsViewHolder(
        parent: ViewGroup,
        val bind: ItemCallStatsBinding = ItemCallStatsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) :
        RecyclerView.ViewHolder(bind.root)
}
