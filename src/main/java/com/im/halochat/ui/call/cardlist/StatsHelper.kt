/*
 * A singleton that holds one stats layout binding and renders a call's CallStats into it: a text
 * summary of totals with SFU and P2P splits, and a per-user list through CallStatsAdapter. init
 * must run first; until then updateShow and updateCallStats return early because the binding is
 * null. updateShow toggles the panel, and updateCallStats renders only while the panel is visible
 * and the list is not animating. showCallStats builds both the summary text and the list items on
 * each refresh.
 */
package com.im.halochat.ui.call.cardlist

import android.view.View
import com.im.halochat.cache.UserCache
import com.im.halochat.databinding.LayoutCallStatsBinding
import com.im.halochat.ui.call.CallManager
import com.quick.base.api.NetQualityType
import com.quick.voice.webrtc.common.CallStats

object StatsHelper {

    /**
     * Null until init runs; each public entry point checks it before use.
     */
    private var statsBinding: LayoutCallStatsBinding? = null

    /**
     * Assigned in init together with statsBinding, so the statsBinding null check also guards
     * access to this field.
     */
    private lateinit var statsAdapter: CallStatsAdapter

    /**
     * 我的id
     */
    private var myId = CallManager.instance.userId

    /**
     * 初始化
     */
    fun init(bind: LayoutCallStatsBinding) {
        statsBinding = bind

        statsAdapter = CallStatsAdapter()
        bind.userStatsRv.adapter = statsAdapter
    }

    /**
     * 更新是否展示统计状态
     */
    fun updateShow() {
        if (statsBinding == null)
            return

        // A VISIBLE panel becomes GONE, and GONE or INVISIBLE becomes VISIBLE.
        statsBinding!!.root.visibility =
            if (statsBinding!!.root.visibility == View.VISIBLE)
                View.GONE
            else
                View.VISIBLE
    }

    /**
     * 刷新状态统计
     */
    fun updateCallStats(callStats: CallStats) {
        if (statsBinding == null)
            return

        if (statsBinding!!.root.visibility == View.VISIBLE) {
            // An update that arrives during a list animation is dropped, not queued; the next
            // CallStats call redraws everything.
            if (!statsBinding!!.userStatsRv.isAnimating)
                showCallStats(callStats)
        }
    }

