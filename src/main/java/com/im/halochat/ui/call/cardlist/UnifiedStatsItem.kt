/*
 * A sealed set of list entries: a UserItem groups one user's StreamStats with its per-stream
 * StatsItem rows, and each StatsItem pairs a Stats object with its display text.
 */
package com.im.halochat.ui.call.cardlist

import com.quick.voice.webrtc.common.Stats
import com.quick.voice.webrtc.common.StreamStats

sealed class UnifiedStatsItem {
    /**
     * 用户项
     */
    data class UserItem(val streamStats: StreamStats, val statsList: List<StatsItem>) :
        UnifiedStatsItem()

    /**
     * 统计项
     * [desc] 描述
     */
    data class StatsItem(val stats: Stats, val desc: String) : UnifiedStatsItem()
}
