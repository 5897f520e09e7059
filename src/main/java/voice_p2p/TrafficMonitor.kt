package voice_p2p

import com.quick.base.utils.TimeTick
import com.quick.voice.proto.RoomProto

/** Merges the call's statistics once a second while the room service runs; reports its traffic. */
internal object TrafficMonitor {
    private val ticker = TimeTick.of("TrafficMonitor")

    fun start() {
        ticker.startTicker(1000) { ConnectionStats.stats.mergeStats() }
    }

    fun stop() {
        ticker.stopTicker()
    }

    /** Traffic so far in KB: sfuPush, sfuPull, p2PPush, p2PPull. */
    fun getUsage(): RoomProto.ReportTrafficUsage = ConnectionStats.stats.getReportFlowBytes()
}