    /**
     * 状态展示
     */
    private fun showCallStats(callStats: CallStats) {
        val sb = StringBuilder()
        // Bytes are divided twice by 1024 and printed with one decimal, e.g. 1572864 bytes shows
        // as 1.5MB. Bandwidth values below are printed unconverted with a KB/s suffix.
        sb.append("\n总流量：${"%.1f".format(callStats.totalBytes / 1024F / 1024F)}MB").append("\n")
        sb.append("上传流量：${"%.1f".format(callStats.upBytes / 1024F / 1024F)}MB")
            .append("\n")
        sb.append("下载流量：${"%.1f".format(callStats.downBytes / 1024F / 1024F)}MB")
            .append("\n")

        sb.append("总带宽：${callStats.totalBandwidth}KB/s").append("\n")
        sb.append("上传带宽：${callStats.upBandwidth}KB/s").append("\n")
        sb.append("下载带宽：${callStats.downBandwidth}KB/s").append("\n")

        sb.append("上传网络质量：${getQuality(callStats.upQuality)}").append("\n")
        sb.append("下载网络质量：${getQuality(callStats.downQuality)}").append("\n")

        // The sorted ids are used only by getP2PState.
        val userIds = callStats.userStatsMap.keys.sorted()

        // SFU figures are derived as the total minus the P2P share, e.g. 10MB total and 4MB P2P
        // gives 6MB SFU.
        sb.append("\nSFU流量：${"%.1f".format((callStats.totalBytes - callStats.p2pTotalBytes) / 1024F / 1024F)}MB")
            .append("\n")
        sb.append("SFU上传流量：${"%.1f".format((callStats.upBytes - callStats.p2pUpBytes) / 1024F / 1024F)}MB")
            .append("\n")
        sb.append("SFU下载流量：${"%.1f".format((callStats.downBytes - callStats.p2pDownBytes) / 1024F / 1024F)}MB")
            .append("\n")

        sb.append("SFU带宽：${(callStats.totalBandwidth - callStats.p2pTotalBandwidth)}KB/s")
            .append("\n")
        sb.append("SFU上传带宽：${(callStats.upBandwidth - callStats.p2pUpBandwidth)}KB/s")
            .append("\n")
        sb.append("SFU下载带宽：${(callStats.downBandwidth - callStats.p2pDownBandwidth)}KB/s")
            .append("\n")

        sb.append("\nP2P流量：${"%.1f".format(callStats.p2pTotalBytes / 1024F / 1024F)}MB")
            .append("\n")
        sb.append("P2P上传流量：${"%.1f".format(callStats.p2pUpBytes / 1024F / 1024F)}MB")
            .append("\n")
        sb.append("P2P下载流量：${"%.1f".format(callStats.p2pDownBytes / 1024F / 1024F)}MB")
            .append("\n")

        sb.append("P2P带宽：${callStats.p2pTotalBandwidth}KB/s").append("\n")
        sb.append("P2P上传带宽：${callStats.p2pUpBandwidth}KB/s").append("\n")
        sb.append("P2P下载带宽：${callStats.p2pDownBandwidth}KB/s").append("\n")
        getP2PState(userIds, sb)

        statsBinding!!.tvTotalInfo.text = sb.toString()

        val items = arrayListOf<UnifiedStatsItem.UserItem>()

        // Both sorts are stable. The first orders users by uid; the second puts false (the local
        // user) before true, keeping uid order among the others. For example, uids b, a, me become
        // me, a, b. myId is read once, when the object is initialised.
        callStats.userStatsMap.values.sortedBy { it.uid }.sortedBy { it.uid != myId }.forEach { stats ->
            val statsItems = arrayListOf<UnifiedStatsItem.StatsItem>()
            stats.statsList.forEach {
                val desc = StringBuilder()

                // Frame rate and resolution are added only for video stream types, and the
                // resolution is written height first.
                val isVideo = it.type.isVideo()
                desc.append("轨道可用：${if (it.isStreamEnable) "是" else "否"}").append("\n")
                desc.append("轨道活跃：${if (it.isStreamActive) "是" else "否"}").append("\n")
                desc.append("VPN：${if (it.isVPN) "是" else "否"}").append("\n")
                desc.append("协议：${it.protocol}").append("\n")
                if (isVideo) {
                    desc.append("帧率：${it.fps}").append("\n")
                }
                if (isVideo) {
                    desc.append("分辨率：${it.height}*${it.width}").append("\n")
                }
                desc.append("编码：${it.codec}").append("\n")
                desc.append("带宽：${it.bandwidth}KB/s").append("\n")
                // The loss rate is treated as a fraction and truncated, e.g. 0.127 shows as 12%.
                desc.append("丢包率：${(it.packetsLostRate * 100).toInt()}%").append("\n")

                //本地才展示rtt
                if (it.isLocal)
                    // Round-trip time is added only for local streams and is truncated to whole
                    // milliseconds.
                    desc.append("往返延时：${it.roundTripTime.toInt()}ms").append("\n")
                desc.append("实时质量：${getQuality(it.curQuality)}").append("\n")
                desc.append("平滑质量：${getQuality(it.curSmoothQuality)}")
                    .append("\n")
                statsItems.add(UnifiedStatsItem.StatsItem(it, desc.toString()))
            }
            items.add(UnifiedStatsItem.UserItem(stats, statsItems))
        }

        // Each refresh submits a complete new list built from the current map, replacing the
        // previous items.
        statsAdapter.submitList(items)
    }

    /**
     * 获取网络质量
     */
    private fun getQuality(netQuality: NetQualityType): String {
        // Quality values outside the five listed ones map to an empty string.
        when (netQuality) {
            NetQualityType.VeryGood -> {
                return "非常好"
            }
            NetQualityType.Better -> {
                return "较好"
            }
            NetQualityType.General -> {
                return "一般"
            }
            NetQualityType.Worse -> {
                return "较差"
            }
            NetQualityType.VeryBad -> {
                return "非常差"
            }

            else -> {
                return ""
            }
        }
    }

    /**
     * 获取P2P信息
     */
    private fun getP2PState(userIds: List<String>, sb: StringBuilder) {
        userIds.forEach { id ->
            val imUserId = CallManager.instance.getImMemberId(id)
            // When the cache has no entry for the mapped IM member id, the raw call user id is
            // used as the name.
            val userName = UserCache.get(imUserId)?.name ?: id

            val p2pPublishState = ""
            if (p2pPublishState.isNotEmpty())
                sb.append("$userName-推流P2P状态：\n")
            val p2pSubscribeState = ""
            if (p2pSubscribeState.isNotEmpty())
                sb.append("$userName-拉流P2P状态：\n")
        }
    }

}
