package voice_stats

import com.quick.base.api.NetQualityType
import ixlalin.RoomSession
import lordalio.PeerStream
import com.quick.voice.webrtc.common.CallStats
import java.util.concurrent.ConcurrentHashMap

/**
 * The network quality of each direct (P2P) peer, from its call stats: the room listener hears of
 * the remote member's up/down quality whenever it changes.
 */
class NetQualityMonitor {
    companion object {
        val instance = NetQualityMonitor()
    }

    private val qualities = ConcurrentHashMap<String, Pair<NetQualityType, NetQualityType>>()

    fun updateNetQuality(peer: PeerStream, callStats: CallStats) {
        val quality = Pair(callStats.upQuality, callStats.downQuality)
        if (qualities.put(peer.remoteId, quality) == quality) return
        val room = RoomSession.instance.currentRoom ?: return
        val member = room.getMember(peer.remoteId) ?: return
        RoomSession.instance.roomListener.onNetworkQuality(room, member, quality.first, quality.second)
    }
}
